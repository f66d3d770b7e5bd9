/*
 * Stand-in for part of the host: Robolectric's ShadowActivity answers getParent() only with what
 * its own setParent() stored, so a tab's activity would have no parent. This shadow answers with
 * the real field, which the TabHost's LocalActivityManager sets.
 */
package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ParentActivityShadow extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
