/*
 * Stand-in for part of the host: replaces Robolectric's fake ActivityGroup so that the real
 * LocalActivityManager runs the tabs' activities.
 */
package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ParentActivityShadow {
}
