/*
 * Unit checks for the helpers: distance labels per unit, unit names from preference values, the
 * 100 m rule for new positions, the newest last known position, and the application's tab intents.
 */
package ch.calnotec.oncam.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import ch.calnotec.oncam.OnCamApplication;
import ch.calnotec.oncam.OnCamConstants;
import ch.calnotec.oncam.detail.WebcamDetailActivity;
import ch.calnotec.oncam.list.WebcamListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * Builds a GPS location; its time is what decides the newest last known position.
	 */
	private static Location fix(double lon, double lat, long time) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLongitude(lon);
		loc.setLatitude(lat);
		loc.setTime(time);
		return loc;
	}

	@Test
	public void distanceLabelPerUnit() {
		assertEquals("999 m", LabelHelper.getDistanceLabel(999, OnCamConstants.UNIT_METERS));
		assertEquals("12.3 km", LabelHelper.getDistanceLabel(12399, OnCamConstants.UNIT_METERS));
		// An unknown unit takes the meters branch.
		assertEquals("1.0 km", LabelHelper.getDistanceLabel(1000, OnCamConstants.UNIT_UNKNOWN));
		assertEquals("7.6 mi", LabelHelper.getDistanceLabel(12300, OnCamConstants.UNIT_MILES));
		// 100 m is 0.62 tenths of a mile, cut to 0.0 mi.
		assertEquals("0.0 mi", LabelHelper.getDistanceLabel(100, OnCamConstants.UNIT_MILES));
		// 4999 * 60 / 5000 = 59.988, cut to 59 minutes, so the label stays below the hour form.
		assertEquals("59 min", LabelHelper.getDistanceLabel(4999, OnCamConstants.UNIT_HOURS));
		assertEquals("2 h 05", LabelHelper.getDistanceLabel(10420, OnCamConstants.UNIT_HOURS));
	}

	@Test
	public void unitFromPreferenceValue() {
		assertEquals(OnCamConstants.UNIT_METERS, TypeHelper.getUnit("Meters"));
		assertEquals(OnCamConstants.UNIT_MILES, TypeHelper.getUnit("Miles"));
		assertEquals(OnCamConstants.UNIT_HOURS, TypeHelper.getUnit("Hours"));
		// Matching is case sensitive, and null also gives the unknown unit.
		assertEquals(OnCamConstants.UNIT_UNKNOWN, TypeHelper.getUnit("hours"));
		assertEquals(OnCamConstants.UNIT_UNKNOWN, TypeHelper.getUnit(null));
	}

	@Test
	public void betterLocationMovedAtLeastTheUpdateDistance() {
		Location latest = fix(8.54, 47.37, 0);
		assertTrue(LocationHelper.isBetterLocation(latest, null));
		// 0.0008 degrees of latitude is about 89 m, under MIN_DISTANCE; 0.0010 degrees is about
		// 111 m, over it.
		assertFalse(LocationHelper.isBetterLocation(fix(8.54, 47.3708, 1), latest));
		assertTrue(LocationHelper.isBetterLocation(fix(8.54, 47.3710, 1), latest));
	}

	@Test
	public void bestLastKnownPositionIsTheNewestFix() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Robolectric's location manager starts with no stored positions.
		assertNull(LocationHelper.getBestLastKnownPosition(lm));
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(8.54, 47.37, 1000));
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(7.44, 46.95, 2000));
		// The network position, at time 2000, is newer than the GPS one at 1000.
		assertEquals(7.44, LocationHelper.getBestLastKnownPosition(lm).getLongitude(), 0);
	}

	@Test
	public void applicationBuildsItsTabIntentsAndIsNotLite() {
		OnCamApplication app = (OnCamApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.isLiteVersion());
		// Only the component class name of each built intent is checked.
		assertEquals(WebcamListActivity.class.getName(), app.buildListActivity().getComponent().getClassName());
		assertEquals(WebcamDetailActivity.class.getName(), app.buildDetailActivity().getComponent().getClassName());
	}
}
