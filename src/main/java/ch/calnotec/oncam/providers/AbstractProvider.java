/*
 * Fetches webcam lists over HTTP and leaves the parsing to subclasses. Each subclass builds a
 * request URI in its two search methods and passes it to loadData. loadData issues a GET and hands
 * the response body stream to the subclass's readWebcams. A non-200 status, a missing body or any
 * exception is logged and turned into an empty list, so callers get no exception from loadData.
 */
package ch.calnotec.oncam.providers;

import android.util.Log;

import ch.calnotec.oncam.data.WebcamData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AbstractProvider {

	public abstract List<WebcamData> searchWebcamData( double lon, double lat ) throws IOException;
	
	public abstract List<WebcamData> searchWebcamData( String query ) throws IOException;
	
	protected abstract List<WebcamData> readWebcams( InputStream is ) throws IOException;
	
	/**
	 * Effectue la requete au site et obtient sa réponse
	 */
	protected List<WebcamData> loadData( String uri ) {
		DefaultHttpClient hc = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet( uri );		

		HttpResponse response = null;
		try {
			response = hc.execute( getRequest );
			int sc = response.getStatusLine().getStatusCode();
			// Only 200 counts as success; redirects or errors that the client does not resolve
			// itself end here with an empty list.
			if ( sc != HttpStatus.SC_OK ) {
				Log.w( getClass().getPackage().getName(), "Error " + sc + " while retrieving data from " + uri );
				return new ArrayList<WebcamData>(1);
			}

			HttpEntity he = response.getEntity();
			if ( he == null ) {
				Log.w( getClass().getPackage().getName(), "Error " + sc + " while retrieving data from " + uri );
				return new ArrayList<WebcamData>(1);
			}

			InputStream is = null;
			try {
				is = he.getContent();
				return readWebcams( is );
			} finally {
				if ( is != null ) {
					is.close();
				}
				// After the stream is closed, consuming the entity releases the underlying
				// connection.
				he.consumeContent();
			}
		} catch ( Exception e ) {
			// Aborting the request frees the connection when reading or parsing fails part way.
			getRequest.abort();
			Log.w( getClass().getPackage().getName(), "Error while loading data from " + uri + ": " + ( e == null ? "" : e.toString() ) );
			return new ArrayList<WebcamData>(1);
		}
	}
	
}
