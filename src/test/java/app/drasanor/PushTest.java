/*
 * Feeds push payloads to GCMIntentService as RECEIVE intents and checks what the user sees. While
 * the main screen is stopped or gone, a push becomes notification id 1; while it runs, it becomes
 * an alert dialog. openMain registers the user and clears dialogs left from start-up. push builds
 * a payload from a push type, an alert id and extra fields, and idles both loopers so each push's
 * effects are visible before the assertions. The tests cover request types 0 and 3, reply types 1
 * and 2 matched against the alert id stored in DataStoreHelper, and malformed payloads.
 */
package app.drasanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.AlertId;
import app.drasanor.server.ServerConnection;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** Pushes through GCMIntentService become status-bar notifications or in-app dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

	/**
	 * Kept so the tests can move the main screen through pause, stop, restart and destroy.
	 */
	private ActivityController<DrasanorMainActivity> main;

	/**
	 * The user's id on the service, used as the recipient when other users send alerts.
	 */
	private String me;

	private DrasanorMainActivity openMain() throws Exception {
		me = signUp("Asha", "9810000001");
		registered(me, "Asha", "9810000001");
		main = Robolectric.buildActivity(DrasanorMainActivity.class).setup();
		// The main looper is idled and the dialogs are reset, so dialogs from the main screen's
		// start-up are not taken for push dialogs.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		return main.get();
	}

	/** Delivers a push as the push client does: a RECEIVE intent to the app's service. */
	private void push(String type, String alertId, String extra) {
		// extra is inserted as-is before the closing braces, so it must begin with a comma, or be
		// "" to add nothing. sender_id is always "2".
		push("{\"aps\":{\"push_type\":\"" + type + "\",\"alert_id\":\"" + alertId + "\",\"alert\":\"Message " + type
				+ "\",\"sender_id\":\"2\"" + extra + "}}");
	}

	private void push(String payload) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create();
		service.startCommand(0, 1);
		// The service handles the intent on its own looper. Idling that looper and then the main
		// one runs the handler and whatever it posts to the screen.
		Looper serviceLooper = ReflectionHelpers.getField(service.get(), "mServiceLooper");
		shadowOf(serviceLooper).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert dialog has been shown since the last reset.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void requestsNotifyWhileAwayAndShowTheirDialogOnReturnOrAtOnceWhileOpen() throws Exception {
		DrasanorMainActivity screen = openMain();
		// The main screen is stopped so that the next push arrives while the app is in the
		// background.
		main.pause().stop();
		// Ravi's alert waits for Asha on the service (the badge the main screen refreshes agrees)
		String ravi = signUp("Ravi", "9810000002");
		ServerConnection web = new ServerConnection();
		String alertId = new JSONObject(web.doPost_sendAlert(Constant.SENDALERT_URL, ravi, "Message 0",
				new ArrayList<String>(Arrays.asList(me)), Constant.soundFile)).getString("alert_id");
		// A type 0 push in the background becomes notification 1. Its ticker is the alert text,
		// and its content intent opens the main screen with the alert id; no dialog appears.
		push("0", alertId, ",\"badge\":\"1\"");

		Notification shown = notifications().getNotification(1);
		assertEquals("Message 0", shown.tickerText.toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(DrasanorMainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(alertId, open.getStringExtra("alert_id"));
		// The notification's sound Uri is read through the content resolver, and its first four
		// bytes must be "RIFF".
		InputStream sound = app.getContentResolver().openInputStream(shown.sound);
		byte[] head = new byte[4];
		sound.read(head);
		sound.close();
		assertEquals("RIFF", new String(head, "US-ASCII"));
		assertNull(dialogMessage());
		// a second request while the first is shown: the notification opens with the newer one
		String mira = signUp("Mira", "9810000003");
		String second = new JSONObject(web.doPost_sendAlert(Constant.SENDALERT_URL, mira, "Message 0",
				new ArrayList<String>(Arrays.asList(me)), Constant.soundFile)).getString("alert_id");
		// The second request reuses notification id 1, so that notification's intent now carries
		// the newer alert id.
		push("0", second, ",\"badge\":\"2\"");
		assertEquals(second, shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent().getStringExtra("alert_id"));

		// the badge refresh that resuming starts lands before the next request comes
		List<Intent> refreshes = localBroadcasts(Constant.BROADCASTPENDINGLIST);
		main.restart().start().resume();
		waitFor(() -> !refreshes.isEmpty());
		assertEquals("Message 0", dialogMessage());
		assertEquals(screen.getString(R.string.conform), ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		TextView badge = (TextView) screen.findViewById(R.id.tvNotification);
		assertEquals("2", badge.getText().toString());
		assertEquals(0, notifications().size());

		ShadowAlertDialog.reset();
		String requestId = new JSONObject(web.doPost_sendMessage(Constant.SENDWHEREAREYOU_URL, ravi, me, "Message 3",
				Constant.soundFile)).getString("alert_id");
		// With the screen open, a type 3 request shows its dialog at once with the accept button
		// and sets the badge to 3. Notification 1 is left without a content intent.
		push("3", requestId, ",\"badge\":\"3\"");
		assertEquals("Message 3", dialogMessage());
		assertEquals(screen.getString(R.string.accept), ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("3", badge.getText().toString());
		assertNull(notifications().getNotification(1).contentIntent);
	}

	@Test
	public void repliesCountOnlyForTheStoredAlertAndMalformedPushesShowNothing() throws Exception {
		openMain();
		// The id a running alert of the user's leaves in the store (Parser.startAlert).
		DataStoreHelper.getInstance(app).saveAlertId(new AlertId("7"));
		String totals = ",\"total_cancel\":\"1\",\"total_sent\":\"2\"";
		// A reply naming alert 8 while "7" is stored, a payload without alert_id, a non-JSON
		// payload and a null payload must all show neither a dialog nor a notification.
		push("2", "8", totals);
		push("{\"aps\":{\"push_type\":\"0\",\"alert\":\"no id\",\"sender_id\":\"2\",\"badge\":\"1\"}}");
		push("not json");
		push((String) null);
		assertNull(dialogMessage());
		assertEquals(0, notifications().size());

		// The surrounding spaces in " 7 " do not stop the match with the stored "7".
		push("2", " 7 ", totals);
		assertEquals("Message 2", dialogMessage());

		// With the main screen destroyed, type 1 replies go to notification 1. The reply for alert
		// 8 leaves its ticker null; the reply for 7 sets it.
		main.pause().stop().destroy();
		ShadowAlertDialog.reset();
		push("1", "8", "");
		assertNull(notifications().getNotification(1).tickerText);
		push("1", "7", "");
		Notification shown = notifications().getNotification(1);
		assertEquals("Message 1", shown.tickerText.toString());
		// Opening the main screen with the notification's saved intent shows the reply's dialog.
		Robolectric.buildActivity(DrasanorMainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Message 1", dialogMessage());
	}
}
