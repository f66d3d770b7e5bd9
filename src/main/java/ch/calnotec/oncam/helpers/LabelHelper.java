/*
 * Formats a distance in meters as a short label in one of the OnCamConstants units.
 */
package ch.calnotec.oncam.helpers;

import ch.calnotec.oncam.OnCamConstants;

public class LabelHelper {
	/**
	 * Walking speed, in meters per hour, that the Hours unit counts with.
	 */
	private static final int WALK_METERS_PER_HOUR = 5000;

	/**
	 * Builds the distance label of a list row. Meters, and any unknown unit: "850 m" below 1000 m,
	 * else kilometers with one decimal ("12.3 km"). Miles: miles with one decimal ("7.6 mi").
	 * Hours: the walking time at 5 km/h, "45 min" below an hour, else "2 h 05". Decimals are cut,
	 * not rounded.
	 */
	public static String getDistanceLabel(int meters, short unit) {
		switch (unit) {
		case OnCamConstants.UNIT_MILES:
			// 160.9344 m is a tenth of a mile; 12300 m gives 76 tenths, shown as 7.6 mi.
			int tenthsOfMile = (int) (meters / 160.9344);
			return tenthsOfMile / 10 + "." + tenthsOfMile % 10 + " mi";
		case OnCamConstants.UNIT_HOURS:
			// The long cast keeps meters * 60 from overflowing above about 35.8 million meters;
			// 10420 m gives 125 minutes, shown as 2 h 05.
			int minutes = (int) ((long) meters * 60 / WALK_METERS_PER_HOUR);
			if (minutes < 60)
				return minutes + " min";
			return minutes / 60 + " h " + (minutes % 60 < 10 ? "0" : "") + minutes % 60;
		default:
			if (meters < 1000)
				return meters + " m";
			// 12399 m gives 12 and 399 / 100 = 3, so the label is 12.3 km.
			return meters / 1000 + "." + meters % 1000 / 100 + " km";
		}
	}
}
