/*
 * Stand-in for part of the host: on SDK 35 starting a tab's activity asks the SDK sandbox, which
 * needs a system context that Robolectric lacks. No activity of this app is a sandbox activity.
 */
package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SdkSandboxShadow {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// This is always false, whatever the intent, while Android inspects the intent.
		return false;
	}
}
