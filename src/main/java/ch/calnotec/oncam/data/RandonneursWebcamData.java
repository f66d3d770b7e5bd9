/*
 * Turns a JSON object whose "webcams" array wraps each entry in a "webcam" object into webcam
 * records that carry an azimuth and their own url, one record per array element.
 */
package ch.calnotec.oncam.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandonneursWebcamData extends WebcamData
{
	private static final long serialVersionUID = 6542726978316645331L;
	
	float azi;
	/**
	 * Kept apart from the inherited url: the accessors below override the base pair, so
	 * buildValues and other callers see this field, and the base field is not set here.
	 */
	String url;
	
	public float getAzi() {
		return azi;
	}
	public void setAzi(float azi) {
		this.azi = azi;
	}	
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public static List<WebcamData> read(JSONObject json) throws JSONException
    {
    	List<WebcamData> webcams = new ArrayList<WebcamData> ();
    	
    	JSONArray jsWebcams = json.getJSONArray("webcams");
	    
    	for (int i = 0 ; i < jsWebcams.length() ; i++)
    	{
    		// A missing key or a non-object element aborts the whole read instead of skipping that
    		// entry.
    		JSONObject jsonWebcam = ((JSONObject)jsWebcams.get(i)).getJSONObject("webcam");
    		
    		RandonneursWebcamData webcam = new RandonneursWebcamData();
    		webcam.setLon((float)jsonWebcam.getDouble("lon"));
    		webcam.setLat((float)jsonWebcam.getDouble("lat"));
    		webcam.setAlt((float)jsonWebcam.getDouble("alt"));
    		webcam.setAzi((float)jsonWebcam.getDouble("azi"));    		
    		webcam.setTitle(jsonWebcam.getString("title"));
    		webcam.setUrl(jsonWebcam.getString("url"));	    		    		
    		
    		webcams.add(webcam);
    	 }
    	
    	return webcams;
    }

}
