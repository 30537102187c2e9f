package app.drasanor.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host adaptation: lets the real ActivityGroup code (its LocalActivityManager) run. */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends RealParentActivityShadow {
}
