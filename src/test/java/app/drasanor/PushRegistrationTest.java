/*
 * Checks the push registration the main screen starts and the crash reporting the application sets
 * up. openMainAndRegister runs the registration service the main screen started, on the service's
 * own looper. It then waits for the main screen's registrationThread to hand the token to the web
 * service, and requires the token to be stored in DataStoreHelper. The tests compare the stored
 * version with whether the service accepted the token. They also check that without an account the
 * app opens sync settings and does not register.
 */
package app.drasanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.preference.MyPreferences;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** The main screen registers for pushes and hands the token to the web service; the application starts ACRA's crash reports. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest extends AppTestBase {

	/** Opens the main screen and runs the push registration it asks for; returns the new token. */
	private String openMainAndRegister() throws Exception {
		DrasanorMainActivity main = Robolectric.buildActivity(DrasanorMainActivity.class).setup().get();
		// Registration is requested as a started service, so the test waits for it to appear in
		// the started-service queue.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// The service is built from the very intent the app started, and that intent carries the
		// registration_id the stored token is compared with.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, registration).create();
		service.startCommand(0, 1);
		// The service handles intents on the looper held in mServiceLooper. Idling it and then the
		// main looper brings the registration result to the main screen.
		shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
		shadowOf(Looper.getMainLooper()).idle();
		// registrationThread is set only after that result arrives. Joining it, with a limit of
		// 10000 ms, lets the web-service call finish before the token and version are checked.
		waitFor(() -> ReflectionHelpers.getField(main, "registrationThread") != null);
		((Thread) ReflectionHelpers.getField(main, "registrationThread")).join(10000);
		String token = registration.getStringExtra("registration_id");
		assertEquals(token, DataStoreHelper.getInstance(app).fetchDeviceToken().get(0).getDeviceToken());
		return token;
	}

	@Test
	public void newVersionRegistersAndStoresTheVersionOnceTheWebServiceHasTheToken() throws Exception {
		MyPreferences preferences = registered(signUp("Asha", "9810000001"), "Asha", "9810000001");
		String token = openMainAndRegister();
		// Once the service has accepted the token, the token is kept in Constant.regID and version
		// 1 is stored.
		assertEquals(token, Constant.regID);
		assertEquals(1, preferences.getVersion());
	}

	@Test
	public void noVersionIsStoredWhenTheWebServiceRefusesAndNoRegistrationWithoutAnAccount() throws Exception {
		// The id "9" was never signed up, so the service refuses the token and the version stays
		// 0.
		MyPreferences preferences = registered("9", "Ravi", "9810000009");
		openMainAndRegister();
		assertEquals(0, preferences.getVersion());

		// Clearing the started services, the accounts and the "com.google.android.gcm" preferences
		// leaves no account and no earlier registration. The next main screen then opens sync
		// settings and starts no registration service.
		shadowOf(app).clearStartedServices();
		shadowOf(AccountManager.get(app)).removeAllAccounts();
		app.getSharedPreferences("com.google.android.gcm", 0).edit().clear().commit();
		Robolectric.buildActivity(DrasanorMainActivity.class).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void applicationStartsSilentCrashReportsMailedToTheReportAddress() throws Exception {
		// ACRA keeps its start in statics, which outlive an earlier test's application: this
		// test's application starts it afresh.
		for (String field : new String[] { "mApplication", "mReportsCrashes", "errorReporterSingleton", "configProxy" })
			ReflectionHelpers.setStaticField(ACRA.class, field, null);
		// onCreate is called directly so the application's ACRA setup runs again on the cleared
		// statics.
		app.onCreate();
		assertEquals(ReportingInteractionMode.SILENT, ACRA.getConfig().mode());
		// A silent report must leave as an ACTION_SEND mail to the configured report address, with
		// the exception's message in its text.
		ACRA.getErrorReporter().handleSilentException(new IllegalStateException("test crash"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "crash-reports@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("test crash"));
	}
}
