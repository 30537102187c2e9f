/*
 * Checks the routing out of SplashActivity. With no registered user it starts MyProfileActivity
 * carrying fromWhere "splash"; after registered() it starts DrasanorMainActivity. The main
 * screen's five tabs must switch the embedded activity, the tab index and the title together.
 * splashAndWait pumps the main looper until the splash finishes, so its delayed start has run
 * before launchNext reads it.
 */
package app.drasanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash leads to the profile screen on first run, else to the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

	private SplashActivity splashAndWait() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// waitFor idles the main looper on each pass, so the splash's delayed work can run and
		// finish it.
		waitFor(() -> splash.isFinishing());
		return splash;
	}

	@Test
	public void firstRunOpensTheProfileScreenFromTheSplash() throws Exception {
		// a splash closed within its 3 s opens nothing
		Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
		// Sleeping past the 3 s delay and then idling would run any start still posted. None may
		// appear once the splash is destroyed.
		Thread.sleep(3500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		splashAndWait();
		// peekNextStartedActivity leaves the intent queued, so launchNext below can still consume
		// and check it.
		Intent next = shadowOf(app).peekNextStartedActivity();
		assertEquals("splash", next.getStringExtra("fromWhere"));
		launchNext(MyProfileActivity.class);
	}

	@Test
	public void registeredUserGetsTheMainScreenWhoseTabsSwitchWithTheirTitles() throws Exception {
		registered("1", "Asha", "9810000001");
		splashAndWait();
		DrasanorMainActivity main = launchNext(DrasanorMainActivity.class);
		TextView title = (TextView) main.findViewById(R.id.tvTitle);
		assertEquals(AlertActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		assertEquals(main.getString(R.string.alert), title.getText().toString());

		// Parallel arrays: clicking tabs[i] must give tab index i, screens[i] and titles[i]. The
		// order therefore follows the tab host's own order.
		int[] tabs = { R.id.rlLocation, R.id.rlTrackLocation, R.id.rlAlert, R.id.rlSetting, R.id.rlNotification };
		Class<?>[] screens = { LocationActivity.class, TrackLocationActivity.class, AlertActivity.class,
				SettingActivity.class, NotificationActivity.class };
		int[] titles = { R.string.location, R.string.track_location, R.string.alert, R.string.settings, R.string.notification };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(i, main.getTabHost().getCurrentTab());
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
			assertEquals(main.getString(titles[i]), title.getText().toString());
		}

		// The profile picture opens the profile screen, checked by its class name.
		main.findViewById(R.id.iv_ProfilePic).performClick();
		assertEquals(MyProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
