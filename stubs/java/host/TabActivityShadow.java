/*
 * Stand-in for part of the host: replaces Robolectric's fake TabActivity so that getTabHost()
 * returns the real TabHost of the layout.
 */
package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

@Implements(TabActivity.class)
public class TabActivityShadow extends ActivityGroupShadow {
}
