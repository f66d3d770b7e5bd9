/*
 * Holds one webcam's position, title, image url and bookkeeping flags, and is shared by the JSON
 * parsers that fill it and by the database code that stores and reloads it. It is Serializable,
 * but the bitmap is transient, so a deserialized instance comes back with a null bitmap.
 */
package ch.calnotec.oncam.data;

import android.graphics.Bitmap;
import android.location.Location;

import java.io.Serializable;

public class WebcamData implements Serializable
{
	private static final long serialVersionUID = 6542726978316645351L;
	
	/**
	 * Row id from the database. list fills it, and update and delete match rows on it. Freshly
	 * parsed records leave it null.
	 */
	protected Integer idWebcam;
	
	protected float lon;
	protected float lat;
	protected float alt;
	protected String url;
	protected String title;
	protected int cachedDistance;
	
    protected transient Bitmap bitmapData;
    private String lastModifiedString;
    private boolean isPerso = false;
    /**
     * Marks the rows that saveToCache replaces as a group. listCache and listFavorites split
     * stored rows on this flag.
     */
    private boolean isCache = false;
	
    private int statusCode;
    
    public int getCachedDistance() {
		return cachedDistance;
	}

	public void setCachedDistance(int cachedDistance) {
		this.cachedDistance = cachedDistance;
	}
	
	public Integer getIdWebcam() {
		return idWebcam;
	}

	public void setIdWebcam(Integer idWebcam) {
		this.idWebcam = idWebcam;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getLon() {
		return lon;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getAlt() {
		return alt;
	}

	public void setAlt(float alt) {
		this.alt = alt;
	}
	
	public Bitmap getBitmapData() {
		return bitmapData;
	}
	
	public void setBitmap(Bitmap bmImg) {
		this.bitmapData = bmImg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Builds a fresh Location on each call, widening the stored floats to doubles. The provider
	 * name is only a label.
	 */
	public Location getLocation()
	{
		Location location = new Location("WebcamData");
		location.setLongitude(this.lon);
		location.setLatitude(this.lat);
		location.setAltitude(this.alt);	
		
		return location;
	}
	
	public void setLastModified(String lastModifiedString) {
		this.lastModifiedString = lastModifiedString;
	}
	
	public String getLastModified()
	{
		return this.lastModifiedString;
	}

	public boolean isPerso() {
		return isPerso;
	}

	public void setPerso(boolean isPerso) {
		this.isPerso = isPerso;
	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
