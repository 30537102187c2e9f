/*
 * Turns GCM push callbacks into either status-bar notifications or in-app broadcasts, and stores
 * the device registration token. onMessage parses the JSON payload and picks a branch from
 * push_type. Types 1, 2, 4, 5, 6 and 7 are handled only when alert_id equals the first alert id
 * stored by DataStoreHelper, so they act as follow-ups to a stored alert, while types 0 and 3
 * always pass. Within each branch, the all-tabs-closed preference decides between a tappable
 * notification that opens DrasanorMainActivity and usually saves a C2dmFields record, or a sound
 * plus a LocalBroadcastManager broadcast whose action is set per type. onRegistered saves the
 * token first and then announces it by local broadcast.
 */
package app.drasanor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.AlertId;
import app.drasanor.helper.C2dmFields;
import app.drasanor.helper.DeviceToken;
import app.drasanor.helper.Logger;
import app.drasanor.preference.MyPreferences;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * The given string is handed to GCMBaseIntentService as this service's sender ID.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
		// Only logs the error. The empty-string prefix means a null errorId is logged as the text
		// "null" rather than failing.
		Logger.w("" + errorId);

	}

	/**
	 * The payload extra must hold a JSON object with an "aps" object carrying push_type, alert_id
	 * and alert. Branches also read sender_id, badge, total_cancel or total_sent. A missing
	 * payload, malformed JSON or any missing key throws into the catch below, which logs it, so
	 * nothing is shown or saved.
	 */
	@Override
	protected void onMessage(Context mContext, Intent intent) {
		String response = intent.getStringExtra("payload");
		// The raw payload is logged at error level before any parsing, so even messages that later
		// fail to parse show up in the log.
		Logger.e("Response:----" + response);

		MyPreferences myPreferences = new MyPreferences(mContext);
		DataStoreHelper dataStoreHelper = DataStoreHelper
				.getInstance(mContext);

		try {
			// Each branch that matches assigns and posts its own Notification. If push_type
			// matches no branch, or a follow-up's alert id differs, the method ends without
			// posting, saving or broadcasting anything.
			Notification notification = null;

			/** Notification manager and intent */
			NotificationManager mNotificationManager;

			/** Create notification manager and intent */
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The app name is the content title for every full notification built below. The
			// payload's alert text supplies both the ticker and the body.
			String notificationTitle = getResources().getString(
					R.string.app_name);

			JSONObject jsonObj = new JSONObject(response);

			JSONObject jsonObject = jsonObj.getJSONObject("aps");
			String pushType = jsonObject.getString("push_type");
			// The incoming id is trimmed, for example " 42 " becomes "42", so surrounding
			// whitespace does not break the equals checks against preAlertId. The stored id is
			// compared as it is returned.
			String alertId = jsonObject.getString("alert_id").trim();

			String alertMessage = jsonObject.getString("alert");

			// Only element 0 of the fetched list is used as the reference id. Example: with a
			// stored "42", a type 2 push whose alert_id is "42" is handled, while one with "43"
			// falls through every branch and is ignored.
			List<AlertId> previousAlertId = dataStoreHelper.fetchAlertId();
			String preAlertId = "";
			if (previousAlertId != null && previousAlertId.size() != 0) {
				preAlertId = previousAlertId.get(0).getAlertId();
			}

			// 0 request coming
			if (pushType.equals("0")) {
				// This flag picks the path. When true, a tappable notification opens
				// DrasanorMainActivity and most types also save the message. When false, only a
				// sound is played and the data goes to the running screens by broadcast.
				if (myPreferences.getIsAllTabClose()) {
					// Every full-notification branch sets this preference to true before building
					// its notification. The broadcast branches leave it untouched.
					myPreferences.setNotification(true);
					/** Create an Intent for the activity you want to start */

					long when = System.currentTimeMillis(); // notification time
					// This uses the icon, ticker text and timestamp constructor. The notification
					// is shown with ID 1 in every branch, so each push replaces whatever
					// notification this service showed before.
					notification = new Notification(R.drawable.appicon,
							alertMessage, when);

					Intent notificationIntent = new Intent(mContext,
							DrasanorMainActivity.class);

					// NEW_TASK lets the activity start from outside an activity context.
					// SINGLE_TOP with CLEAR_TOP reuses an existing DrasanorMainActivity, clears
					// anything above it, and delivers these extras to it.
					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// These extras mirror the payload fields, so the opened screen receives the
					// same values the broadcast path would send.
					notificationIntent.putExtra("push_type", pushType);
					notificationIntent.putExtra("alert", alertMessage);
					notificationIntent.putExtra("alert_id", alertId);
					notificationIntent.putExtra("sender_id",
							jsonObject.getString("sender_id"));

					// C2dmFields arguments run as alert id, alert, push type, sender id, total
					// cancel, total sent and badge. Here the two total slots are empty strings and
					// the badge is filled. Type 2 fills the totals instead.
					C2dmFields insertC2DM = new C2dmFields(alertId,
							alertMessage, pushType,
							jsonObject.getString("sender_id"), "", "",
							jsonObject.getString("badge"));
					dataStoreHelper.saveC2DMMessages(insertC2DM);

					/** Set the intent and intent extras to notification */

					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					// All branches request the PendingIntent with code 0 and the same target
					// activity, so they share one PendingIntent. FLAG_UPDATE_CURRENT overwrites
					// its extras with those of the newest push.
					notification.setLatestEventInfo(
							getApplicationContext(), notificationTitle,
							alertMessage, contentIntent);

					// FLAG_AUTO_CANCEL removes the notification once the user taps it.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					// Types 0 and 3 build a custom sound URI by appending the raw resource's
					// integer ID to Constant.soundPath. The other types use DEFAULT_SOUND instead.
					Uri soundUri = Uri
							.parse(Constant.soundPath + R.raw.notification_wave);
					notification.sound = soundUri;

					/** Show the notification on the status bar */
					mNotificationManager.notify(1, notification);
				} 
				else {
					// This bare notification carries only DEFAULT_SOUND, so it serves to play the
					// sound. It reuses ID 1, so it also replaces any full notification still
					// showing.
					notification = new Notification();
					notification.defaults |= Notification.DEFAULT_SOUND;
					mNotificationManager.notify(1, notification);
					// The broadcast goes through LocalBroadcastManager, so it stays in this
					// process. Only receivers registered there for this exact action get it, which
					// means only the screens that are running.
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORREQUESTCOMES);
					broadCastIntend.setPackage(getPackageName());
					broadCastIntend.putExtra("push_type", pushType);
					broadCastIntend.putExtra("alert", alertMessage);
					broadCastIntend.putExtra("alert_id", alertId);
					// badge and sender_id are read only after the sound has been posted. If either
					// key is missing, the catch runs, so the sound has played but no broadcast is
					// sent.
					broadCastIntend.putExtra("badge", jsonObject.getString("badge"));
					broadCastIntend.putExtra("sender_id", jsonObject.getString("sender_id"));
					LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				}
			}

			// 2 User cancel the request
			else if (pushType.equals("2") && preAlertId.equals(alertId)) {
				// A receiver-side cancel is handled only for the alert whose id matches the stored
				// one.
				if (myPreferences.getIsAllTabClose()) {

					myPreferences.setNotification(true);
					/** Create an Intent for the activity you want to start */

					long when = System.currentTimeMillis(); // notification time
					notification = new Notification(R.drawable.appicon,
							alertMessage, when);

					Intent notificationIntent = new Intent(mContext,
							DrasanorMainActivity.class);
					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);

					notificationIntent.putExtra("push_type", pushType);
					notificationIntent.putExtra("alert", alertMessage);
					notificationIntent.putExtra("alert_id", alertId);
					// The extra names are "totalcancel" and "totalsend", not the JSON keys
					// "total_cancel" and "total_sent". Anything reading these extras must use
					// these names.
					notificationIntent.putExtra("totalcancel",
							jsonObject.getString("total_cancel"));
					notificationIntent.putExtra("totalsend",
							jsonObject.getString("total_sent"));

					// The saved record keeps sender_id, even though the intent above does not
					// carry it.
					C2dmFields insertC2DM = new C2dmFields(alertId,
							alertMessage, pushType,
							jsonObject.getString("sender_id"),
							jsonObject.getString("total_cancel"),
							jsonObject.getString("total_sent"), "");
					dataStoreHelper.saveC2DMMessages(insertC2DM);

					/** Set the intent and intent extras to notification */

					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(
							getApplicationContext(), notificationTitle,
							alertMessage, contentIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;
					/** Show the notification on the status bar */
					mNotificationManager.notify(1, notification);
				} 
				else {

					// The counts are compared as strings. "3" against "3" produces no sound and no
					// broadcast, while "2" against "3" produces both, and "03" against "3" counts
					// as different.
					if (!jsonObject.getString("total_cancel").equals(jsonObject.getString("total_sent"))) {
						notification = new Notification();
						notification.defaults |= Notification.DEFAULT_SOUND;
						mNotificationManager.notify(1, notification);
						Intent broadCastIntend = new Intent();
						broadCastIntend.setAction(Constant.BROADCASTFORRECEIVERCANCELREQUEST);
						broadCastIntend.setPackage(getPackageName());
						broadCastIntend.putExtra("push_type", pushType);
						broadCastIntend.putExtra("alert", alertMessage);
						broadCastIntend.putExtra("alert_id", alertId);
						broadCastIntend.putExtra("totalcancel", jsonObject.getString("total_cancel"));
						broadCastIntend.putExtra("totalsend", jsonObject.getString("total_sent"));
						LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
					}
				}
			}

			// 1 sender cancel the request
			else if (pushType.equals("1") && preAlertId.equals(alertId)) {
				// This sender-side cancel needs the matching alert id. Unlike types 0, 2 and 6, it
				// saves its record only after the notification is posted.
				if (myPreferences.getIsAllTabClose()) {

					myPreferences.setNotification(true);
					/** Create an Intent for the activity you want to start */

					long when = System.currentTimeMillis(); // notification time
					notification = new Notification(R.drawable.appicon,
							alertMessage, when);

				
					Intent notificationIntent = new Intent(mContext,
							DrasanorMainActivity.class);

					// Unlike the other types, this intent uses only SINGLE_TOP. It does not clear
					// the activities above DrasanorMainActivity.
					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					notificationIntent.putExtra("push_type", pushType);
					notificationIntent.putExtra("alert", alertMessage);
					// No sender_id is read for this type, so the payload does not need one here.
					notificationIntent.putExtra("alert_id", alertId);

					/** Set the intent and intent extras to notification */

					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(
							getApplicationContext(), notificationTitle,
							alertMessage, contentIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;

					/** Show the notification on the status bar */
					mNotificationManager.notify(1, notification);

					// Only the alert id, alert and type are stored. The sender, totals and badge
					// slots are left empty.
					C2dmFields insertC2DM = new C2dmFields(alertId,
							alertMessage, pushType, "", "", "", "");
					dataStoreHelper.saveC2DMMessages(insertC2DM);
				} 
				else {
					notification = new Notification();
					notification.defaults |= Notification.DEFAULT_SOUND;
					mNotificationManager.notify(1, notification);
					Intent broadCastIntend = new Intent();
					// This broadcast carries the type, alert and alert id, but no sender id.
					broadCastIntend.setAction(Constant.BROADCASTFORSENDERCANCEL);
					broadCastIntend.setPackage(getPackageName());
					broadCastIntend.putExtra("push_type", pushType);
					broadCastIntend.putExtra("alert", alertMessage);
					broadCastIntend.putExtra("alert_id", alertId);
					LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				}
			}

			// 3 Where are you
			else if (pushType.equals("3")) {// send push of where are you
				// The first "where are you" request is not checked against the stored alert id, so
				// like type 0 it is handled for any alert_id.
				if (myPreferences.getIsAllTabClose()) {
					myPreferences.setNotification(true);
					/** Create an Intent for the activity you want to start */

					long when = System.currentTimeMillis(); // notification time
					notification = new Notification(R.drawable.appicon,
							alertMessage, when);

				
					Intent notificationIntent = new Intent(mContext,
							DrasanorMainActivity.class);

					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);

					notificationIntent.putExtra("push_type", pushType);
					notificationIntent.putExtra("alert", alertMessage);
					notificationIntent.putExtra("alert_id", alertId);
					notificationIntent.putExtra("sender_id",
							jsonObject.getString("sender_id"));

					/** Set the intent and intent extras to notification */

					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(
							getApplicationContext(), notificationTitle,
							alertMessage, contentIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					Uri soundUri = Uri
							.parse(Constant.soundPath + R.raw.notification_wave);
					notification.sound = soundUri;

					/** Show the notification on the status bar */
					mNotificationManager.notify(1, notification);

					// The record is saved after the notification is shown. A missing badge
					// therefore still leaves the notification up but stores nothing.
					C2dmFields insertC2DM = new C2dmFields(alertId,
							alertMessage, pushType,
							jsonObject.getString("sender_id"), "", "",
							jsonObject.getString("badge"));
					dataStoreHelper.saveC2DMMessages(insertC2DM);
				} 
				else {
					notification = new Notification();
					notification.defaults |= Notification.DEFAULT_SOUND;
					mNotificationManager.notify(1, notification);
					Intent broadCastIntend = new Intent();
					// This broadcast carries the same five extras as the type 0 broadcast, but
					// under the where-are-you action.
					broadCastIntend.setAction(Constant.BROADCASTFORWHEREAREYOUREQUEST);
					broadCastIntend.setPackage(getPackageName());
					broadCastIntend.putExtra("push_type", pushType);
					broadCastIntend.putExtra("alert", alertMessage);
					broadCastIntend.putExtra("alert_id", alertId);
					broadCastIntend.putExtra("badge", jsonObject.getString("badge"));
					broadCastIntend.putExtra("sender_id", jsonObject.getString("sender_id"));
					LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				}
			}

			// 4 User accept Where are you request
			else if (pushType.equals("4") && preAlertId.equals(alertId)
					&& myPreferences.getCheckWhereAcptAndRejComes()) {
				// The flag is cleared before anything is shown, so only the first type 4 or 5 for
				// an alert passes. Another one passes only after the flag is set to true again.
				myPreferences.setCheckWhereAcptAndRejComes(false);
				if (myPreferences.getIsAllTabClose()) {

					myPreferences.setNotification(true);
					/** Create an Intent for the activity you want to start */

					long when = System.currentTimeMillis(); // notification time
					notification = new Notification(R.drawable.appicon,
							alertMessage, when);

				
					Intent notificationIntent = new Intent(mContext,
							DrasanorMainActivity.class);

					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// The extras are read by key, so the order in which they are added does not
					// matter.
					notificationIntent.putExtra("sender_id",
							jsonObject.getString("sender_id"));
					notificationIntent.putExtra("push_type", pushType);
					notificationIntent.putExtra("alert", alertMessage);
					notificationIntent.putExtra("alert_id", alertId);

					/** Set the intent and intent extras to notification */

					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(
							getApplicationContext(), notificationTitle,
							alertMessage, contentIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;

					/** Show the notification on the status bar */
					mNotificationManager.notify(1, notification);
					// An accept saves the alert id, alert, type and sender, with the totals and
					// badge left empty.
					C2dmFields insertC2DM = new C2dmFields(alertId,
							alertMessage, pushType,
							jsonObject.getString("sender_id"), "", "", "");
					dataStoreHelper.saveC2DMMessages(insertC2DM);
				} 
				else {
					notification = new Notification();
					notification.defaults |= Notification.DEFAULT_SOUND;
					mNotificationManager.notify(1, notification);
					Intent broadCastIntend = new Intent();
					// The accept broadcast carries sender_id, alert and alert_id, but not
					// push_type.
					broadCastIntend.setAction(Constant.BROADCASTFORWHEREAREYOUACCEPT);
					broadCastIntend.setPackage(getPackageName());
					broadCastIntend.putExtra("sender_id", jsonObject
							.getString("sender_id"));
					broadCastIntend.putExtra("alert", alertMessage);
					broadCastIntend.putExtra("alert_id", alertId);
					LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				}
			}

			// 5 User reject Where are you request
			else if (pushType.equals("5") && preAlertId.equals(alertId)
					&& myPreferences.getCheckWhereAcptAndRejComes()) {
				// This clears the same one-shot flag as type 4, so an accept and a reject for the
				// same alert cannot both be handled.
				myPreferences.setCheckWhereAcptAndRejComes(false);
				if (myPreferences.getIsAllTabClose()) {

					myPreferences.setNotification(true);
					/** Create an Intent for the activity you want to start */

					long when = System.currentTimeMillis(); // notification time
					notification = new Notification(R.drawable.appicon,
							alertMessage, when);

				
					Intent notificationIntent = new Intent(mContext,
							DrasanorMainActivity.class);

					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// Only push_type is attached. The alert text reaches the user through the
					// notification body alone.
					notificationIntent.putExtra("push_type", pushType);

					/** Set the intent and intent extras to notification */

					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(
							getApplicationContext(), notificationTitle,
							alertMessage, contentIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;

					/** Show the notification on the status bar */
					mNotificationManager.notify(1, notification);
					// The reject record stores nothing but the push type. Every other slot,
					// including the alert id, is empty.
					C2dmFields insertC2DM = new C2dmFields("", "", pushType, "", "", "", "");
					dataStoreHelper.saveC2DMMessages(insertC2DM);
				} 
				else {
					notification = new Notification();
					notification.defaults |= Notification.DEFAULT_SOUND;
					mNotificationManager.notify(1, notification);
					Intent broadCastIntend = new Intent();
					// The reject broadcast carries only the alert text.
					broadCastIntend.setAction(Constant.BROADCASTFORWHERERUREJECT);
					broadCastIntend.setPackage(getPackageName());
					broadCastIntend.putExtra("alert", alertMessage);
					LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				}
			}

			// 6 sender cancel Where are you request
			else if (pushType.equals("6") && preAlertId.equals(alertId)) {
				// A sender cancelling a where-are-you request needs the matching stored alert id,
				// but no extra preference flag.
				if (myPreferences.getIsAllTabClose()) {

					myPreferences.setNotification(true);
					/** Create an Intent for the activity you want to start */

					long when = System.currentTimeMillis(); // notification time
					notification = new Notification(R.drawable.appicon,
							alertMessage, when);

				
					Intent notificationIntent = new Intent(mContext,
							DrasanorMainActivity.class);

					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);

					notificationIntent.putExtra("push_type", pushType);
					notificationIntent.putExtra("alert", alertMessage);
					// The alert text is saved with an empty alert id. The record is written before
					// the notification is posted.
					C2dmFields insertC2DM = new C2dmFields("", alertMessage,
							pushType, "", "", "", "");
					dataStoreHelper.saveC2DMMessages(insertC2DM);

					/** Set the intent and intent extras to notification */

					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(
							getApplicationContext(), notificationTitle,
							alertMessage, contentIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;

					/** Show the notification on the status bar */
					mNotificationManager.notify(1, notification);
				} 
				else {
					notification = new Notification();
					notification.defaults |= Notification.DEFAULT_SOUND;
					mNotificationManager.notify(1, notification);
					Intent broadCastIntend = new Intent();
					broadCastIntend
							.setAction(Constant.BROADCASTFORWHERERUCANCELSENDER);
					broadCastIntend.setPackage(getPackageName());
					broadCastIntend.putExtra("push_type", pushType);
					broadCastIntend.putExtra("alert", alertMessage);
					LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				}
			}

			// 7 User cancel Where are you request
			else if (pushType.equals("7") && preAlertId.equals(alertId)) {
				// A receiver cancelling a where-are-you request follows the type 6 pattern, but
				// its record is saved after the notification is posted.
				if (myPreferences.getIsAllTabClose()) {

					myPreferences.setNotification(true);
					/** Create an Intent for the activity you want to start */

					long when = System.currentTimeMillis(); // notification time
					notification = new Notification(R.drawable.appicon,
							alertMessage, when);

				
					Intent notificationIntent = new Intent(mContext,
							DrasanorMainActivity.class);

					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);

					notificationIntent.putExtra("push_type", pushType);
					notificationIntent.putExtra("alert", alertMessage);

					/** Set the intent and intent extras to notification */

					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(
							getApplicationContext(), notificationTitle,
							alertMessage, contentIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;

					/** Show the notification on the status bar */
					mNotificationManager.notify(1, notification);
					// The record holds the alert text and type, with the alert id left empty.
					C2dmFields insertC2DM = new C2dmFields("", alertMessage,
							pushType, "", "", "", "");
					dataStoreHelper.saveC2DMMessages(insertC2DM);
				} 
				else {
					notification = new Notification();
					notification.defaults |= Notification.DEFAULT_SOUND;
					mNotificationManager.notify(1, notification);
					Intent broadCastIntend = new Intent();
					// Only the alert text is sent to receivers of this action.
					broadCastIntend
							.setAction(Constant.BROADCASTFORWHERERURECEIVERCANCEL);
					broadCastIntend.setPackage(getPackageName());
					broadCastIntend.putExtra("alert", alertMessage);
					LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				}
			}
		}

		catch (Exception e) {
			// Failures from parsing, the database or the notification manager all end here and are
			// only logged. Any step that completed before the failure, such as a notification
			// already posted, stays in effect.
			Logger.e("Push not handled: " + e);
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The token is saved before the broadcast is sent, so listeners that react to it can read
		// the new value from the database.
		DataStoreHelper dataStoreHelper = DataStoreHelper
				.getInstance(context);
		dataStoreHelper.saveDeviceToken(new DeviceToken(
				registrationId));
		// Receivers must register for this exact action string to learn that registration
		// finished.
		Intent intent = new Intent("onRegistrered");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

}
