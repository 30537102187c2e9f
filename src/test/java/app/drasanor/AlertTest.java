/*
 * Robolectric tests that drive the real activities against the web service at the Constant urls.
 * Users come from signUp, their contacts are added through ServerConnection, and the main screen
 * is built and walked to the Alert tab. What the service then records is read back through its
 * notification and alert-contact answers. Texts are captured in AllTextsSmsShadow.sent, and
 * StreetGeocoder replaces the device geocoder, so the address appended to each text is fixed.
 * Asynchronous work is awaited with waitFor and by idling the main looper.
 */
package app.drasanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.host.AllTextsSmsShadow;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;
import app.drasanor.volumepressed.DialogForConfirmation;
import app.drasanor.volumepressed.VolumeButtonPressedBroadcast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Alerts sent from the Alert tab and by the volume keys, followed on the map, cancelled and replaced. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlertTest.StreetGeocoder.class)
public class AlertTest extends AppTestBase {

	/**
	 * Must match the text the app builds from StreetGeocoder's address. textsTo appends it to
	 * every expected SMS, so changing either one breaks the SMS assertions.
	 */
	static final String ADDRESS = "12 Janpath,\nNew Delhi, India";

	/** The device's geocoder: one address for any position. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, "12 Janpath");
			address.setAddressLine(1, "New Delhi");
			address.setLocality("New Delhi");
			address.setCountryName("India");
			return Arrays.asList(address);
		}
	}

	/**
	 * Posts straight to the service, acting for the other users' devices and reading back what the
	 * app sent.
	 */
	private final ServerConnection web = new ServerConnection();
	/**
	 * Server ids of the user and the two contacts; me stays null in a test that never calls
	 * userWithContacts.
	 */
	private String me, ravi, mira;
	private ActivityController<DrasanorMainActivity> mainScreen;
	private DrasanorMainActivity main;

	/** Asha with Ravi and Mira as alert contacts, as Settings > add contacts leaves them. */
	private void userWithContacts() throws Exception {
		me = signUp("Asha", "9810000001");
		ravi = signUp("Ravi", "9810000002");
		mira = signUp("Mira", "9810000003");
		registered(me, "Asha", "9810000001");
		// The contact ids go as one comma-joined field, and the last argument is sent as the
		// emails field.
		String added = web.doPost_addContact2(Constant.ADDMYCONTACT_URL, me, new ArrayList<String>(Arrays.asList(ravi, mira)), ",");
		assertEquals("1", new JSONObject(added).getString("success"));
		// The service learns the contacts through the add call, but the app reads its alert
		// contacts from the local store, so both are filled. Both rows are ticked so that they
		// count as alert contacts.
		DataStoreHelper.getInstance(app).saveAllUser2(Arrays.asList(
				new ConstactListUsers2(ravi, "0.0", "0.0", "Ravi", "9810000002", true),
				new ConstactListUsers2(mira, "0.0", "0.0", "Mira", "9810000003", true)));
	}

