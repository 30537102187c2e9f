package app.drasanor.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host adaptation: Robolectric's ShadowActivity answers getParent() from a field of its own that
 * a tab host never sets; this one answers with the activity's real parent, so the tab children
 * reach DrasanorMainActivity as on a device.
 */
@Implements(Activity.class)
public class RealParentActivityShadow extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
