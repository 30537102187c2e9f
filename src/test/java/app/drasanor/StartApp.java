/*
 * Prints what a user sees at start. It fills the phone book, opens the splash and waits 3.5 s for
 * its timer. It then builds whichever activity the splash started, from the recorded intent, and
 * prints the visible text of both screens. show walks the view tree depth first, printing each
 * field with its hint and each non-empty text view.
 */
package app.drasanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): the host's part only. A device with a phone book, a location and a
 * Google account, the web-service stand-in, then the app's launcher; the splash's timer fires and
 * the screen it opens is launched and printed. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		phoneBook.addContact("Asha Rao", "9810000001");
		phoneBook.addContact("Vikram Singh", "9810000002");
		phoneBook.addContact("Meera Nair", "9810000003");
		System.out.println("web service stand-in on " + System.getProperty("drasanor.server"));

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		// The 3500 ms wait is real time, because the splash's timer runs on the clock rather than
		// on an idled looper.
		Thread.sleep(3500);
		Intent next = shadowOf(app).getNextStartedActivity();
		// The next screen's class is taken from its intent's component, so the printout follows
		// whichever screen the splash chose.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		show(Robolectric.buildActivity(screen, next).setup().get());
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		show(activity.getWindow().getDecorView(), "");
	}

	private static void show(View view, String indent) {
		// An invisible or gone view is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is tested before TextView because it is a TextView. A TextView with empty text
		// is not a ViewGroup either, so it prints nothing.
		if (view instanceof EditText) {
			System.out.println(indent + "[field] " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