	private void tab(int id) {
		// Idling the main looper runs whatever the click posted, so the tab has switched by the
		// time this returns.
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen, passing through Settings (which counts the alert contacts) to the Alert tab. */
	private AlertActivity alertTab() throws Exception {
		// Cleared here so that sent holds only the texts of the current test.
		AllTextsSmsShadow.sent.clear();
		// the volume receiver keeps the preferences of the first device it saw; each test is a new device
		ReflectionHelpers.setStaticField(VolumeButtonPressedBroadcast.class, "myPreferences", null);
		// setup takes the activity through create, start and resume.
		mainScreen = Robolectric.buildActivity(DrasanorMainActivity.class).setup();
		main = mainScreen.get();
		// Only a registered user gets address lookups from the location listener, so the wait is
		// skipped when me is null. Without it, the first text could be built before an address is
		// known.
		if (me != null)
			waitFor(() -> new MyPreferences(app).getLastKnownAddress().length() > 0);
		tab(R.id.rlSetting);
		tab(R.id.rlAlert);
		// The tabs are activities hosted by a LocalActivityManager, so the tab's activity is
		// fetched from it.
		return (AlertActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static AlertDialog dialogSaying(String message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Returns the latest dialog only while it is showing with exactly this message, and null
		// otherwise, so waitFor can poll for it. A dialog with any other message counts as absent.
		return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage())) ? dialog : null;
	}

	/** Presses the alert button and waits for the success dialog. */
	private AlertDialog pressAlert(AlertActivity tab) throws Exception {
		tab.findViewById(R.id.button_alarm).performClick();
		// The success dialog's text is the registered name, a comma and the senderendmessage
		// string.
		String sent = "Asha," + main.getString(R.string.senderendmessage);
		waitFor(() -> dialogSaying(sent) != null);
		return dialogSaying(sent);
	}

	/** The alerts waiting in a contact's notification list, as "alert id: text". */
	private List<String> pendingAlerts(String userId) throws Exception {
		JSONObject answer = new JSONObject(web.doPost_GetAllNotification(Constant.GETALLNOTIFICATION_URL, userId));
		List<String> alerts = new ArrayList<String>();
		// optJSONArray gives null when the answer has no Alert_list, and the loop then yields an
		// empty list instead of throwing.
		JSONArray list = answer.optJSONArray("Alert_list");
		for (int i = 0; list != null && i < list.length(); i++)
			alerts.add(list.getJSONObject(i).getString("alert_id") + ": " + list.getJSONObject(i).getString("alert"));
		return alerts;
	}

	private JSONObject alertOnService(String alertId) throws Exception {
		// The user is sent as sender, so only alerts sent from this device can be looked up.
		return new JSONObject(web.doPost_GetOthersLocation(Constant.GETALERTCONTACTS_URL, me, alertId));
	}

	private static List<String> textsTo(String text) {
		// The expected SMS log holds both contacts in contact order, each as number, colon, the
		// message and the fixed address.
		return Arrays.asList("9810000002: " + text + " Address:- " + ADDRESS, "9810000003: " + text + " Address:- " + ADDRESS);
	}

	@Test
	public void pickedMessageGoesToTheServiceAndIsTextedThenTheLocationTabOpens() throws Exception {
		userWithContacts();
		AlertActivity tab = alertTab();
		tab.findViewById(R.id.rlDropDown).performClick();
		ListView messages = (ListView) tab.findViewById(R.id.lvOptionsVlaues);
		// Item 3 of the drop-down puts a preset message in the text box, which the next lines
		// check.
		shadowOf(messages).performItemClick(3);
		EditText typed = (EditText) tab.findViewById(R.id.editText1);
		assertEquals("Check my location.", typed.getText().toString());
		// with the address, longer than one SMS
		typed.append(" I left the office at nine and walk home along the ring road past the market. If I do not answer, come and find me.");
		String message = typed.getText().toString();

		AlertDialog done = pressAlert(tab);
		// The id the app stored for the running alert must be the one each contact's list shows.
		String alertId = new MyPreferences(app).getAlertId();
		// Each contact sees the text prefixed with the sender's name, under that stored id.
		assertEquals(Arrays.asList(alertId + ": Asha: " + message), pendingAlerts(ravi));
		assertEquals(Arrays.asList(alertId + ": Asha: " + message), pendingAlerts(mira));
		// The message is longer than one SMS, so the captured entry must still hold the whole text
		// for each contact.
		assertEquals(textsTo(message), AllTextsSmsShadow.sent);

		// Confirming the dialog moves the host to tab 0, whose activity is the LocationActivity.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LocationActivity);
	}

	@Test
	public void alertNeedsARegisteredUserAndAlertContacts() throws Exception {
		// There is no userWithContacts call here, so the alert button meets an unregistered user.
		AlertActivity tab = alertTab();
		tab.findViewById(R.id.button_alarm).performClick();
		assertTrue(dialogSaying(tab.getString(R.string.loginfirst_alert)) != null);

		// Now registered but with no alert contacts in the store, so a toast appears instead of a
		// send and no alert id is stored.
		registered("1", "Asha", "9810000001");
		tab.findViewById(R.id.button_alarm).performClick();
		assertEquals(tab.getString(R.string.notlessthen1), ShadowToast.getTextOfLatestToast());
		assertEquals("", new MyPreferences(app).getAlertId());
	}

	@Test
	public void aTypedAlertReplacesTheRunningOneAfterAsking() throws Exception {
		userWithContacts();
		AlertActivity tab = alertTab();
		((EditText) tab.findViewById(R.id.editText1)).setText("I am in trouble.");
		// The first alert is confirmed, so it is the running one when the second is pressed.
		pressAlert(tab).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String first = new MyPreferences(app).getAlertId();
		// Goes back to the Alert tab, since confirming moved to the location tab.
		tab(R.id.rlAlert);
		// Clearing here means only the replacement's texts are counted.
		AllTextsSmsShadow.sent.clear();

		((EditText) tab.findViewById(R.id.editText1)).setText("Come to the bus stop");
		tab.findViewById(R.id.button_alarm).performClick();
		AlertDialog ask = dialogSaying(tab.getString(R.string.sendanother_alert));
		// The negative button of the sendanother_alert dialog goes ahead with the new alert, as
		// the success wait that follows shows.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		String sent = "Asha," + main.getString(R.string.senderendmessage);
		waitFor(() -> dialogSaying(sent) != null);

		String second = new MyPreferences(app).getAlertId();
		assertFalse(second.equals(first));
		// The replaced alert counts as fully cancelled on the service: its cancel total equals its
		// sent total.
		assertEquals(alertOnService(first).getString("total_sent"), alertOnService(first).getString("total_cancel"));
		// Each contact now holds only the new alert, under its new id.
		assertEquals(Arrays.asList(second + ": Asha: Come to the bus stop"), pendingAlerts(ravi));
		assertEquals(textsTo("Come to the bus stop"), AllTextsSmsShadow.sent);
	}

	/** Volume-change events every 50 ms, for count events or until a screen is started. */
	private void volumeKey(int count) throws Exception {
		// peekNextStartedActivity leaves the start recorded, so launchNext can still take it
		// afterwards.
		for (int i = 0; i < count && shadowOf(app).peekNextStartedActivity() == null; i++) {
			// The broadcast the volume receiver reacts to; sending one every 50 ms stands for a
			// held key.
			app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A final pause lets the work triggered by the last event finish before the caller checks.
		Thread.sleep(500);
	}

	/** The countdown screen that holding the volume key opens while the app is in the background. */
	private DialogForConfirmation volumeCountdown() throws Exception {
		userWithContacts();
		alertTab();
		// Pausing and stopping puts the app in the background; only there does a held key open the
		// countdown.
		mainScreen.pause().stop();
		// Up to 200 events, about ten seconds at 50 ms each, stopping as soon as the screen
		// starts.
		volumeKey(200);
		return launchNext(DialogForConfirmation.class);
	}

	@Test
	public void volumeHeldInTheBackgroundCountsDownAndSendsTheAlert() throws Exception {
		DialogForConfirmation countdown = volumeCountdown();
		long opened = System.currentTimeMillis();
		// isFinishing becomes true once the countdown closes itself.
		waitFor(countdown::isFinishing);
		// More than 4000 ms must pass between opening and closing, so the countdown is not cut
		// short.
		assertTrue(System.currentTimeMillis() - opened > 4000);
		// Two texts, one per alert contact.
		waitFor(() -> AllTextsSmsShadow.sent.size() == 2);
		// A volume alert uses the AlertMessage string, since nothing was typed.
		String message = app.getString(R.string.AlertMessage);
		assertEquals(Arrays.asList(new MyPreferences(app).getAlertId() + ": Asha: " + message), pendingAlerts(ravi));
		assertEquals(textsTo(message), AllTextsSmsShadow.sent);
	}

	@Test
	public void countdownSendsOneAlertThoughTheMainThreadIsBusy() throws Exception {
		DialogForConfirmation countdown = volumeCountdown();
		// the main thread gets to the countdown's steps only after 7 s
		Thread.sleep(7000);
		waitFor(countdown::isFinishing);
		waitFor(() -> AllTextsSmsShadow.sent.size() >= 2);
		// After the delayed steps have run, the service must hold a single alert and the log
		// exactly two texts, so the late steps did not send a second alert.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pendingAlerts(ravi).size());
		assertEquals(2, AllTextsSmsShadow.sent.size());
	}

	@Test
	public void foregroundOrBriefPressOpensNothingAndCancelSendsNothing() throws Exception {
		userWithContacts();
		alertTab();
		// 80 events with the app in the foreground start nothing.
		volumeKey(80);
		assertNull(shadowOf(app).getNextStartedActivity());
		mainScreen.pause().stop();
		// 20 events in the background are too brief to start anything.
		volumeKey(20);
		assertNull(shadowOf(app).getNextStartedActivity());
		// A long hold in the background opens the countdown.
		volumeKey(200);
		DialogForConfirmation countdown = launchNext(DialogForConfirmation.class);
		// Cancelling finishes the countdown at once.
		countdown.findViewById(R.id.button_cancel).performClick();
		assertTrue(countdown.isFinishing());
		// Waits past the countdown's length and runs pending main-thread work, so a send that the
		// cancel did not stop would show up in the checks below.
		Thread.sleep(6500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", new MyPreferences(app).getAlertId());
		assertEquals(new ArrayList<String>(), pendingAlerts(ravi));
		assertEquals(new ArrayList<String>(), AllTextsSmsShadow.sent);
	}

	private GoogleMap followOnTheMap(AlertDialog sent) {
		// Confirming the success dialog switches to the location tab, whose map is returned.
		sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return map((LocationActivity) main.getLocalActivityManager().getCurrentActivity());
	}

	private static GoogleMap map(LocationActivity location) {
		return ((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
	}

	@Test
	public void confirmedAlertIsFollowedOnTheMapAndCancelledThere() throws Exception {
		userWithContacts();
		AlertActivity tab = alertTab();
		// The activity registered as "first" is the location screen. Before any alert its map
		// shows one marker, the user's own plain pin.
		GoogleMap own = map((LocationActivity) main.getLocalActivityManager().getActivity("first"));
		assertEquals(1, own.getMarkers().size());
		assertEquals(R.drawable.pin, own.getMarkers().get(0).getIcon().getResourceId());
		// Compared within 1e-9, since positions are doubles.
		assertEquals(28.6139, own.getMarkers().get(0).getPosition().latitude, 1e-9);
		((EditText) tab.findViewById(R.id.editText1)).setText("Please follow me.");
		AlertDialog sent = pressAlert(tab);
		String alertId = new MyPreferences(app).getAlertId();
		// Gives the contact a known position, with isAlert "1", before he accepts.
		web.doPost_UpdateLocation(Constant.UPDATELOCATION_URL, ravi, 28.62, 77.21, "1");
		// Accepting as the contact adds him to the alert, so the map should then show a second
		// marker.
		assertEquals("1", new JSONObject(web.doPost_accept(Constant.ACCEPT_URL, me, ravi, alertId)).getString("success"));

		GoogleMap map = followOnTheMap(sent);
		waitFor(() -> map.getMarkers().size() == 2);
		Marker mine = map.getMarkers().get(0), his = map.getMarkers().get(1);
		// The sender's own marker is the red needy pin and the contact's is green.
		assertEquals(R.drawable.redpin, mine.getIcon().getResourceId());
		assertEquals(R.drawable.greenpin, his.getIcon().getResourceId());
		assertEquals(28.62, his.getPosition().latitude, 1e-9);
		// The user's own marker has an empty title, so the adapter returns no window for it.
		assertNull(map.getInfoWindowAdapter().getInfoWindow(mine));
		View window = map.getInfoWindowAdapter().getInfoWindow(his);
		// The window shows the title only up to "@#", without the index.
		assertEquals("Ravi", ((TextView) window.findViewById(R.id.title)).getText().toString());
		// Clicking the window dials the snippet, which is the contact's mobile number.
		map.getOnInfoWindowClickListener().onInfoWindowClick(his);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9810000002", dial.getDataString());

		// Cancel on the location screen asks first, and the negative button of that dialog carries
		// out the cancel.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btnCancel).performClick();
		dialogSaying(app.getString(R.string.cancelalert)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Once the cancel is done, the host moves to tab 2.
		waitFor(() -> main.getTabHost().getCurrentTab() == 2);
		assertEquals("", new MyPreferences(app).getAlertId());
		// Both recipients' copies are cancelled, so the cancel total reads "2".
		assertEquals("2", alertOnService(alertId).getString("total_cancel"));
		// The other contact no longer has the alert pending.
		assertEquals(new ArrayList<String>(), pendingAlerts(mira));
	}

	@Test
	public void alertThatEveryRecipientCancelledEndsByItself() throws Exception {
		userWithContacts();
		AlertActivity tab = alertTab();
		((EditText) tab.findViewById(R.id.editText1)).setText("Please follow me.");
		AlertDialog sent = pressAlert(tab);
		String alertId = new MyPreferences(app).getAlertId();
		// Both contacts decline with cancel type one before the map is opened.
		for (String contact : Arrays.asList(ravi, mira))
			web.doPost_cancelAlert(Constant.CANCELALERT_URL, contact, me, alertId, Constant.one);

		GoogleMap map = followOnTheMap(sent);
		// Opening the map finds every recipient gone and shows alert_cancelled without any tap.
		waitFor(() -> dialogSaying(app.getString(R.string.alert_cancelled)) != null);
		// The alert id is cleared, no markers are drawn and the cancel button is hidden.
		assertEquals("", new MyPreferences(app).getAlertId());
		assertTrue(map.getMarkers().isEmpty());
		assertEquals(View.GONE, main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btnCancel).getVisibility());
	}
}
