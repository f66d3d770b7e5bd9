/*
 * Exercises the list tab against the local webcam server. It covers merged nearest results and
 * their distance labels, the 100 m rule for new positions and menu refresh, and the one-time
 * question about a disabled location provider. It also covers caching of the nearest list across
 * pause and resume, and search lists that are neither cached nor refreshed by position. Tests read
 * the TabWidget's count of running loads and the list adapter to see what the activity did.
 */
package ch.calnotec.oncam.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.Menu;

import ch.calnotec.oncam.base.R;
import ch.calnotec.oncam.data.WebcamData;
import ch.calnotec.oncam.database.WebcamsDAO;
import ch.calnotec.oncam.tabs.TabWidget;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import host.Start;
import webservices.WebcamServer;

@RunWith(RobolectricTestRunner.class)
public class WebcamListActivityTest {

	@BeforeClass
	public static void startServices() throws Exception {
		WebcamServer.start();
	}

	/**
	 * Sets the last known position before launch so the first load uses it, then waits for every
	 * load.
	 */
	private static TabWidget loadedNear(double lon, double lat) {
		Start.setLastKnownPosition(lon, lat);
		TabWidget tabWidget = Start.launch(null).get();
		Start.awaitLoads(tabWidget);
		return tabWidget;
	}

	/**
	 * The menu is inflated into a RoboMenu first so the refresh item exists to be selected.
	 */
	private static void selectRefresh(WebcamListActivity list) {
		Menu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		list.onOptionsItemSelected(menu.findItem(R.id.menu_refresh));
	}

	@Test
	public void nearestListMergesBothServicesByDistanceWithoutDoubles() {
		List<String[]> rows = Start.rows(loadedNear(8.54, 47.37));
		assertEquals(12, rows.size());
		// Each row is an array of labels: title, distance, provider; both services' webcams are
		// interleaved by distance.
		assertArrayEquals(new String[] {"Zurich Lake", "583 m", "Provider: www.randonneurs.ch"}, rows.get(0));
		assertArrayEquals(new String[] {"Zurich Airport", "9.8 km", "Provider: webcams.travel"}, rows.get(3));
		assertArrayEquals(new String[] {"Pilatus Kulm", "48.5 km", "Provider: www.randonneurs.ch"}, rows.get(5));
		assertArrayEquals(new String[] {"Geneva Water Jet", "223.2 km", "Provider: webcams.travel"}, rows.get(11));
	}

	@Test
	public void distanceLabelsFollowTheUnitsPreference() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Units", "Hours").commit();
		List<String[]> rows = Start.rows(loadedNear(8.54, 47.37));
		// 583 m * 60 / 5000 = 6.99, cut to 6 min; the last row, 223.2 km, gives 2678 minutes,
		// shown as 44 h 38.
		assertEquals("6 min", rows.get(0)[1]);
		assertEquals("44 h 38", rows.get(11)[1]);
	}

	@Test
	public void fixNoBetterThanTheLastIsFilteredOutAndMenuRefreshReloadsFromLastKnownPosition() {
		TabWidget tabWidget = loadedNear(8.54, 47.37);
		WebcamListActivity list = (WebcamListActivity) Start.shownActivity(tabWidget);
		// The new position is about 44 m away, under 100 m, so no load starts and the count stays
		// 0.
		list.onLocationChanged(Start.setLastKnownPosition(8.5405, 47.3702));
		assertEquals(0, (int) ReflectionHelpers.getField(tabWidget, "nbRefreshInProgress"));

		Start.setLastKnownPosition(7.44, 46.95);
		// Menu refresh reads the newly set last known position instead of waiting for an update,
		// and starts 2 loads.
		selectRefresh(list);
		assertEquals(2, (int) ReflectionHelpers.getField(tabWidget, "nbRefreshInProgress"));
		Start.awaitLoads(tabWidget);
		assertEquals("Bern Bundesplatz", Start.rows(tabWidget).get(0)[0]);
	}

	@Test
	public void providerOffAsksOncePerProcessAndYesOpensLocationSettings() {
		// The flag is static, so it is reset here to make the question appear regardless of
		// earlier tests.
		ReflectionHelpers.setStaticField(WebcamListActivity.class, "askedForProvider", false);
		ActivityController<TabWidget> controller = Start.create(null);
		WebcamListActivity list = (WebcamListActivity) Start.shownActivity(controller.get());
		// GPS is turned off between create and show, so the check made when the tab is shown finds
		// it off.
		shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Start.show(controller);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A location provider is off. Open the location settings to turn it on?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle();
		Intent settings = shadowOf(list).getNextStartedActivity();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());

		// A later refresh asks nothing more; only one dialog has ever been shown.
		list.refresh();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void nearestListIsCachedOnPauseAndReloadedOnResume() {
		Start.setLastKnownPosition(8.54, 47.37);
		ActivityController<TabWidget> controller = Start.launch(null);
		Start.awaitLoads(controller.get());
		List<String[]> before = Start.rows(controller.get());
		// Pausing stores the nearest list as cache rows; the write is awaited because it may
		// finish after pause returns.
		controller.pause();
		WebcamsDAO dao = new WebcamsDAO(controller.get());
		Start.await(() -> dao.listCache().size() == before.size());
		controller.resume();
		WebcamListActivity list = (WebcamListActivity) Start.shownActivity(controller.get());
		WebcamData first = (WebcamData) list.getListAdapter().getItem(0);
		// The item is exactly WebcamData, not a provider subclass, which shows the resumed list
		// was read back from the database.
		assertSame(WebcamData.class, first.getClass());
		assertEquals(before.get(0)[0], first.getTitle());
		assertEquals(before.size(), list.getListAdapter().getCount());
	}

	@Test
	public void searchListIsNotCachedAndTakesNoNearestWebcamsOnRefresh() {
		Start.setLastKnownPosition(8.54, 47.37);
		ActivityController<TabWidget> controller = Start.launch("bern");
		Start.awaitLoads(controller.get());
		WebcamListActivity search = (WebcamListActivity) Start.shownActivity(controller.get());
		// Pause and resume keep the 3 search results, so a search list is not replaced from the
		// cache.
		controller.pause().resume();
		assertEquals(3, search.getListAdapter().getCount());

		search.refresh();
		// refresh on a search list registers no location listener.
		assertFalse(shadowOf((LocationManager) search.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(search));
		selectRefresh(search);
		Start.awaitLoads(controller.get());
		assertEquals(3, search.getListAdapter().getCount());
	}
}
