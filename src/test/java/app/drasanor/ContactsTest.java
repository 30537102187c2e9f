/*
 * Drives the Settings tab of DrasanorMainActivity end to end against the web-service server and
 * the PhoneBookProvider. It covers picking alert contacts in MyContactList, deleting one in
 * SettingActivity, inviting friends through MyAllContactsList, and the behaviour with the service
 * stopped. The @Before step signs the user Mira up on the service and stores her as registered, so
 * every screen acts as that user. Screens are reached by clicking tabs and following the starts
 * the app asks for with launchNext. What the service holds is checked indirectly through
 * alertContactsOnService.
 */
package app.drasanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.PreviousHitForContactList;
import app.drasanor.server.ServerConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Alert contacts, removing one and inviting friends: from the main screen's Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestBase {

	/**
	 * Kept as a controller so a test can pause, resume or destroy the main screen and watch the
	 * Settings tab react.
	 */
	private ActivityController<DrasanorMainActivity> main;
	private String me;

	@Before
	public void noEarlierPhoneBookLoad() throws Exception {
		// Both previous-hit counters are set to 0 before each test, so no value from an earlier
		// test carries into the pickers.
		new PreviousHitForContactList().setPreviousContactHit(0);
		new PreviousHitForContactList().setPreviousContactHit_invite(0);
		// me is the id the service assigned; registered stores it so the app's requests are made
		// as that user.
		me = signUp("Mira", "9810000000");
		registered(me, "Mira", "9810000000");
	}

	private SettingActivity settingsTab() {
		// The main looper is idled after the tab click, so the embedded SettingActivity exists
		// before getCurrentActivity is read.
		main = Robolectric.buildActivity(DrasanorMainActivity.class).setup();
		main.get().findViewById(R.id.rlSetting).performClick();
		idle();
		return (SettingActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of one view in each row of a list. */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		// A null adapter yields an empty list. Passing a null convertView makes each row inflate
		// afresh, so texts come from the adapter's current data.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}

	/** Which of the candidates the service holds as the user's alert contacts: an alert to the saved contacts reaches them. */
	private static List<String> alertContactsOnService(String userId, String... candidates) throws Exception {
		ServerConnection connection = new ServerConnection();
		// An alert with an empty list and "0" goes to the user's saved contacts. Each candidate
		// then counts as reached when it has at least one notification. The result keeps the
		// candidates' order.
		connection.doPost_sendAlert(Constant.SENDALERT_URL, userId, "probe", new ArrayList<String>(), "0");
		List<String> reached = new ArrayList<String>();
		for (String id : candidates)
			if (new JSONObject(connection.doPost_GetAllNotification(Constant.GETALLNOTIFICATION_URL, id)).getInt("count") > 0)
				reached.add(id);
		return reached;
	}

	private static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void alertContactsArePickedFromRegisteredPhoneBookNumbersAtMostFour() throws Exception {
		String anil = signUp("Anil", "9810000001"), bela = signUp("Bela", "9810000002"),
				chandra = signUp("Chandra", "9810000003"), dev = signUp("Dev", "9810000004"),
				esha = signUp("Esha", "9810000005");
		// Numbers are written in mixed formats: +91 prefix, leading 0, dashes, parentheses. Zoya
		// is not registered and Mira is the user's own number, so the expected list leaves both
		// out and is ordered by name.
		phoneBook.addContact("Esha", "+919810000005");
		phoneBook.addContact("Zoya", "9999999999");
		phoneBook.addContact("Chandra", "09810000003");
		phoneBook.addContact("Mira", "9810000000");
		phoneBook.addContact("Anil", "98100-00001");
		phoneBook.addContact("Dev", "9810000004");
		phoneBook.addContact("Bela", "(981) 000 0002");

		settingsTab().findViewById(R.id.relativeLayout4).performClick();
		MyContactList picker = launchNext(MyContactList.class);
		ListView list = (ListView) picker.findViewById(R.id.listView_contactlist);
		waitFor(() -> list.getAdapter() != null);
		// Only registered numbers, not the user's own, by name.
		assertEquals(Arrays.asList("Anil", "Bela", "Chandra", "Dev", "Esha"), rows(list, R.id.textView1_name));

		// Done with nothing ticked shows the addmore dialog and keeps the picker open.
		picker.findViewById(R.id.button1_done).performClick();
		assertEquals(picker.getString(R.string.addmore), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(picker.isFinishing());

		// Rows 0 to 3 get ticked, and the fifth click exceeds the limit of four and raises the
		// cant_add_more toast. Clicking row 1 then unticks Bela and row 4 ticks Esha, leaving
		// Anil, Chandra, Dev and Esha.
		for (int i = 0; i < 5; i++)
			list.performItemClick(null, i, 0);
		assertEquals(picker.getString(R.string.cant_add_more), latestToast());
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 4, 0);
		picker.findViewById(R.id.button1_done).performClick();
		waitFor(picker::isFinishing);

		// Pausing and resuming the main screen makes the Settings tab reload its chosen list.
		main.pause().resume();
		SettingActivity settings = (SettingActivity) main.get().getLocalActivityManager().getCurrentActivity();
		ListView chosen = (ListView) settings.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Anil", "Chandra", "Dev", "Esha"), rows(chosen, R.id.textView_name));
		assertEquals(Arrays.asList(anil, chandra, dev, esha), alertContactsOnService(me, anil, bela, chandra, dev, esha));

		// a Refresh in the where-are-you picker keeps them ticked
		main.get().findViewById(R.id.rlTrackLocation).performClick();
		idle();
		main.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.button2).performClick();
		TrackLocationContactList track = launchNext(TrackLocationContactList.class);
		ListView shown = (ListView) track.findViewById(R.id.listView_contactlist);
		// The refresh replaces the adapter, so the wait below compares adapter identity rather
		// than content.
		Adapter stored = shown.getAdapter();
		track.findViewById(R.id.btnRefersh).performClick();
		waitFor(() -> shown.getAdapter() != stored);
		shown.performItemClick(null, 0, 0);
		track.findViewById(R.id.button1_done).performClick();
		// a picker closed while a Refresh loads takes its loading dialog with it
		ActivityController<TrackLocationContactList> closed = Robolectric.buildActivity(TrackLocationContactList.class).setup();
		ListView closedList = (ListView) closed.get().findViewById(R.id.listView_contactlist);
		Adapter before = closedList.getAdapter();
		closed.get().findViewById(R.id.btnRefersh).performClick();
		// Read right after the Refresh click, the latest dialog is that refresh's loading dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		closed.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// The wait lets the abandoned load finish, so its worker does not post into the rest of
		// the test.
		waitFor(() -> closedList.getAdapter() != before);
		// A fresh main screen is built after destroying this one, so the last check reads the
		// chosen contacts from the store rather than from a live screen.
		main.pause().stop().destroy();
		assertEquals(Arrays.asList("Anil", "Chandra", "Dev", "Esha"), rows((ListView) settingsTab().findViewById(R.id.listView1), R.id.textView_name));
	}

	@Test
	public void aConfirmedDeleteRemovesTheContactFromSettingsTheStoreAndTheService() throws Exception {
		String anil = signUp("Anil", "9810000001"), bela = signUp("Bela", "9810000002");
		// The service and the local store are seeded directly with the same two contacts, so the
		// Settings list and both sides start in agreement.
		new ServerConnection().doPost_addContact2(Constant.ADDMYCONTACT_URL, me, new ArrayList<String>(Arrays.asList(anil, bela)), ",");
		DataStoreHelper.getInstance(app).saveAllUser2(Arrays.asList(
				new ConstactListUsers2(anil, "0", "0", "Anil", "9810000001", true),
				new ConstactListUsers2(bela, "0", "0", "Bela", "9810000002", true)));

		SettingActivity settings = settingsTab();
		ListView chosen = (ListView) settings.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Anil", "Bela"), rows(chosen, R.id.textView_name));

		chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.button_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.deletecontact), shadowOf(ask).getMessage().toString());
		// In this dialog the positive button keeps the contact, so both rows must remain.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
		idle();
		assertEquals(2, chosen.getAdapter().getCount());

		chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.button_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
		// The removal finishes on a worker thread, so the list is polled until it shrinks.
		waitFor(() -> chosen.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Bela"), rows(chosen, R.id.textView_name));
		assertEquals(1, DataStoreHelper.getInstance(app).fetchPerticularArrayList2(true).size());
		assertEquals(Arrays.asList(bela), alertContactsOnService(me, anil, bela));
	}

	@Test
	public void invitedContactsWithoutTheAppGoToTheSmsAppAndTheMainScreenCountsThem() throws Exception {
		// Bela is registered and in the phone book, so she has the app and the invite list starts
		// empty.
		signUp("Bela", "9810000002");
		phoneBook.addContact("Bela", "9810000002");

		settingsTab().findViewById(R.id.button_invite).performClick();
		MyAllContactsList invite = launchNext(MyAllContactsList.class);
		ListView list = (ListView) invite.findViewById(R.id.listView_contactlist);
		waitFor(() -> list.getAdapter() != null);
		// nobody to invite at first; a Refresh after the phone book grows offers the new contacts
		assertEquals(0, list.getAdapter().getCount());
		phoneBook.addContact("Zoya", "9999999999");
		phoneBook.addContact("Yash", "(022) 555-01");
		invite.findViewById(R.id.btnRefersh).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Yash's number appears with its punctuation stripped, and rows come sorted by number.
		assertEquals(Arrays.asList("02255501", "9999999999"), rows(list, R.id.textView2_SMSph));

		invite.findViewById(R.id.button1_done).performClick();
		assertEquals("Please select atleast one contact", latestToast());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		invite.findViewById(R.id.button1_done).performClick();

		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Every ticked number is followed by a semicolon in the sms: URI.
		assertEquals("sms:02255501;9999999999;", sms.getDataString());
		assertEquals(invite.getString(R.string.invite_message_send), sms.getStringExtra("sms_body"));
		// Idling lets the finish and the count dialog posted after the SMS start come through.
		idle();
		assertTrue(invite.isFinishing());
		assertEquals("Invite to App has been sent to 2 person(s)",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withoutTheServiceBothScreensReportANetworkErrorAndOfferNothing() throws Exception {
		phoneBook.addContact("Zoya", "9999999999");
		// The service is stopped before the main screen exists, so every request from these
		// screens fails.
		server.stop();
		SettingActivity settings = settingsTab();

		settings.findViewById(R.id.relativeLayout4).performClick();
		MyContactList picker = launchNext(MyContactList.class);
		waitFor(() -> ((ListView) picker.findViewById(R.id.listView_contactlist)).getAdapter() != null);
		assertEquals(picker.getString(R.string.networkerror), latestToast());
		assertFalse(picker.findViewById(R.id.button1_done).isEnabled());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.textView_zeorsize).getVisibility());

		// The toast is cleared so the wait below detects the invite screen's own toast and not the
		// picker's.
		ShadowToast.reset();
		settings.findViewById(R.id.button_invite).performClick();
		MyAllContactsList invite = launchNext(MyAllContactsList.class);
		waitFor(() -> latestToast() != null);
		assertEquals(invite.getString(R.string.networkerror), latestToast());
		invite.findViewById(R.id.button1_done).performClick();
		assertTrue(invite.isFinishing());
		// With nothing loaded, Done only closes the screen and starts no SMS app.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
