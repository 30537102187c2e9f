package app.drasanor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host adaptation: lets the real TabHost.TabSpec code run. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
