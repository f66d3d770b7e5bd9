/*
 * Stand-in for part of the host: replaces Robolectric's fake TabHost.TabSpec so that the real
 * indicator and content strategies are used.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
