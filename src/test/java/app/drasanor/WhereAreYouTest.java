/*
 * Runs the where-are-you flow between the app's user and a second user, whom the test drives
 * through its own ServerConnection. register signs both users up, gives the second one a location
 * and fills the phone book. launch opens the main screen, and tab switches between its embedded
 * activities. sendRequest picks the only listed contact and sends a request, which the second user
 * then accepts or rejects, or the sender cancels. openNotifications queues an alert and a request
 * for the app's user, so their rows can be answered. pending and pollAsSender read the service's
 * state to check each outcome.
 */
package app.drasanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.drasanor.constant.Constant;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Where-are-you requests from the Track location tab, and answering requests in the Notification tab. */
@RunWith(RobolectricTestRunner.class)
public class WhereAreYouTest extends AppTestBase {

	/** The other user, acting through the web service. */
	private final ServerConnection ravi = new ServerConnection();
	/**
	 * Service ids from signUp: me is the app's user and other is the second user.
	 */
	private String me, other;
	private MyPreferences prefs;
	/**
	 * Kept so closeApp can end every test with the main screen destroyed.
	 */
	private ActivityController<DrasanorMainActivity> controller;
	private DrasanorMainActivity main;

	/** Both users register on the service; Asha is the app's user; her phone book holds Ravi, her own number and a user without the app. */
	private void register() throws Exception {
		me = signUp("Asha", "9810000001");
		other = signUp("Ravi", "9810000002");
		// The second user's location is put on the service so it can appear as a map marker once
		// followed.
		ravi.doPost_UpdateLocation(Constant.UPDATELOCATION_URL, other, 28.70, 77.10, "0");
		prefs = registered(me, "Asha", "9810000001");
		// The second user's number is stored with a leading 0, the user's own number with a
		// prefix, and one number was never signed up. sendRequest requires the contact list to
		// show exactly one entry.
		phoneBook.addContact("Ravi", "09810000002");
		phoneBook.addContact("Me", "+919810000001");
		phoneBook.addContact("Neha", "9810000099");
	}

	private void launch() throws Exception {
		controller = Robolectric.buildActivity(DrasanorMainActivity.class).setup();
		main = controller.get();
		// The tabs are set up after launch, so the method waits until getTabHost returns non-null.
		waitFor(() -> main.getTabHost() != null);
	}

