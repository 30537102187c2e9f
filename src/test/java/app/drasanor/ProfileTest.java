/*
 * Drives the profile screen in two ways: as the first-run screen the splash opens, and as an
 * editor reached from the main screen's picture. submit fills the name and phone fields and
 * presses the submit button. After each submit the tests read the user's entry back from the web
 * service with entryOf and compare it with what MyPreferences holds. They check that a refused
 * field, a refusal from the service or a stopped server leaves both unchanged. imageUpdates is set
 * up before every test, so a picture change can be checked as a local broadcast.
 */
package app.drasanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import app.drasanor.constant.Constant;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering and editing the profile, through MyProfileActivity against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

	/** The first-run profile screen as the splash opens it. */
	private MyProfileActivity profileFromSplash() throws Exception {
		// The splash starts the profile screen only after its own work, so the test waits until a
		// started activity is queued before launching it.
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return launchNext(MyProfileActivity.class);
	}

	/**
	 * The toast and dialog records are reset before the click, so the assertions after submit see
	 * only what this submit produced. A toast from an earlier submit would otherwise still count
	 * as the latest one.
	 */
	private static void submit(Activity profile, String name, String phone) throws Exception {
		((EditText) profile.findViewById(R.id.editText_name)).setText(name);
		((EditText) profile.findViewById(R.id.editText_phno)).setText(phone);
		ShadowToast.reset();
		ShadowDialog.reset();
		profile.findViewById(R.id.button_submit).performClick();
		// the progress dialog goes once the answer is handled; none shows when a field is refused
		Dialog progress = ShadowDialog.getLatestDialog();
		// When a field is refused, getLatestDialog returns null after the reset and the method
		// returns at once. Otherwise it blocks until the answer has been handled.
		if (progress != null) {
			waitFor(() -> !progress.isShowing());
		}
	}

	/** The user's entry as the contact lookup of the web service returns it. */
	private static JSONObject entryOf(String phone) throws Exception {
		// The lookup takes a list of numbers, and with one number given, element 0 of "Contacts
		// list" is this user's entry. A number the service does not know leaves no element 0, and
		// getJSONObject throws.
		String res = new ServerConnection().doPost_GetAndCheckContact(Constant.SENDCONTACTLIST_URL,
				new ArrayList<String>(Arrays.asList(phone)));
		return new JSONObject(res).getJSONArray("Contacts list").getJSONObject(0);
	}

	private List<Intent> imageUpdates;

	@Before
	public void recordImageUpdates() {
		// Runs before each test, so every broadcast of this action sent during the test is
		// collected into the list.
		imageUpdates = localBroadcasts(Constant.BROADCAST_IMAGEUPDATE);
	}

	private boolean imageUpdateSent() {
		// Local broadcasts are delivered through the main looper, so it is idled before the list
		// is read; otherwise a sent update could still look missing.
		shadowOf(Looper.getMainLooper()).idle();
		return !imageUpdates.isEmpty();
	}

	@Test
	public void firstRunRegistersStoresTheIdAndOpensTheMainScreen() throws Exception {
		MyProfileActivity profile = profileFromSplash();
		submit(profile, "Asha Rao", "9810000001");

		// Three things together show the registration completed: the screen finishing, the stored
		// id matching the service's id, and the first-time flag being cleared. launchNext then
		// requires the main screen to be the next started activity.
		assertTrue(profile.isFinishing());
		MyPreferences preferences = new MyPreferences(app);
		JSONObject entry = entryOf("9810000001");
		assertEquals(entry.getString("id"), preferences.getUserId());
		assertEquals("Asha Rao", entry.getString("name"));
		assertEquals("28.6139", entry.getString("latitude"));
		assertFalse(preferences.getIsFirstTime());
		assertEquals("Asha Rao", preferences.getName());
		launchNext(DrasanorMainActivity.class);
	}

	@Test
	public void registrationRefusesEmptyFieldsAndShowsTheServicesRefusalAndNetworkErrors() throws Exception {
		signUp("Vikram Singh", "9810000002");
		MyProfileActivity profile = profileFromSplash();

		// A whitespace-only phone counts as empty, just as an empty name does. Both are refused
		// before any request is sent.
		submit(profile, "Asha Rao", " ");
		assertEquals(app.getString(R.string.entercorrectfield), ShadowToast.getTextOfLatestToast());
		submit(profile, "", "9810000001");
		assertEquals(app.getString(R.string.entercorrectfield), ShadowToast.getTextOfLatestToast());

		// The number was already signed up above, so the service refuses it and its own message
		// becomes the toast text.
		submit(profile, "Asha Rao", "9810000002");
		assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());

		// With the server stopped the request fails. After all four attempts, no id is stored, the
		// first-time flag is still set and no other screen was started.
		server.stop();
		submit(profile, "Asha Rao", "9810000001");
		assertEquals(app.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());

		assertFalse(profile.isFinishing());
		assertTrue(new MyPreferences(app).getIsFirstTime());
		assertEquals("", new MyPreferences(app).getUserId());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void editingNameAndPictureUpdatesTheServiceAndTheMainScreenPicture() throws Exception {
		// registered writes the signed-up id into preferences, so the main screen opens as for a
		// registered user. Tapping its top picture opens the profile screen with the stored phone
		// filled in.
		registered(signUp("Asha Rao", "9810000001"), "Asha Rao", "9810000001");
		DrasanorMainActivity main = Robolectric.buildActivity(DrasanorMainActivity.class).setup().get();
		ImageView top = (ImageView) main.findViewById(R.id.iv_ProfilePic);
		top.performClick();
		MyProfileActivity profile = launchNext(MyProfileActivity.class);
		assertEquals("9810000001", ((EditText) profile.findViewById(R.id.editText_phno)).getText().toString());

		File png = new File(app.getCacheDir(), "picked.png");
		// A 7 by 5 PNG can be recognised both by its bytes on the service and by its size on the
		// main screen.
		Bitmap picture = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		profile.findViewById(R.id.imageView_user).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result hands the profile screen a file Uri, as a gallery choice would.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		submit(profile, "Asha R.", "9810000001");

		assertTrue(profile.isFinishing());
		JSONObject entry = entryOf("9810000001");
		assertEquals("Asha R.", entry.getString("name"));
		// The uploaded image is fetched from IMAGEBASEURL joined with the image_url the service
		// returned, and it must match the file byte for byte.
		try (InputStream in = new URL(Constant.IMAGEBASEURL + entry.getString("image_url")).openStream()) {
			assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), in.readAllBytes()));
		}
		assertEquals("Asha R.", new MyPreferences(app).getName());
		assertTrue(imageUpdateSent());
		// A width of 7 and a height of 5 show that the main screen's top picture was replaced by
		// the picked image after the broadcast.
		Bitmap shown = ((BitmapDrawable) top.getDrawable()).getBitmap();
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
	}

	@Test
	public void anEditTheServiceRefusesChangesNothing() throws Exception {
		signUp("Vikram Singh", "9810000002");
		registered(signUp("Asha Rao", "9810000001"), "Asha Rao", "9810000001");
		// Opened directly, since the user is already registered; the phone submitted belongs to
		// the other signed-up user.
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		submit(profile, "Asha Rao", "9810000002");

		// The refusal shows the try-again toast. The stored phone and the service's name stay as
		// registered, and no image-update broadcast is sent.
		assertEquals(app.getString(R.string.tryagain), ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		assertEquals("9810000001", new MyPreferences(app).getPhoneno());
		assertEquals("Asha Rao", entryOf("9810000001").getString("name"));
		assertFalse(imageUpdateSent());
	}
}
