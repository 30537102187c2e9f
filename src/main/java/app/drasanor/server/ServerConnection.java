/*
 * Every doPost_ method flattens its arguments into name/value pairs and hands them to post, which
 * builds the form body, sends it and reads the answer through read. doPost_GetAddressByGoogle
 * skips post and reads a plain GET of the url. The class keeps no state, so one instance can serve
 * any number of calls. Each call blocks until the answer or a failure, so it belongs on a worker
 * thread. Form names come from Constant, except "isAlert".
 */
package app.drasanor.server;

import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the web service. Each doPost_ method posts its fields form-encoded to the given url and
 * returns the response body, or null when the request fails or the answer is not 2xx.
 */
public class ServerConnection {

	public String doPost_UpdateLocation(String url, String userId, double latitude, double longitude, String isAlert) {
		// Doubles go in Java's default text form; 28.62 is sent as "28.62".
		return post(url, Constant.user_id, userId, Constant.latitude, String.valueOf(latitude), Constant.longitude, String.valueOf(longitude), "isAlert", isAlert);
	}

	public String doPost_GetAllNotification(String url, String userId) {
		// Same body as doPost_ClearNotification; only the url tells the two apart.
		return post(url, Constant.user_id, userId);
	}

	public String doPost_ClearNotification(String url, String userId) {
		return post(url, Constant.user_id, userId);
	}

	public String doPost_updataToken(String url, String userId, String deviceToken) {
		return post(url, Constant.user_id, userId, Constant.device_token, deviceToken);
	}

	/**
	 * contacts holds ConstactListUsers2 (their ids are sent) or plain strings; an empty list sends
	 * no contacts field, and the service then alerts the user's saved alert contacts.
	 */
	public String doPost_sendAlert(String url, String userId, String message, ArrayList<?> contacts, String pushSound) {
		// ids stays null for a null or empty list, so post leaves the contacts field out instead
		// of sending an empty one.
		String ids = null;
		if (contacts != null && contacts.size() > 0) {
			List<String> idList = new ArrayList<String>();
			for (Object contact : contacts)
				idList.add(contact instanceof ConstactListUsers2 ? ((ConstactListUsers2) contact).getId() : String.valueOf(contact));
			// Example: contacts with ids 7 and 9 give "7,9".
			ids = join(idList);
		}
		return post(url, Constant.user_id, userId, Constant.message, message, Constant.contacts, ids, Constant.push_sound, pushSound);
	}

	public String doPost_sendMessage(String url, String userId, String receiverId, String message, String pushSound) {
		return post(url, Constant.user_id, userId, Constant.receiverid, receiverId, Constant.message, message, Constant.push_sound, pushSound);
	}

	public String doPost_accept(String url, String senderId, String userId, String alertId) {
		return post(url, Constant.senderid, senderId, Constant.user_id, userId, Constant.alert_id, alertId);
	}

	/** status "1" accepts the where-are-you request, "0" rejects it. */
	public String doPost_acceptWhereAreYouRequest(String url, String senderId, String userId, String status, String alertId) {
		return post(url, Constant.senderid, senderId, Constant.user_id, userId, Constant.status, status, Constant.alert_id, alertId);
	}

	public String doPost_checkWhereRUResponce(String url, String userId, String receiverId, String alertId) {
		return post(url, Constant.user_id, userId, Constant.receiverid, receiverId, Constant.alert_id, alertId);
	}

	/** infoType "1" when the asking user sent the request, "0" when it received it. */
	public String doPost_GetOthersLocationWhereRU(String url, String senderId, String infoType) {
		return post(url, Constant.senderid, senderId, Constant.info_type, infoType);
	}

	public String doPost_GetOthersLocation(String url, String senderId, String alertId) {
		return post(url, Constant.senderid, senderId, Constant.alert_id, alertId);
	}

	/** phoneNumberList holds the numbers in double quotes; they go as one comma-separated field. */
	public String doPost_GetAndCheckContact(String url, ArrayList<String> phoneNumberList) {
		// Each number keeps its quotes inside the joined text, and the whole field, quotes
		// included, is then form-encoded by post.
		return post(url, Constant.contacts, join(phoneNumberList));
	}

	public String doPost_addContact2(String url, String userId, ArrayList<String> idList, String emails) {
		// The contact ids are joined with commas, and emails is passed as given.
		return post(url, Constant.user_id, userId, Constant.contacts, join(idList), Constant.emails, emails);
	}

	public String doPost_delete(String url, String userId, String contactId) {
		return post(url, Constant.user_id, userId, Constant.id, contactId);
	}

	/** cancelType Constant.all ends everything the user takes part in, Constant.one declines one alert. */
	public String doPost_cancelAlert(String url, String userId, String senderId, String alertId, String cancelType) {
		return post(url, Constant.user_id, userId, Constant.senderid, senderId, Constant.alert_id, alertId, Constant.cancel_type, cancelType);
	}

	public String doPost_cancelWhereAreYou(String url, String userId) {
		return post(url, Constant.user_id, userId);
	}

	public String doPost_GetAddressByGoogle(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// A plain GET, since neither a method nor output is set. A connect that takes longer
			// than ten seconds throws, and the catch below turns that into null.
			connection.setConnectTimeout(10000);
			return read(connection);
		} catch (Exception e) {
			return null;
		}
	}

	/** fields: name, value, name, value, ...; a field whose value is null is left out. */
	private String post(String url, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			// Reads fields two at a time, so the array length must be even. With an odd count,
			// fields[i + 1] throws, and the catch turns that into null.
			for (int i = 0; i < fields.length; i += 2) {
				// A null value drops the whole pair, name included; doPost_sendAlert relies on
				// this to omit contacts.
				if (fields[i + 1] == null)
					continue;
				if (body.length() > 0)
					body.append('&');
				// Name and value are both encoded as UTF-8 form text; for example, the value "a
				// b&c" goes as "a+b%26c".
				body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			// Encoded once up front, so the exact byte length is known before streaming starts.
			byte[] bytes = body.toString().getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The declared length must equal the bytes written; writing more or fewer makes the
			// request fail.
			connection.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();
			// Any exception, whether from encoding, connecting or reading, ends in null, so
			// callers cannot tell a network failure from a refused request.
			return read(connection);
		} catch (Exception e) {
			return null;
		}
	}

	private String read(HttpURLConnection connection) throws Exception {
		try {
			// A status outside 200 to 299 returns null without reading the body; 200 and 299 both
			// pass.
			int code = connection.getResponseCode();
			if (code < 200 || code > 299)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte chunks until the end of the stream and decodes as UTF-8 only at
			// the end, so a multibyte character split across two chunks still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every exit, including the early null return and exceptions, so the
			// connection is always disconnected.
			connection.disconnect();
		}
	}

	/**
	 * Joins with commas and no spaces. An empty list gives an empty string, and a single value
	 * comes back without a comma.
	 */
	private static String join(List<String> values) {
		StringBuilder joined = new StringBuilder();
		for (String value : values) {
			if (joined.length() > 0)
				joined.append(',');
			joined.append(value);
		}
		return joined.toString();
	}
}
