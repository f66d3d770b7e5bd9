/*
 * Covers the TabWidget that hosts the tabs: the initial list tab and its buttons, and search tabs
 * opened at launch and by a new search intent. It also covers the refresh button's re-registration
 * and animation, and the menu items for about, preferences, closing tabs, the market and deleting
 * the database. Each test launches through Start and checks tab labels, the shown child activity,
 * started intents, toasts and list rows.
 */
package ch.calnotec.oncam.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.calnotec.oncam.about.AboutActivity;
import ch.calnotec.oncam.base.R;
import ch.calnotec.oncam.data.WebcamData;
import ch.calnotec.oncam.database.WebcamsDAO;
import ch.calnotec.oncam.list.WebcamListActivity;
import ch.calnotec.oncam.preferences.PreferencesActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import host.Start;
import webservices.WebcamServer;

@RunWith(RobolectricTestRunner.class)
public class TabWidgetTest {

	@BeforeClass
	public static void startServices() throws Exception {
		WebcamServer.start();
	}

	/**
	 * Takes the first label of each row, the webcam title.
	 */
	static List<String> titles(TabWidget tabWidget) {
		return Start.rows(tabWidget).stream().map(row -> row[0]).collect(Collectors.toList());
	}

	/**
	 * The options menu is built into a RoboMenu so selection goes through onOptionsItemSelected as
	 * it would from a real menu.
	 */
	private static void select(TabWidget tabWidget, int itemId) {
		Menu menu = new RoboMenu(tabWidget);
		tabWidget.onCreateOptionsMenu(menu);
		tabWidget.onOptionsItemSelected(menu.findItem(itemId));
	}

	@Test
	public void startShowsListTabInsideTabWidgetWithAnimatedRefreshButton() {
		TabWidget tabWidget = Start.launch(null).get();
		assertEquals(Arrays.asList("Liste"), Start.tabs(tabWidget));
		Activity list = Start.shownActivity(tabWidget);
		assertTrue(list instanceof WebcamListActivity);
		// The list activity runs inside the TabWidget, which is its parent.
		assertSame(tabWidget, list.getParent());
		assertTrue(tabWidget.findViewById(R.id.btnRefresh).getBackground() instanceof AnimationDrawable);
		assertEquals("Search", ((TextView) tabWidget.findViewById(R.id.btnSearch)).getText().toString());
		// Only checks that clicking the search button does not throw.
		tabWidget.findViewById(R.id.btnSearch).performClick();
	}

	@Test
	public void searchAtCreationAndThroughNewIntentOpensSearchTabsWithMatchesOfBothServices() {
		Start.setLastKnownPosition(8.54, 47.37);
		ActivityController<TabWidget> controller = Start.launch("bern");
		TabWidget tabWidget = controller.get();
		Start.awaitLoads(tabWidget);
		// The launch query adds a Search tab next to Liste, and that tab's list becomes the shown
		// one.
		assertEquals(Arrays.asList("Liste", "Search"), Start.tabs(tabWidget));
		assertEquals(Arrays.asList("Bern Old Town", "Bern Bundesplatz", "Bern Gurten"), titles(tabWidget));

		// Surrounding spaces and upper case in the new query still find the Zurich webcams, and
		// they appear in a second, new Search tab rather than reusing the first.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " ZURICH "));
		Start.awaitLoads(tabWidget);
		assertEquals(Arrays.asList("Liste", "Search", "Search"), Start.tabs(tabWidget));
		assertEquals(Arrays.asList("Zurich Lake", "Zurich Main Station", "Zurich Airport"), titles(tabWidget));
	}

	@Test
	public void emptySearchAsksNothing() {
		// A query of only spaces loads nothing, so the shown list has no rows.
		TabWidget tabWidget = Start.launch("  ").get();
		Start.awaitLoads(tabWidget);
		assertEquals(0, Start.rows(tabWidget).size());
	}

