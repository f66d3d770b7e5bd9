/*
 * Picks the starting position from the location manager and decides whether a new position moved
 * far enough to matter.
 */
package ch.calnotec.oncam.helpers;

import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {
	/**
	 * Smallest move, in meters, that makes a new fix worth a reload; the location updates are
	 * requested with the same distance.
	 */
	public static final float MIN_DISTANCE = 100;

	/**
	 * Returns the newest of the last known fixes of all the manager's providers, or null when none
	 * has one.
	 */
	public static Location getBestLastKnownPosition(LocationManager locManager) {
		Location best = null;
		// getProviders(false) includes disabled providers, so a disabled provider's stored
		// position can still be picked.
		for (String provider : locManager.getProviders(false)) {
			Location loc = locManager.getLastKnownLocation(provider);
			// The comparison is strict, so on equal times the provider listed first keeps the
			// place.
			if (loc != null && (best == null || loc.getTime() > best.getTime())) {
				best = loc;
			}
		}
		return best;
	}

	/**
	 * A fix is better when there is no latest one, or when it lies at least MIN_DISTANCE meters
	 * from it; a duplicate or very near fix is not.
	 */
	public static boolean isBetterLocation(Location loc, Location latest) {
		// distanceTo is in meters; loc must not be null.
		return latest == null || loc.distanceTo(latest) >= MIN_DISTANCE;
	}
}
