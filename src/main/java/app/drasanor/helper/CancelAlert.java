/*
 * Each public method posts one cancel request through the shared ServerConnection, gives any
 * response body to the matching Parser method, and passes the parsed flag to result, which turns
 * it into the caller's key. The three methods differ only in the url, the ids sent and the keys
 * returned.
 */
package app.drasanor.helper;

import android.content.Context;

import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

/**
 * Ends alerts and where-are-you requests on the web service. Each method blocks on the network, so
 * call it from a worker thread; it returns the key the caller's handler tests, never null. On
 * success the stored alert ids are removed; the callers reset their own preferences.
 */
public class CancelAlert {
	private Context context;
	private MyPreferences myPreferences;
	private ServerConnection connection;
	private Parser parser;

	public CancelAlert(Context context, MyPreferences myPreferences, ServerConnection connection, Parser parser) {
		this.context = context;
		this.myPreferences = myPreferences;
		this.connection = connection;
		this.parser = parser;
	}

	/** Ends the user's alerts and requests: "success_cancel", "unsuccess" or "error". */
	public String cancelAllAlert(String userId) {
		// The user id goes as both user and sender, and the alert id comes from preferences, so
		// with cancel type all the user's own running alert is what is named.
		String resp = connection.doPost_cancelAlert(Constant.CANCELALERT_URL, userId, userId, myPreferences.getAlertId(), Constant.all);
		return result(resp == null ? null : parser.getAlertCancelInfo(resp), Constant.SUCCESSCANCEL, Constant.UNSUCCESS);
	}

	/** Declines one incoming alert: "success", "unsuccess_alert" or "error". */
	public String cancelAlert(String senderId, String alertId) {
		// Here the user declines someone else's alert, so the sender id and the alert id come from
		// the caller.
		String resp = connection.doPost_cancelAlert(Constant.CANCELALERT_URL, myPreferences.getUserId(), senderId, alertId, Constant.one);
		return result(resp == null ? null : parser.getAlertCancelInfo(resp), "success", "unsuccess_alert");
	}

	/** Withdraws the where-are-you request: "success_cancel_whereru", "unsuccess" or "error". */
	public String cancelWhereAreYou(String userId) {
		String resp = connection.doPost_cancelWhereAreYou(Constant.CANCELWHEREAREYOU_URL, userId);
		return result(resp == null ? null : parser.getCancelWhereAreYou(resp), "success_cancel_whereru", Constant.UNSUCCESS);
	}

	/**
	 * success is the parsed flag. null, from no response or nothing parsed, gives ERROR. Anything
	 * other than "1" after trimming gives onFailure, while " 1 " still counts as success. Only on
	 * success are the stored alert ids deleted.
	 */
	private String result(String success, String onSuccess, String onFailure) {
		if (success == null)
			return Constant.ERROR;
		if (!success.trim().equals("1"))
			return onFailure;
		DataStoreHelper.getInstance(context).deleteAlertId();
		return onSuccess;
	}
}
