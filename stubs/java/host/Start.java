/*
 * The host's part of the start: Robolectric stands in for the phone. It starts the stand-in web
 * services, gives the phone the position of -Dlon/-Dlat as its last known fix, starts the launcher
 * activity TabWidget (with -Dquery as the search the system's search dialog hands on), waits until
 * the loads end and prints what the screen shows. Run it with the README's start command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import ch.calnotec.oncam.base.R;
import ch.calnotec.oncam.list.WebcamListActivity;
import ch.calnotec.oncam.tabs.TabWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import webservices.WebcamServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		WebcamServer.start();
		try {
			String lon = System.getProperty("lon"), lat = System.getProperty("lat");
			if (lon != null && lat != null)
				setLastKnownPosition(Double.parseDouble(lon), Double.parseDouble(lat));
			TabWidget tabWidget = launch(System.getProperty("query")).get();
			awaitLoads(tabWidget);
			System.out.println("Tabs: " + String.join(" | ", tabs(tabWidget)));
			System.out.println("Shown tab: " + tabs(tabWidget).get(tabWidget.getTabHost().getCurrentTab()));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing())
				System.out.println("Dialog: " + shadowOf(dialog).getMessage());
			for (String[] row : rows(tabWidget))
				System.out.println(String.join(" | ", row));
		} finally {
			WebcamServer.stop();
		}
	}

	/** The device's position, which GPS and network give as their last known fix. */
	public static Location setLastKnownPosition(double lon, double lat) {
		// This fix sets no accuracy, altitude or speed, so those getters report none, as a real
		// GPS fix would not.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLongitude(lon);
		loc.setLatitude(lat);
		loc.setTime(System.currentTimeMillis());
		DevicePositionShadow.setPosition(loc);
		return loc;
	}

	/** Starts TabWidget, as the launcher does or, with a query, as the search dialog does, and gives it focus. */
	public static ActivityController<TabWidget> launch(String query) {
		return show(create(query));
	}

	/** Creates TabWidget and its first tabs, not yet started. */
	public static ActivityController<TabWidget> create(String query) {
		// A real launcher start also carries the launcher category, which this intent lacks.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (query != null)
			intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		return Robolectric.buildActivity(TabWidget.class, intent).create();
	}

	public static ActivityController<TabWidget> show(ActivityController<TabWidget> controller) {
		controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until no load is pending. */
	public static void awaitLoads(TabWidget tabWidget) {
		await(() -> (int) ReflectionHelpers.getField(tabWidget, "nbRefreshInProgress") == 0);
	}

	/** Runs the main looper until the condition holds, at most 20 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static List<String> tabs(TabWidget tabWidget) {
		List<String> tabs = new ArrayList<>();
		android.widget.TabWidget widget = tabWidget.getTabHost().getTabWidget();
		for (int i = 0; i < widget.getTabCount(); i++)
			tabs.add(((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		return tabs;
	}

	/** The shown tab's activity. */
	public static Activity shownActivity(TabWidget tabWidget) {
		return tabWidget.getLocalActivityManager().getCurrentActivity();
	}

	/** Title, distance label and provider of each row of the shown list. */
	public static List<String[]> rows(TabWidget tabWidget) {
		List<String[]> rows = new ArrayList<>();
		ListAdapter adapter = ((WebcamListActivity) shownActivity(tabWidget)).getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			rows.add(new String[] {text(row, R.id.title), text(row, R.id.detail), text(row, R.id.provider)});
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