	@Test
	public void refreshButtonReRegistersListTabAndAnimatesWhileItsLoadsRun() {
		Start.setLastKnownPosition(8.54, 47.37);
		TabWidget tabWidget = Start.launch(null).get();
		Start.awaitLoads(tabWidget);
		WebcamListActivity list = (WebcamListActivity) Start.shownActivity(tabWidget);
		LocationManager lm = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
		// Removing the list's listener first means that the single listener found after the click
		// proves the button registered it again.
		lm.removeUpdates(list);
		AnimationDrawable animation = (AnimationDrawable) tabWidget.findViewById(R.id.btnRefresh).getBackground();
		assertFalse(animation.isRunning());

		tabWidget.findViewById(R.id.btnRefresh).performClick();
		assertEquals(Arrays.asList(list), shadowOf(lm).getLocationUpdateListeners());
		// The new position starts loads; the button animates while they run and stops when the
		// last one ends.
		list.onLocationChanged(Start.setLastKnownPosition(7.44, 46.95));
		assertTrue(animation.isRunning());
		Start.awaitLoads(tabWidget);
		assertFalse(animation.isRunning());
		assertEquals("Bern Bundesplatz", titles(tabWidget).get(0));
	}

	@Test
	public void aboutAndPreferencesMenuItemsOpenTheirScreens() {
		TabWidget tabWidget = Start.launch(null).get();
		select(tabWidget, R.id.menu_about);
		Intent about = shadowOf((Activity) tabWidget).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		Activity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// In the about layout's root, child 0 is the name and child 3 is the text naming the
		// second provider.
		ViewGroup aboutView = (ViewGroup) ((ViewGroup) aboutActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("OnCam", ((TextView) aboutView.getChildAt(0)).getText().toString());
		assertTrue(((TextView) aboutView.getChildAt(3)).getText().toString().contains("webcams.travel"));

		select(tabWidget, R.id.menu_preferences);
		Intent preferences = shadowOf((Activity) tabWidget).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), preferences.getComponent().getClassName());
		PreferenceActivity screen = Robolectric.buildActivity(PreferencesActivity.class, preferences).setup().get();
		ListPreference units = (ListPreference) screen.findPreference("Units");
		// The unit choices are stored as these exact strings, which TypeHelper.getUnit matches.
		assertEquals(Arrays.asList("Meters", "Miles", "Hours"), Arrays.asList(units.getEntryValues()));
		// All three checkboxes default to checked.
		for (String key : new String[] {"use_gps_provider", "use_network_provider", "first_fix_on_last_known_position"})
			assertTrue(key, ((CheckBoxPreference) screen.findPreference(key)).isChecked());
	}

	@Test
	public void closeAllTabsKeepsOnlyTheListTab() {
		TabWidget tabWidget = Start.launch("bern").get();
		tabWidget.openSearch("zurich");
		Start.awaitLoads(tabWidget);
		// Two search tabs exist beforehand; closing all leaves only Liste, with the list shown.
		select(tabWidget, R.id.menu_close_all_tabs);
		assertEquals(Arrays.asList("Liste"), Start.tabs(tabWidget));
		assertTrue(Start.shownActivity(tabWidget) instanceof WebcamListActivity);
	}

	@Test
	public void marketWithoutStoreShowsToast() {
		TabWidget tabWidget = Start.launch(null).get();
		// With activity checking on, starting an activity that nothing resolves throws, and the
		// market item turns that into a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		select(tabWidget, R.id.menu_market);
		assertEquals("Error opening the market", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteDatabaseEmptiesIt() {
		TabWidget tabWidget = Start.launch(null).get();
		WebcamsDAO dao = new WebcamsDAO(tabWidget);
		WebcamData webcam = new WebcamData();
		webcam.setUrl("http://example/cam.jpg");
		dao.insert(webcam);
		// The menu item empties the same database that a separate DAO sees, then confirms with a
		// toast.
		select(tabWidget, R.id.mnu_delete_database);
		assertEquals(0, dao.list().size());
		assertEquals("Database deleted", ShadowToast.getTextOfLatestToast());
	}
}
