/*
 * Sets up a simulated device before each Robolectric test and tears it down after, so subclasses
 * start from the same state. startDevice runs before any subclass @Before, because JUnit runs
 * superclass @Before methods first. Subclass setup can therefore rely on app, server and
 * phoneBook. Every activity created during a test is recorded through lifecycle callbacks, so
 * stopDevice can cancel its Timer fields. The DataStoreHelper store is closed and its file deleted
 * both before and after the test. The helpers cover the common test steps: they register or sign
 * up users, follow the app's activity starts, capture local broadcasts and pump the main looper
 * until a condition holds.
 */
package app.drasanor;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;

import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.MyLocationListener;
import app.drasanor.preference.MyPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import phonebook.PhoneBookProvider;
import webservice.WebServiceStandIn;

/**
 * The host's part for tests: a device with a phone book, a location and a Google account, the
 * app's folder, an empty store, and the web-service stand-in at the address the build gives.
 */
public abstract class AppTestBase {

	protected Application app;
	protected WebServiceStandIn server;
	protected PhoneBookProvider phoneBook;
	/**
	 * Filled only by onActivityCreated and never pruned on destroy, so stopDevice also reaches
	 * screens the test already destroyed.
	 */
	private final List<Activity> screens = new ArrayList<Activity>();

	@Before
	public void startDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Registered before any activity is built, so every screen a test creates, including tabs
		// and pickers, lands in screens.
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				screens.add(activity);
			}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		new File(Constant.CHILD_FOLDER).mkdirs();
		// Runs at the start too, so a store file left by an earlier run cannot leak data into this
		// test.
		resetStore();
		// a new process: no screen of an earlier test is left registered for the app's broadcasts
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		// This static field outlives a single test in the same JVM, so it is cleared here.
		DrasanorMainActivity.locationManager = null;
		// The port comes from the drasanor.server system property, so the app's requests to that
		// address reach this server. A missing property makes URI.create throw before anything
		// starts.
		server = WebServiceStandIn.start(URI.create(System.getProperty("drasanor.server")).getPort());
		// Answers the app's ContactsContract queries; tests fill it with addContact before opening
		// a picker.
		phoneBook = Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.6139);
		here.setLongitude(77.2090);
		here.setAccuracy(10f);
		// GPS is enabled and given a last known location, so code asking the LocationManager gets
		// here without waiting for a fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The listener's static fields are set directly, so code that reads them before any
		// location update sees the same coordinates.
		MyLocationListener.latitude = here.getLatitude();
		MyLocationListener.longitude = here.getLongitude();
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
	}

	/**
	 * The app's process ends with the test: its screens' timers stop, so none of them polls the
	 * next test's web service or posts into its main looper.
	 */
	@After
	public void stopDevice() throws Exception {
		for (Activity screen : screens) {
			// getDeclaredFields sees only fields declared on the activity's own class, not Timer
			// fields inherited from a superclass.
			for (Field field : screen.getClass().getDeclaredFields()) {
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					Timer timer = (Timer) field.get(screen);
					if (timer != null) {
						timer.cancel();
					}
				}
			}
		}
		// Stopped before the store reset, so a request still in flight fails instead of writing
		// into the next test's store.
		server.stop();
		resetStore();
	}

	/** Closes the store, as the process's end does; the next getInstance starts an empty one. */
	private void resetStore() {
		// getInstance creates the store if none is open, so close always has an instance. Deleting
		// the file afterwards makes the next getInstance start empty.
		DataStoreHelper.getInstance(app).close();
		new File(DataStoreHelper.DB4OFILENAME).delete();
	}

	/** A registered user as the profile screen leaves one: id stored, first-run flag cleared. */
	protected MyPreferences registered(String userId, String name, String phone) {
		MyPreferences preferences = new MyPreferences(app);
		preferences.setUserId(userId);
		preferences.setName(name);
		preferences.setPhoneno(phone);
		preferences.setIsFirstTime(false);
		return preferences;
	}

	/** Another user registers on the web service as the profile screen does; returns the id given. */
	protected static String signUp(String name, String phone) throws Exception {
		// The coordinates match the device location set in startDevice; the blank fields are sent
		// as empty strings. getString throws a JSONException if the reply has no id.
		String json = new Registeration_Parsing().getJsonInfo(Constant.REGISTRATION_URL, "", name, phone,
				"28.6139", "77.2090", "", "android", "");
		return new JSONObject(json).getString("id");
	}

	/** Launches the activity whose start the app asked for last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launchNext(Class<T> expected) {
		// getNextStartedActivity removes the intent from the queue, so each call sees the next
		// start in order.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + expected.getSimpleName() + " but got " + next);
		}
		// Building with the app's own intent passes its extras on; setup runs create, start and
		// resume.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Records, from now on, the app's in-app broadcasts of that action. */
	protected List<Intent> localBroadcasts(String action) {
		List<Intent> received = new ArrayList<Intent>();
		// The receiver is registered on the manager recreated after the mInstance reset. It
		// therefore sees only this test's broadcasts, delivered on the main looper.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(action));
		return received;
	}

	/** Runs the main looper until the condition holds (worker threads post to it), at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is checked only after the condition, so a condition that turns true on the
		// last pass still succeeds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The short sleep lets worker threads progress before the next idle. For example, a
			// load finishing after 200 ms is seen after about ten passes.
			Thread.sleep(20);
		}
	}
}
