package app.drasanor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host adaptation: lets the real TabHost start and switch its child activities. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
