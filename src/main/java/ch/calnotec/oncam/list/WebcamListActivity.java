/*
 * Shows a list of webcams in one of two modes, chosen in onStart: a "query" extra in the launching
 * intent makes a search list, otherwise the list holds the webcams nearest the device. In nearest
 * mode, fixes reach onLocationChanged from the last known position, the refresh menu item and
 * registered location updates, and each accepted fix starts one loader task per provider. Search
 * mode starts one search task per provider instead. Both task kinds call their provider off the UI
 * thread and pass non-empty results to handleNewData, which merges them into the shared
 * WebcamListAdapter. getParent() is cast to TabWidget throughout, for refresh indicators, opening
 * details and refresh callbacks.
 */
package ch.calnotec.oncam.list;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import ch.calnotec.oncam.base.R;
import ch.calnotec.oncam.data.WebcamData;
import ch.calnotec.oncam.helpers.LocationHelper;
import ch.calnotec.oncam.providers.AbstractProvider;
import ch.calnotec.oncam.providers.RandonneursProvider;
import ch.calnotec.oncam.providers.TravelProvider;
import ch.calnotec.oncam.tabs.RefreshListener;
import ch.calnotec.oncam.tabs.TabWidget;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebcamListActivity extends ListActivity implements LocationListener, RefreshListener {

	/**
	 * Set in onStart; caching on pause and resume, location handling and refresh all check it, and
	 * a search list ignores location fixes.
	 */
	enum LIST_TYPE {NEAREST, SEARCH};
	
	/**
	 * Static, so it is shared by every instance of this activity: the enable-provider dialog is
	 * offered at most once while the class stays loaded.
	 */
	private static boolean askedForProvider = false;
	private LocationManager locManager;
	/**
	 * Last accepted fix; new fixes are compared against it to drop duplicates.
	 */
	private Location latestLoc;
	private WebcamListAdapter listAdapter;
	private LIST_TYPE listType;
	/**
	 * Built with the activity, so it posts to the UI thread; background tasks use it to show error
	 * toasts.
	 */
	Handler alertMessageHandler = new Handler(); 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(getPackageName(), ">OnCreate");
		super.onCreate(savedInstanceState);
		listAdapter = new WebcamListAdapter(this);
		setListAdapter(listAdapter);
		setContentView(R.layout.list);
		locManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		Log.d(getPackageName(), "<OnCreate");
	}
	
	@Override
	protected void onStart() {
		Log.d(getPackageName(), ">OnStart");
		super.onStart();
		
		// Mode is decided again on every onStart, so a restart with the same intent runs the
		// search or the nearest load again.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("query")) {
			listType = LIST_TYPE.SEARCH;
			onStartSearch(getIntent().getExtras().getString("query"));
		}
		else {
			listType = LIST_TYPE.NEAREST;
			onStartList();
		}
		Log.d(getPackageName(), "<OnStart");
	}
	
	private void onStartSearch(String query) {
		Log.d(getPackageName(), "onStartSearch "+query);
		
		if (query != null) {
			query = query.trim();
			// The two tasks run independently and each appends its results when it finishes; the
			// final order comes from the adapter's distance sort, not from which task finishes
			// first.
			new WebcamSearchTask(new TravelProvider()).execute(query);
			new WebcamSearchTask(new RandonneursProvider()).execute(query);
		}
	}
	
	private void onStartList() {
		Log.d(getPackageName(), "onStartList");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true; a null last known position is harmless because onLocationChanged
		// ignores null.
		if (preferences.getBoolean("first_fix_on_last_known_position", true)) {
			//get last known position
			onLocationChanged(LocationHelper.getBestLastKnownPosition(locManager));
		}
		startLocationUpdate();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Only the nearest list is saved and restored; search results are never cached.
		if (listType == LIST_TYPE.NEAREST)
			listAdapter.saveToCache(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// loadFromCache replaces the adapter's whole data list with the cached one, dropping
		// anything already held.
		if (listType == LIST_TYPE.NEAREST)
			listAdapter.loadFromCache(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(getPackageName(), ">OnStop");
		// Undoes the registrations made in startLocationUpdate; the next onStart registers again
		// through onStartList.
		locManager.removeUpdates(this);
		Log.d(getPackageName(), "<OnStop");
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Registers on every focus gain, so the tab widget's refresh goes to whichever list
		// activity is in front.
		if(hasFocus) {
			final TabWidget tabWidget = (TabWidget)getParent();
			tabWidget.setRefreshListener(this);
		}

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webcamlist_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = false;            

		if (item.getItemId() == R.id.menu_refresh) {
			// Sends the last known position through the normal fix path, so the duplicate filter
			// can still drop it when the list is not empty.
			onLocationChanged(LocationHelper.getBestLastKnownPosition(locManager));
			bResult= true; 
		} else {
			bResult = super.onOptionsItemSelected(item);
		}                
		return bResult;
	}
	
	/**
	 * Location Listener implementation.
	 */
	@Override
	public void onLocationChanged(Location loc) {
		// Null is ignored, so callers may pass a missing last known position. A search list
		// ignores every fix.
		if (loc == null || listType == LIST_TYPE.SEARCH)
			return;
		Log.d(getPackageName(), ">OnLocationChanged");
		
		
		// First, filter out duplicate(or very near) location fix
		if (!listAdapter.isEmpty() && !LocationHelper.isBetterLocation(loc, latestLoc)) {
			Log.d(getPackageName(), "<OnLocationChanged filtered out by duplicate location fix");
			return;
		}

		synchronized(loc) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			if (Log.isLoggable(getPackageName(), Log.DEBUG)) {
				Log.d(getPackageName(), "-New location time= "+sdf.format(new Date(loc.getTime()))+", provider="+loc.getProvider()+", acc="+loc.getAccuracy()+", lon="+loc.getLongitude()+", lat="+loc.getLatitude());
			}
			
			// Stored before the tasks start, so the next fix is compared against this one.
			latestLoc = loc;
		}

		// then recenter some data
		new WebcamLoaderTask(new RandonneursProvider()).execute(loc);
		// Each task constructor calls setRefreshingStart and each onPostExecute calls
		// setRefreshingStop, so these two tasks give two starts and two stops.
		new WebcamLoaderTask(new TravelProvider()).execute(loc);
		
		Log.d(getPackageName(), "<OnLocationChanged");
	}
	
	/**
	 * Called when item is selected.
	 */
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(getPackageName(), ">OnListItemClick");
        
        // The row object is the adapter's WebcamData at that position, which the tab widget then
        // opens in its detail view.
        final WebcamData data = (WebcamData) getListView().getItemAtPosition(position);
        final TabWidget tabWidget = (TabWidget)getParent();
		tabWidget.openDetail(data);
		Log.d(getPackageName(), "<OnListItemClick");
    }
	
	/**
	 * Start (or restart) register this activity for location update.
	 */
	private void startLocationUpdate() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean useNetworkProvider = preferences.getBoolean("use_network_provider", true);
		boolean useGpsProvider = preferences.getBoolean("use_gps_provider", true);
		// The dialog is offered when any provider the preferences ask for is disabled, not only
		// when all are.
		if ((useGpsProvider && !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) ||
			(useNetworkProvider && !locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
			// ask user for enabling at least one provider
			askForProviderActivation();
		// The network provider is also used when GPS is not wanted, so with both preferences off
		// the network provider is still registered; 10 * 1000 ms gives a minimum of 10 seconds
		// between updates.
		if(useNetworkProvider || !useGpsProvider)
			locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 1000, LocationHelper.MIN_DISTANCE, this);
		if(useGpsProvider)
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000, LocationHelper.MIN_DISTANCE, this);
	}

	/**
	 * If GPS and/or Network providers are disabled, we ask the user for them.
	 */
	private void askForProviderActivation() {
		if (!askedForProvider) {
			askedForProvider = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final Resources res = getResources();
			builder.setMessage(R.string.provider_activation_question)
			       .setCancelable(true)
			       .setPositiveButton(res.getText(R.string.yes), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // This action string opens the system location source settings screen.
			        	   Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
			               startActivity(intent);
			           }
			       })
			       .setNegativeButton(res.getText(R.string.no), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	

	/**
	 * Location listener implementation
	 * 
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText( this,
		                provider+" provider enabled",
		                Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Any other status value produces no log line and no toast.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			notifyStatusChanged("Status Changed: Out of Service");
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			notifyStatusChanged("Status Changed: Temporarily Unavailable");
			break;
		case LocationProvider.AVAILABLE:
			notifyStatusChanged("Status Changed: Available");
			break;
		}
	}
	
	private void notifyStatusChanged(String s) {
		Log.v(getPackageName(), s);
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * After WebcamLoaderTask has found some Webcam, add it to the list.
	 * @param result
	 * @param latestLoc
	 */
	public synchronized void handleNewData(List<WebcamData> result, Location latestLoc) {
		Log.d(getPackageName(), ">handleNewData");
		Log.d(getPackageName(), "-handleNewData nb="+(result==null ? "null" : result.size()));
		Log.d(getPackageName(), "-handleNewData acc="+(latestLoc==null ? "null" : latestLoc.getAccuracy()));

		listAdapter.addData(result, latestLoc);
		Log.d(getPackageName(), "<handleNewData");
	}
	
	@Override
	public void refresh() {
		// Only re-registers location updates; the list reloads when the next accepted fix arrives.
		// A search list takes no nearest webcams, so it registers nothing.
		if (listType == LIST_TYPE.NEAREST)
			startLocationUpdate();
	}
	
	
	/**
	 * AsyncTask that calls the backend server to bring "nearest" webcam data.
	 *
	 */
	class WebcamLoaderTask extends AsyncTask<Location, Integer, List<WebcamData>> {
		Location location;
		AbstractProvider provider;
		
		/**
		 * Runs on the thread that creates the task, here the UI thread, and marks the tab as
		 * refreshing until onPostExecute.
		 */
		protected WebcamLoaderTask(AbstractProvider provider) {
			this.provider = provider;
			((TabWidget)getParent()).setRefreshingStart();
		}
		@Override
		protected List<WebcamData> doInBackground(Location... params) {
			assert params.length == 1;
			Log.d("WebcamLoaderTask", ">doInBackground");
			location = params[0];
			// A null location gives an empty list, so onPostExecute adds nothing but still stops
			// the refresh indicator.
			if (location == null) {
				Log.e("WebcamListActivity/doInBackground","No location");
				return new ArrayList<WebcamData>();
			}

			try {
				// The provider takes longitude before latitude.
				List<WebcamData> result = provider.searchWebcamData(location.getLongitude(), location.getLatitude());
				Log.d("WebcamLoaderTask", "<doInBackground nb="+result.size());
				return result;
			} catch (IOException e) {
				Log.e("WebcamListActivity/doInBackground", e == null ? "" : String.valueOf(e.getMessage()));
				Log.d("WebcamLoaderTask", "<doInBackground ex1");
				
				// doInBackground runs on a worker thread, so the toast is posted to the UI thread
				// through the handler.
				alertMessageHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WebcamListActivity.this, "Error loading data", Toast.LENGTH_LONG).show();
					}
				});

			}
			// Null signals failure; onPostExecute treats it like an empty result.
			return null;
		}
		
		@Override
		protected void onPostExecute(List<WebcamData> result) {
			super.onPostExecute(result);
			Log.d("WebcamLoaderTask", ">onPostExecute");
			if (result != null && !result.isEmpty()) {
				// Distances are measured from the best last known position when the result
				// arrives, not from the location that started the task.
				final Location lastKnownPosition = LocationHelper.getBestLastKnownPosition(locManager);
				handleNewData(result, lastKnownPosition);
			}
			((TabWidget)getParent()).setRefreshingStop();
			Log.d("WebcamLoaderTask", "<onPostExecute");
		}
	}
	
	/**
	 * AsyncTask that calls the backend server to bring "search results" webcam data.
	 *
	 */
	class WebcamSearchTask extends AsyncTask<String, Integer, List<WebcamData>> {
		AbstractProvider provider;
		
		protected WebcamSearchTask(AbstractProvider provider) {
			this.provider = provider;
			((TabWidget)getParent()).setRefreshingStart();
		}
		@Override
		protected List<WebcamData> doInBackground(String... params) {
			assert params.length == 1;
			Log.d("WebcamLoaderTask", ">doInBackground");
			String query = params[0];
			// onStartSearch trims the query, so a blank query arrives here empty and returns an
			// empty list without calling the provider.
			if (query == null || query.length() == 0) {
				Log.e("WebcamListActivity/doInBackground","No location");
				return new ArrayList<WebcamData>();
			}

			try {
				List<WebcamData> result = provider.searchWebcamData(query);
				Log.d("WebcamLoaderTask", "<doInBackground nb="+result.size());
				return result;
			} catch (IOException e) {
				Log.e("WebcamListActivity/doInBackground", e == null ? "" : String.valueOf(e.getMessage()));
				Log.d("WebcamLoaderTask", "<doInBackground ex1");

				alertMessageHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WebcamListActivity.this, "Error loading data", Toast.LENGTH_LONG).show();
					}
				});

			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<WebcamData> result) {
			super.onPostExecute(result);
			Log.d("WebcamLoaderTask", ">onPostExecute");
			
			if (result != null && !result.isEmpty()) {
				// Search results also get distances and sorting, from the current last known
				// position, when it is non-null.
				final Location lastKnownPosition = LocationHelper.getBestLastKnownPosition(locManager);
				handleNewData(result, lastKnownPosition);
			}
			((TabWidget)getParent()).setRefreshingStop();
			Log.d("WebcamLoaderTask", "<onPostExecute");
		}
	}

}
