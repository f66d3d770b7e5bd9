/*
 * Stand-in for part of the host: on a phone every LocationManager asks the same system service,
 * while Robolectric gives each context a LocationManager of its own. This shadow gives all of them
 * the device's position as the last known fix of GPS and network.
 */
package host;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class DevicePositionShadow extends ShadowLocationManager {

	private static Location position;

	public static void setPosition(Location loc) {
		position = loc;
	}

	@Implementation
	@Override
	protected Location getLastKnownLocation(String provider) {
		// GPS and network share one copied position, unchecked by permission, while Android
		// returns each provider's own last fix.
		boolean held = LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider);
		return position != null && held ? new Location(position) : super.getLastKnownLocation(provider);
	}

	@Resetter
	public static void resetPosition() {
		position = null;
	}
}
