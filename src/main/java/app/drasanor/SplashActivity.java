package app.drasanor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import app.drasanor.constant.Constant;
import app.drasanor.helper.Logger;
import app.drasanor.preference.MyPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	private MyPreferences myPreferences;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		Logger.e("OnCreate    .........");

		myPreferences = new MyPreferences(this);

		// The typefaces are kept in static fields and loaded once per process. Other screens read
		// them from Constant, for example the invite button in settings.
		if (Constant.headerTypeface == null) {
			Constant.headerTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/ananda_namaste.ttf");
		}
		if (Constant.itemTypeface == null) {
			Constant.itemTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/helvcond.TTF");
		}

		// After 3000 ms (3 seconds) the timer thread opens the profile screen on first run, with
		// fromWhere "splash". Otherwise it opens the main screen, and the splash finishes in both
		// cases. A splash destroyed before then opens nothing.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				Logger.e("Calling .... SplashActivity");
				
				if (myPreferences.getIsFirstTime()) {
					Intent intent = new Intent(getApplicationContext(),
							MyProfileActivity.class);
					intent.putExtra("fromWhere", "splash");
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							DrasanorMainActivity.class);
					startActivity(intent);
					finish();
				}

			}
		}, 3000);

	}

	/**
	 * An empty body keeps Back from leaving the splash screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

}
