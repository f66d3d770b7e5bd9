/*
 * Searches the randonneurs.ch r1 webcam endpoint either by position or by free text, asking for at
 * most NB_WEBCAMS_IN_LIST results. Both searches build a URI and call the inherited loadData,
 * which feeds the response to readWebcams; that method parses the JSON body through
 * RandonneursWebcamData.read. readWebcamsOld parses a line-based key=value format into the same
 * kind of objects.
 */
package ch.calnotec.oncam.providers;

import android.util.Log;

import ch.calnotec.oncam.OnCamConstants;
import ch.calnotec.oncam.data.RandonneursWebcamData;
import ch.calnotec.oncam.data.WebcamData;
import ch.calnotec.oncam.helpers.IOHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RandonneursProvider extends AbstractProvider {

	
    /**
     * Charge les donnees des webcams à partir de r1
     */
    public List<WebcamData> searchWebcamData( double lon, double lat ) throws IOException {
    	List<WebcamData> webcams = null;
		try {
			Log.d( "WebcamLoaderTask", ">loadWebcamDataRandonneurs" );
			// Longitude goes in clon and latitude in clat; for example lon 8.5 and lat 47.3 give
			// "?clon=8.5&clat=47.3&nb=" followed by the list size.
			String uri = new StringBuilder()
					.append( "http://www.randonneurs.ch/r1/webcams" )
					.append( "?clon=" )
					.append( lon )
					.append( "&clat=" )
					.append( lat )
					.append( "&nb=" )
					.append( OnCamConstants.NB_WEBCAMS_IN_LIST )
					.toString();				
			webcams = loadData( uri );
			Log.d( "WebcamLoaderTask", new StringBuilder().append( "<loadWebcamDataRandonneurs nb=" ).append( webcams == null ? "null" : webcams.size() ).toString() );
		} catch ( Exception e ) {
			Log.e( "WebcamListActivity/loadWebcamDataRandonneurs", "Exception: " + ( e != null && e.getMessage() != null ? e.getMessage() : "" ) );
			Log.d( "WebcamLoaderTask", "<loadWebcamDataRandonneurs(empty)" );
			webcams = new ArrayList<WebcamData>();
		}
		
		return webcams;
    }

    /**
     * Recherche dans Randonneurs.ch les webcams contenant q dans leur libelle
     */
    public List<WebcamData> searchWebcamData( String query ) throws IOException {
		Log.d( getClass().getPackage().getName(), ">searchWebcamDataRandonneurs");
		// The query is trimmed and URL-encoded with the platform default charset, so " Zurich HB "
		// is sent as "Zurich+HB". A null query throws a NullPointerException, which this method
		// does not catch, unlike the position search.
		String uri = new StringBuilder()
				.append( "http://www.randonneurs.ch/r1/webcams" )				
				.append( "?q=" )
				.append(  URLEncoder.encode( query.trim() ) )
				.append( "&nb=" )
				.append( OnCamConstants.NB_WEBCAMS_IN_LIST )
				.toString();
		List<WebcamData> webcams = loadData( uri );
		
		Log.d( getClass().getPackage().getName(), new StringBuilder().append( "<searchWebcamDataRandonneurs nb=" ).append( webcams == null ? "null" : webcams.size() ).toString() );
		
		return webcams;

    }

    
	/**
     * Parse la reponse de Randonneurs et retourne les webcams correspondantes
     */
    protected List<WebcamData> readWebcams( InputStream is ) throws IOException {
    	List<WebcamData> webcams = null;
    	
		String s = IOHelper.convertStreamToString( is );		
		// A null or empty body means no webcams, not a parse error.
		if ( s == null || s.length() == 0 ) {
			webcams = new ArrayList<WebcamData>();
		} else {
	        try {    	
	    		JSONObject jo = new JSONObject( s );
	    		webcams = RandonneursWebcamData.read( jo );
	        } catch( JSONException e ) {
	            Log.e( getClass().getPackage().getName(), "Exception: " + ( e == null ? "null" : e.getMessage() ) );
	            webcams = new ArrayList<WebcamData>(1);
	        }
		}
		
    	return webcams;
    }
    
    
	/**
     * Parse la reponse de Randonneurs et retourne les webcams correspondantes
     */
    protected List<WebcamData> readWebcamsOld( InputStream is ) throws IOException {
      // Each record is six lines in a fixed order: lon, lat, alt, azi, label and webcam, each
      // written as key=value. The value is taken as the text after the first '='.
      String line;
      List<WebcamData> webcams = new ArrayList<WebcamData>();

      BufferedReader br = new BufferedReader( new InputStreamReader( is ), 8000 );
      RandonneursWebcamData webcam;
      while ( true ) {  
        // A fresh object is made on each pass so that every list entry is distinct; the one made
        // on the final pass, which hits end of stream, is discarded.
        webcam = new RandonneursWebcamData();
        line = br.readLine();
        if ( line == null ) {
          break;
        }

        // ignore empty line
        if ( line.length() == 0 ) {
          line = br.readLine();
          if ( line == null ) {
            break;
          }
        }

        // lon=8.536987
        String slon = line.split( "=" )[1];

        // lat=47.374317
        String slat = br.readLine().split( "=" )[1];

        // alt=1000
        String salt = br.readLine().split( "=" )[1];

        // azi=45
        String sazi = br.readLine().split( "=" )[1];

        // label=Bahnhofquive
        webcam.setTitle( br.readLine().split( "=" )[1] );

        // webcam=http://url/to/picture
        webcam.setUrl( br.readLine().split( "=" )[1] );

        // add data
        webcam.setLon( Float.parseFloat( slon ) );
        // Coordinates, altitude and azimuth are parsed as floats; a value that is not a number
        // throws NumberFormatException out of the method.
        webcam.setLat( Float.parseFloat( slat ) );
        webcam.setAlt( Float.parseFloat( salt ) );
        webcam.setAzi( Float.parseFloat( sazi ) );

        webcams.add( webcam );
      }

      return webcams;
    }
}
