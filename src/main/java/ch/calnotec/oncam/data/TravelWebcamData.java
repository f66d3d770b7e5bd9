/*
 * Parses a JSON object whose "webcams" object holds a "webcam" array into webcam records with a
 * user name and user link. Each entry's page url is rewritten into an image url by cutting out its
 * identifier. Entries whose url lacks the expected prefix are logged and left out of the result.
 * Altitude is not read and stays 0.
 */
package ch.calnotec.oncam.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelWebcamData extends WebcamData
{

	private static final long serialVersionUID = 6542726978316645331L;
	
	private String userUrl;
	private String user;

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}
	
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	public static List<WebcamData> read(JSONObject json) throws JSONException
    {
    	List<WebcamData> webcams = new ArrayList<WebcamData> ();
    	
    	JSONArray jsonArray = json.getJSONObject("webcams").getJSONArray("webcam");
	    
    	for (int i = 0  ; i < jsonArray.length() ; i++)
    	{
    		JSONObject jsonWebcam = (JSONObject)jsonArray.get(i);
    		
    		TravelWebcamData webcam = new TravelWebcamData();
    		webcam.setLon((float)jsonWebcam.getDouble("longitude"));
    		webcam.setLat((float)jsonWebcam.getDouble("latitude"));    		
    		webcam.setTitle(jsonWebcam.getString("title"));
    		
    		// Extract url (quick & dirty)
    		String url = jsonWebcam.getString("url");
    		
    		// The prefix is 33 characters long, which is what substring(33) drops. For a page path
    		// ending in "1234-lake-view" the id becomes "1234" and the image name "1234.jpg". A
    		// url with no '-' after the prefix makes indexOf return -1, and substring then throws.
    		if (url.startsWith("http://www.webcams.travel/webcam/"))
    		{
    			String id = url.substring(33);
        		id = id.substring(0, id.indexOf('-'));
        		webcam.setUrl("http://images.webcams.travel/webcam/" + id + ".jpg");
        		
        		webcam.setUserUrl(jsonWebcam.getString("user_url"));
        		webcam.setUser(jsonWebcam.getString("user"));
        		    		
        		webcams.add(webcam);	    		
    		}
    		else
    		{
    			Log.d(TravelWebcamData.class.getPackage().getName(), "Cannot extract image url from " + url);
    		}
    	}
    	
    	return webcams;
    }

}
