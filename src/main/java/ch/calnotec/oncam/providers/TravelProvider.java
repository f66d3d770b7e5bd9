/*
 * Queries the webcams.travel REST API in JSON format, using the list_nearby method for a position
 * and the search.webcams method for text, with per_page capped at NB_WEBCAMS_IN_LIST. Both
 * searches go through the inherited loadData, and readWebcams turns the body into WebcamData
 * through TravelWebcamData.read.
 */
package ch.calnotec.oncam.providers;

import android.util.Log;

import ch.calnotec.oncam.OnCamConstants;
import ch.calnotec.oncam.data.TravelWebcamData;
import ch.calnotec.oncam.data.WebcamData;
import ch.calnotec.oncam.helpers.IOHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelProvider extends AbstractProvider {

	@Override
	public List<WebcamData> searchWebcamData(double lon, double lat)
			throws IOException {
    	List<WebcamData> webcams = null;
		try {
			Log.d(getClass().getPackage().getName(), ">loadWebcamDataTravel" );
			// This API takes longitude as lng, not clon; lon 8.5 and lat 47.3 give
			// "&lng=8.5&lat=47.3&per_page=" followed by the list size.
			String uri = new StringBuilder()
					.append( "http://api.webcams.travel/rest?devid=YOUR_WEBCAMS_TRAVEL_DEVID&format=json" )					
					.append( "&method=wct.webcams.list_nearby" )
					.append( "&lng=" )
					.append( lon )
					.append( "&lat=" )
					.append( lat )					
					.append( "&per_page=" )
					.append( OnCamConstants.NB_WEBCAMS_IN_LIST )
					.toString();				
			webcams = loadData( uri );
			Log.d(getClass().getPackage().getName(), new StringBuilder().append( "<loadWebcamDataTravel nb=" ).append( webcams == null ? "null" : webcams.size() ).toString() );
		} catch ( Exception e ) {
			Log.e(getClass().getPackage().getName(), "Exception: " + ( e != null && e.getMessage() != null ? e.getMessage() : "" ) );
			webcams = new ArrayList<WebcamData>();
		}
		
		return webcams;
	}

	@Override
	public List<WebcamData> searchWebcamData(String query) throws IOException {
		Log.d(getClass().getPackage().getName(), ">searchWebcamDataTravel" );
		// The text is trimmed and URL-encoded with the default charset. A null query throws here,
		// because this method has no catch.
		String uri = new StringBuilder()
				.append( "http://api.webcams.travel/rest?devid=YOUR_WEBCAMS_TRAVEL_DEVID&format=json" )					
				.append( "&method=wct.search.webcams" )
				.append( "&query=" )
				.append( URLEncoder.encode( query.trim() ) )
				.append( "&per_page=" )
				.append( OnCamConstants.NB_WEBCAMS_IN_LIST )
				.toString();
		
		List<WebcamData> webcams = loadData( uri );
		Log.d(getClass().getPackage().getName(), new StringBuilder().append( "<searchWebcamDataTravel nb=" ).append( webcams == null ? "null" : webcams.size() ).toString() );
		
		return webcams;
	}

	@Override
	protected List<WebcamData> readWebcams(InputStream is) throws IOException {
		List<WebcamData> webcams = null;
    	
		String s = IOHelper.convertStreamToString( is );		
		// An empty or null body gives an empty list.
		if ( s == null || s.length() == 0 ) {
			webcams = new ArrayList<WebcamData>();
		} else {
			
	        try {    	
	    		JSONObject jo = new JSONObject( s );
	    		webcams = TravelWebcamData.read( jo );
	        } catch( JSONException e ) {
	            Log.e( getClass().getPackage().getName(), "Exception: " + ( e == null ? "null" : e.getMessage() ) );
	            webcams = new ArrayList<WebcamData>(1);
	        }
		}
		
    	return webcams;
	}

}
