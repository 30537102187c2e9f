/*
 * Two static wrappers over android.util.Log that write error and warning lines only when
 * BuildConfig.DEBUG is true.
 */
package app.drasanor.helper;

import android.util.Log;

import app.drasanor.BuildConfig;

/** Debug logging under one tag; silent in a release build. */
public class Logger {

	private static final String TAG = "Drasanor";

	public static void e(String message) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, message);
		}
	}

	public static void w(String message) {
		if (BuildConfig.DEBUG) {
			Log.w(TAG, message);
		}
	}
}
