/*
 * Holds the merged webcam list shown by the list activity and a parallel list of precomputed row
 * labels. addData appends a batch, recomputes distances to the given location, sorts by ascending
 * distance, drops entries whose URL or title was already seen and rebuilds the labels, so label i
 * describes webcam i. getView reads both lists by position. loadFromCache swaps in the list stored
 * in the cache database, and saveToCache writes a copy of the current list in a background task.
 */
package ch.calnotec.oncam.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.calnotec.oncam.base.R;
import ch.calnotec.oncam.data.RandonneursWebcamData;
import ch.calnotec.oncam.data.TravelWebcamData;
import ch.calnotec.oncam.data.WebcamData;
import ch.calnotec.oncam.database.WebcamsDAO;
import ch.calnotec.oncam.helpers.LabelHelper;
import ch.calnotec.oncam.helpers.TypeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebcamListAdapter extends BaseAdapter {
	private List<WebcamData> data;
	private List<PrecachedData> precachedData;
	private Context context;
	LayoutInflater inflater;
	/**
	 * Read once in the constructor from the "Units" preference; TypeHelper.getUnit matches
	 * case-sensitively and maps anything else, null included, to the unknown unit.
	 */
	short unit;
	
	private static final String PROVIDER_RANDONNEURS = "Provider: www.randonneurs.ch";
	private static final String PROVIDER_TRAVEL = "Provider: webcams.travel";
	
	public WebcamListAdapter(Context c) {
		this.context = c;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String sunit = preferences.getString("Units", null);
		this.unit = TypeHelper.getUnit(sunit);
	}
	
	public List<WebcamData> getData() {
		return data;
	}
	
	@Override
	public int getCount() {
		return data == null || data.isEmpty() ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end of the list return null instead of throwing.
		return data == null || position >= data.size() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Views are inflated once; a recycled row reuses the holder stored in its tag, so
		// findViewById runs only on inflation.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.webcamlist_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.provider = (TextView) convertView.findViewById(R.id.provider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WebcamData data = (WebcamData) getItem(position);
		PrecachedData pd = null;
		// Labels are looked up by position; a missing entry leaves the detail and provider text of
		// the row unchanged.
		if (precachedData != null && position < precachedData.size())
			pd = precachedData.get(position);
		if (data != null) {
			holder.title.setText(data.getTitle());
		}
		if (pd != null) {
			holder.detail.setText(pd.distanceLabel);
			holder.provider.setText(pd.provider);
		}

		return convertView;
	}
	
	/**
	 * Add new WebcamData into this adapter.
	 * The list is parsed, so data can be re-centered.
	 * @param newData
	 * @param newLocation
	 */
	public synchronized void addData(List<WebcamData> newData, Location newLocation) {
		if (newData != null) {
			if (data == null) {
				// The first batch list itself becomes the adapter's list, and later batches are
				// appended to it.
				data = newData;
			}
			else {
				data.addAll(newData);
			}
			
			synchronized (data) {
				if (precachedData == null)
					precachedData = new ArrayList<PrecachedData>(data.size());
				else
					precachedData.clear();
				
				// first, set calculated distance
				if (newLocation != null) {
					for(WebcamData it : data) {
						// distanceTo gives meters as a float, cut to an int: 1234.9 m becomes
						// 1234. With a null location the previous cached distances stay.
						it.setCachedDistance((int)(newLocation.distanceTo(it.getLocation())));
					}
				}
				
				// then sort by distance
				Collections.sort(data, new WebcamDistanceComparator());
				
				// remove doubles
				removeDoubles();
				
				if(data == null)
					Log.e("oncam", "Impossible error");
				
				// set label to webcams
				for(WebcamData it : data) {
					PrecachedData pd = new PrecachedData();
					pd.distanceLabel = LabelHelper.getDistanceLabel(it.getCachedDistance(), unit);

					// Labels depend on the concrete class; any other WebcamData subclass gets a
					// null provider label.
					if(it instanceof RandonneursWebcamData)
						pd.provider = PROVIDER_RANDONNEURS;
					else if(it instanceof TravelWebcamData)
						pd.provider = PROVIDER_TRAVEL;
					
					precachedData.add(pd);
				}
			}
			
			// what about location fix loss?
			notifyDataSetChanged();
		}
	}	
	
	private final class WebcamDistanceComparator implements Comparator<WebcamData> {
		
		@Override
		public int compare(WebcamData o1, WebcamData o2) {
			// Math.signum reduces the difference to -1, 0 or 1, e.g. 300 - 1200 gives -1; a null
			// entry compares equal to anything.
			return o1 != null && o2 != null ? (int)Math.signum(o1.getCachedDistance() - o2.getCachedDistance()) : 0;
		}
	}
	
	private final synchronized void removeDoubles() {
		Log.d(this.getClass().getPackage().getName(), "Removing Doubles");
		List<WebcamData> lstNew = new ArrayList<WebcamData>();
		Set<String> foundUrl = new HashSet<String>();
		Set<String> foundTitle = new HashSet<String>();
		
		synchronized (data) {
			for(WebcamData dataIt : data) {
				// An entry is dropped if either its URL or its title was already seen; two null
				// URLs count as equal, since HashSet accepts one null.
				if(!foundUrl.contains(dataIt.getUrl()) && !foundTitle.contains(dataIt.getTitle())) {
					foundUrl.add(dataIt.getUrl());
					foundTitle.add(dataIt.getTitle());
					lstNew.add(dataIt);
				}
			}
			// Replaces the list with a new one, so earlier references to the old list no longer
			// see changes.
			data = lstNew;
		}
	}
	
	/**
	 * Save current data to cache database.
	 */
	public void saveToCache(Context context) {
		// Copied on the calling thread so the background save works on a snapshot that later
		// addData calls do not change.
		List<WebcamData> dataCopied = new ArrayList<WebcamData>();
		dataCopied.addAll(data);
		new SaveToCacheTask(context).execute(dataCopied);
	}

	public void loadFromCache(Context context) {
		WebcamsDAO dao = new WebcamsDAO(context);
		// Only the webcam list is replaced; the precomputed labels are left as they were.
		data = dao.listCache();
		notifyDataSetChanged();
	}
	
	private static class SaveToCacheTask extends AsyncTask<List<WebcamData>, Integer, Integer> {
		Context context;
		
		public SaveToCacheTask(Context context) {
			this.context = context;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected Integer doInBackground(List<WebcamData>... data) {
			WebcamsDAO dao = new WebcamsDAO(context);
			// Saves the single list passed to execute.
			dao.saveToCache(data[0]);
			return null;
		}
		
	}

	static class ViewHolder {
		TextView title;
		TextView detail;
		TextView provider;
	}
	
	/**
	 * Built in addData so getView only sets text and does no formatting.
	 */
	static class PrecachedData {
		String	distanceLabel;
		String	provider;
	}
}