	@After
	public void closeApp() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private Activity tab(int id) {
		main.findViewById(id).performClick();
		idle();
		// Each tab is an activity run by the LocalActivityManager, so after the click its current
		// activity is the tab just opened.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits for the showing dialog with this text. */
	private AlertDialog dialog(int text) throws Exception {
		return dialog(app.getString(text));
	}

	private AlertDialog dialog(String wanted) throws Exception {
		// Dialogs open after background work, so the method waits for a showing dialog whose
		// message equals the text. An older dialog with a different message does not satisfy the
		// wait.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && wanted.contentEquals(shadowOf(d).getMessage());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** The id of the user's first pending entry of this push type on the service. */
	private String pendingId(String userId, String pushType) throws Exception {
		// Entries have the form push_type:alert_id:alert, so the id is the second colon-separated
		// part whatever the alert text holds. Returns null when no entry has that type.
		for (String entry : pending(userId))
			if (entry.startsWith(pushType + ":"))
				return entry.split(":")[1];
		return null;
	}

	/** The pending entries the service holds for a user: "push_type:alert_id:alert". */
	private List<String> pending(String userId) throws Exception {
		JSONObject json = new JSONObject(ravi.doPost_GetAllNotification(Constant.GETALLNOTIFICATION_URL, userId));
		List<String> entries = new ArrayList<String>();
		JSONArray list = json.optJSONArray("Alert_list");
		// A missing "Alert_list" gives an empty list rather than an exception.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			entries.add(o.getString("push_type") + ":" + o.getString("alert_id") + ":" + o.getString("alert"));
		}
		return entries;
	}

	private String pollAsSender(String alertId) {
		// Asks, as the second user, for the answer to a request sent to the app's user.
		return ravi.doPost_checkWhereRUResponce(Constant.CHECKWHERERURESPONCE_URL, other, me, alertId);
	}

	private List<String> markerTitles() {
		LocationActivity location = (LocationActivity) main.getLocalActivityManager().getCurrentActivity();
		List<String> titles = new ArrayList<String>();
		for (Marker m : ((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap().getMarkers())
			titles.add(m.getTitle().split("@#")[0]);
		return titles;
	}

	/** Picks Ravi in TrackLocationContactList (the only contact listed), writes the message and sends it; the service holds the request. */
	private TrackLocationActivity sendRequest(String message) throws Exception {
		TrackLocationActivity track = (TrackLocationActivity) tab(R.id.rlTrackLocation);
		// The picker covers the main screen, so the controller pauses and stops it and restarts it
		// after the picker finishes. The Track tab then shows the picked contact's name.
		track.findViewById(R.id.button2).performClick();
		controller.pause().stop();
		TrackLocationContactList contacts = launchNext(TrackLocationContactList.class);
		ListView list = (ListView) contacts.findViewById(R.id.listView_contactlist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		contacts.findViewById(R.id.button1_done).performClick();
		assertTrue(contacts.isFinishing());
		controller.restart().resume();
		assertEquals("Ravi", ((TextView) track.findViewById(R.id.tvName)).getText().toString());

		((EditText) track.findViewById(R.id.textView_where_msg)).setText(message);
		track.findViewById(R.id.button_send).performClick();
		// A disabled send button shows the request went out. The service then holds a type 3 entry
		// with the stored alert id and the message, prefixed with the sender's name.
		waitFor(() -> !track.findViewById(R.id.button_send).isEnabled());
		assertEquals("3:" + prefs.getAlertId() + ":Asha: " + message, pending(other).get(0));
		return track;
	}

	@Test
	public void acceptedRequestLetsTheLocationTabFollowTheContact() throws Exception {
		register();
		launch();
		sendRequest("Where are you?");
		// Status "1" with the stored alert id accepts the request. The dialog's positive button
		// opens tab 0, where the second user's marker appears.
		ravi.doPost_acceptWhereAreYouRequest(Constant.GETWHEREAREYOU_URL, me, other, "1", prefs.getAlertId());
		press(dialog(R.string.whereareyou_request_accepted), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, main.getTabHost().getCurrentTab());
		waitFor(() -> markerTitles().contains("Ravi"));
	}

	@Test
	public void replyWhileInTheBackgroundIsNotifiedAndShownOnReturn() throws Exception {
		register();
		launch();
		sendRequest("Where are you?");
		// The acceptance arrives while the main screen is stopped, so a notification is posted.
		// Resuming shows the dialog, and pressing it clears the notification.
		controller.pause().stop();
		ravi.doPost_acceptWhereAreYouRequest(Constant.GETWHEREAREYOU_URL, me, other, "1", prefs.getAlertId());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() == 1);
		controller.restart().resume();
		press(dialog(R.string.whereareyou_request_accepted), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, shadowOf(nm).size());
		waitFor(() -> markerTitles().contains("Ravi"));
	}

	@Test
	public void rejectedRequestIsShownAndFreesTheForm() throws Exception {
		register();
		launch();
		TrackLocationActivity track = sendRequest("Where are you?");
		// Status "0" rejects the request. The dialog leads to tab 2, the stored alert id is
		// cleared, and the send button is enabled again.
		ravi.doPost_acceptWhereAreYouRequest(Constant.GETWHEREAREYOU_URL, me, other, "0", prefs.getAlertId());
		press(dialog(R.string.whereareyou_request_cancel), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals("", prefs.getAlertId());
		tab(R.id.rlTrackLocation);
		assertTrue(track.findViewById(R.id.button_send).isEnabled());
	}

	@Test
	public void senderCancelsTheRequestOnTheService() throws Exception {
		register();
		launch();
		TrackLocationActivity track = sendRequest("Where are you?");
		String id = prefs.getAlertId();
		track.findViewById(R.id.button1_cancel_message).performClick();
		// The cancel question is answered with its negative button, and the confirmation that
		// follows with its positive one. The request is then gone from the second user's pending
		// list.
		press(dialog(R.string.cancelrequestmessage), AlertDialog.BUTTON_NEGATIVE);
		press(dialog(R.string.request_cancel), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals("", prefs.getAlertId());
		assertTrue(pending(other).isEmpty());
		// the other user can no longer answer it
		assertTrue(ravi.doPost_acceptWhereAreYouRequest(Constant.GETWHEREAREYOU_URL, me, other, "1", id).contains("\"success\":\"0\""));
	}

	@Test
	public void sendChecksMessageThenContact() throws Exception {
		register();
		launch();
		TrackLocationActivity track = (TrackLocationActivity) tab(R.id.rlTrackLocation);
		EditText text = (EditText) track.findViewById(R.id.textView_where_msg);
		// An empty message is checked first. 181 characters gets the limit toast, while 180 passes
		// the length check and reaches the contact check. No request reaches the service.
		String[] messages = { "", "x".repeat(181), "x".repeat(180) };
		int[] toasts = { R.string.correctmessage, R.string.messagelimit, R.string.selectcontact };
		for (int i = 0; i < messages.length; i++) {
			text.setText(messages[i]);
			track.findViewById(R.id.button_send).performClick();
			assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(pending(other).isEmpty());
	}

	/** Ravi sends Asha an alert and a where-are-you request; the Notification tab lists both. */
	private NotificationActivity openNotifications() throws Exception {
		register();
		ArrayList<String> to = new ArrayList<String>();
		to.add(me);
		// Both items are sent before launch, so the Notification tab lists both on opening and the
		// badge reads 2.
		ravi.doPost_sendAlert(Constant.SENDALERT_URL, other, "Help", to, Constant.soundFile);
		ravi.doPost_sendMessage(Constant.SENDWHEREAREYOU_URL, other, me, "Where?", Constant.soundFile);
		launch();
		NotificationActivity notifications = (NotificationActivity) tab(R.id.rlNotification);
		waitFor(() -> notifications.getListView().getAdapter() != null && notifications.getListView().getAdapter().getCount() == 2);
		assertEquals("2", ((TextView) main.findViewById(R.id.tvNotification)).getText().toString());
		return notifications;
	}

	/** Taps the row with this text and waits for its dialog. */
	private AlertDialog tapRow(NotificationActivity notifications, String text) throws Exception {
		ListView list = notifications.getListView();
		// Each row is built with getView to read its text. Every row whose text matches is
		// clicked, and the method then waits for the dialog with the same text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.textView_pending)).getText().toString().equals(text))
				shadowOf(list).performItemClick(i);
		}
		return dialog(text);
	}

	@Test
	public void rejectRequestThenConfirmAlertOpensTheLocationTab() throws Exception {
		NotificationActivity notifications = openNotifications();
		String request = pendingId(me, "3");
		// The request dialog's positive button rejects the request. The list drops to one row, the
		// sender's poll sees push type 5 and the badge falls to 1.
		press(tapRow(notifications, "Ravi: Where?"), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> notifications.getListView().getAdapter().getCount() == 1);
		assertTrue(pollAsSender(request).contains("\"push_type\":\"5\""));
		assertEquals("1", ((TextView) main.findViewById(R.id.tvNotification)).getText().toString());

		// The alert dialog's negative button takes up the alert. Tab 0 opens with category
		// ALERT_TYPE, and nothing stays pending.
		press(tapRow(notifications, "Ravi: Help"), AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> main.getTabHost().getCurrentTab() == 0);
		assertEquals(Constant.ALERT_TYPE, prefs.getCategory());
		assertTrue(pending(me).isEmpty());
		waitFor(() -> markerTitles().contains("Ravi"));
	}

	@Test
	public void declineAlertThenAcceptRequestOpensTheLocationTab() throws Exception {
		NotificationActivity notifications = openNotifications();
		String alert = pendingId(me, "0");
		// The alert dialog's positive button declines the alert, and the service counts one cancel
		// for it.
		press(tapRow(notifications, "Ravi: Help"), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> notifications.getListView().getAdapter().getCount() == 1);
		assertTrue(ravi.doPost_GetOthersLocation(Constant.GETALERTCONTACTS_URL, other, alert).contains("\"total_cancel\":\"1\""));

		// The request dialog's negative button accepts the request. The stored alert id becomes
		// the request's id, and the sender's poll sees push type 4.
		press(tapRow(notifications, "Ravi: Where?"), AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> main.getTabHost().getCurrentTab() == 0);
		assertEquals(Constant.WHEREAREYOU_TYPE, prefs.getCategory());
		assertTrue(pending(me).isEmpty());
		String request = prefs.getAlertId();
		assertTrue(pollAsSender(request).contains("\"push_type\":\"4\""));
		waitFor(() -> markerTitles().contains("Ravi"));
	}

	@Test
	public void acceptingWhileAnAlertRunsAsksAndContinueLeavesTheAlert() throws Exception {
		NotificationActivity notifications = openNotifications();
		String alert = pendingId(me, "0"), request = pendingId(me, "3");
		press(tapRow(notifications, "Ravi: Help"), AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> main.getTabHost().getCurrentTab() == 0);
		View cancel = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btnCancel);
		cancel.performClick();
		press(dialog(R.string.cancelalert), AlertDialog.BUTTON_POSITIVE);
		press(tapRow((NotificationActivity) tab(R.id.rlNotification), "Ravi: Where?"), AlertDialog.BUTTON_NEGATIVE);
		// Accepting the request while the alert runs brings up the currentalertcancel question.
		// Its negative button makes the request the followed category, and the service then counts
		// one cancel for the alert.
		press(dialog(R.string.currentalertcancel), AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> Constant.WHEREAREYOU_TYPE.equals(prefs.getCategory()));
		// the Location tab's cancel now names the request it follows
		tab(R.id.rlLocation);
		cancel.performClick();
		// The Location tab's cancel now asks cancelwhereru. Answering it with the positive button
		// keeps the request's id stored, and the sender's poll still sees it accepted.
		press(dialog(R.string.cancelwhereru), AlertDialog.BUTTON_POSITIVE);
		assertEquals(request, prefs.getAlertId());
		assertTrue(ravi.doPost_GetOthersLocation(Constant.GETALERTCONTACTS_URL, other, alert).contains("\"total_cancel\":\"1\""));
		assertTrue(pollAsSender(request).contains("\"push_type\":\"4\""));
	}

	@Test
	public void cancelInTheAskDialogDeclinesTheNewAlertAndKeepsTheRunningRequest() throws Exception {
		NotificationActivity notifications = openNotifications();
		String alert = pendingId(me, "0"), request = pendingId(me, "3");
		// Here the request is accepted first. Tapping the alert then asks currentwhererucancel,
		// and its positive button declines the new alert while the request's id stays stored.
		press(tapRow(notifications, "Ravi: Where?"), AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> main.getTabHost().getCurrentTab() == 0);
		NotificationActivity again = (NotificationActivity) tab(R.id.rlNotification);
		press(tapRow(again, "Ravi: Help"), AlertDialog.BUTTON_NEGATIVE);
		press(dialog(R.string.currentwhererucancel), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> again.getListView().getAdapter().getCount() == 0);
		assertTrue(pending(me).isEmpty());
		assertTrue(ravi.doPost_GetOthersLocation(Constant.GETALERTCONTACTS_URL, other, alert).contains("\"total_cancel\":\"1\""));
		assertEquals(request, prefs.getAlertId());
	}

	@Test
	public void aRowTappedWhileTheListReloadsIsTheRowShown() throws Exception {
		NotificationActivity notifications = openNotifications();
		ListView list = notifications.getListView();
		// Cancelling the request on the service leaves only the alert. Leaving the Notification
		// tab and clicking it again starts the reload that shrinks the list from two rows to one.
		ravi.doPost_cancelWhereAreYou(Constant.CANCELWHEREAREYOU_URL, other);
		tab(R.id.rlAlert);
		main.findViewById(R.id.rlNotification).performClick();
		// the reload's answer comes in while the main thread is busy; the user taps the second row,
		// Ravi's alert
		Thread.sleep(1000);
		// Position 1 is clicked against the list as it was shown; the dialog must still be the
		// alert's, and the list then settles at one row.
		shadowOf(list).performItemClick(1);
		dialog("Ravi: Help");
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void clearAllEmptiesTheListOnTheService() throws Exception {
		NotificationActivity notifications = openNotifications();
		// Clear all, confirmed with the positive button, empties both the shown list and the
		// service's pending entries.
		notifications.findViewById(R.id.btnCearAll).performClick();
		press(dialog(R.string.clearlist), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> notifications.getListView().getAdapter().getCount() == 0);
		assertTrue(pending(me).isEmpty());
	}
}
