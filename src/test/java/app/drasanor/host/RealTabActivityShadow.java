package app.drasanor.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host adaptation: lets the real TabActivity code run in place of Robolectric's fake. */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealParentActivityShadow {
}
