/*
 * Stand-in for part of the host: replaces Robolectric's fake TabHost so that addTab really starts
 * each tab's activity.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
