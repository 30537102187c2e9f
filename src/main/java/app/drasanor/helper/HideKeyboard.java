/*
 * A stateless static helper that asks the input method manager to close the soft keyboard of the
 * activity's focused view.
 */
package app.drasanor.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideKeyboard {

	/** Hides the soft keyboard of the view that has the focus; nothing to do when none has. */
	public static void keyboardHide(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The window token names the window whose keyboard is closed; flags 0 asks for no
			// special behaviour.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
