/*
 * Stores, reads and deletes webcam records in the WEBCAMS table through OnCamDBOpenHelper. Each
 * method that queries or writes opens a handle from the helper and closes it in finally, so no
 * connection outlives a call and separate calls share no transaction. Rows are split by the
 * iscache flag: saveToCache replaces the cached set wholesale, while plain inserts keep whatever
 * flag the record carries. cdate is written only on insert.
 */
package ch.calnotec.oncam.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import ch.calnotec.oncam.data.WebcamData;

import java.util.ArrayList;
import java.util.List;

public class WebcamsDAO 
{	
	private OnCamDBOpenHelper dbHelper = null;
	
	public WebcamsDAO(Context context)
	{
		dbHelper = new OnCamDBOpenHelper(context);
	}
	
	public void deleteDatabase()
	{
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getWritableDatabase();
			dbHelper.deleteDatabase(db);
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	public boolean insert(WebcamData webcamData)
	{
		if (webcamData == null)
		{
			throw new IllegalArgumentException("No data to insert");
		}
		
		// A single insert stamps cdate with the current time. SQLiteDatabase.insert returns the
		// new row id or -1, so any positive id counts as success.
		Long now = Long.valueOf(System.currentTimeMillis());
		ContentValues values = buildValues(webcamData);
		values.put(OnCamDBOpenHelper.TABLE_WEBCAMS_CDATE, now);		
		
		SQLiteDatabase db = null;
		
		try
		{
			db = dbHelper.getWritableDatabase();
	    	
			return db.insert(OnCamDBOpenHelper.TABLE_WEBCAMS, null, values) > 0;			
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}	
	
	/**
	 * All rows of one call share the same cdate. Returns true when at least one row was written,
	 * so an empty list gives false. A SQLiteException is logged and also gives false, while rows
	 * already written stay in the table.
	 */
	public boolean insert(List<WebcamData> webcamDataList)
	{		
		if (webcamDataList == null)
		{
			throw new IllegalArgumentException("No data to insert");
		}
		
		SQLiteDatabase db = null;
		
		try
		{
		    int nb = 0;
		    
			db = dbHelper.getWritableDatabase();
			
			Long now = Long.valueOf(System.currentTimeMillis());			
			
			for (WebcamData webcamData : webcamDataList)
			{
				ContentValues values = buildValues(webcamData);
			
				values.put(OnCamDBOpenHelper.TABLE_WEBCAMS_CDATE, now);
				
				nb += db.insert(OnCamDBOpenHelper.TABLE_WEBCAMS, null, values) > 0 ? 1 : 0;
			}
						
			return nb > 0;
		}
		catch (SQLiteException e)
		{
		    try
		    {
		        Log.e(getClass().getPackage().getName(), "Not saving webcam due to a SQL Exception" + (e == null ? "" : e.getMessage()));
		    }
		    catch (Exception e2)
		    {
		        
		    }
		    return false;
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}		
	}
	
	/**
	 * Maps every stored column except the id and cdate. Callers add cdate themselves, and update
	 * leaves it unchanged. Booleans are stored as 1 or 0, which the "=1" and "=0" filters and the
	 * getInt check in list rely on.
	 */
	private ContentValues buildValues(WebcamData webcamData)
	{
	    ContentValues values = new ContentValues();
        
        values.put(OnCamDBOpenHelper.TABLE_WEBCAMS_LON, webcamData.getLon());
        values.put(OnCamDBOpenHelper.TABLE_WEBCAMS_LAT, webcamData.getLat());
        values.put(OnCamDBOpenHelper.TABLE_WEBCAMS_ALT, webcamData.getAlt());          
        values.put(OnCamDBOpenHelper.TABLE_WEBCAMS_TITLE, webcamData.getTitle());                        
        values.put(OnCamDBOpenHelper.TABLE_WEBCAMS_URL, webcamData.getUrl());             
        values.put(OnCamDBOpenHelper.TABLE_WEBCAMS_ISPERSO, webcamData.isPerso());
        values.put(OnCamDBOpenHelper.TABLE_WEBCAMS_ISCACHE, webcamData.isCache());
        
        return values;
	}	
	
	public boolean update(WebcamData webcamData)
	{
		if (webcamData == null)
		{
			throw new IllegalArgumentException("No data to update");
		}
		
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getWritableDatabase();
	    	
	    	ContentValues values = buildValues(webcamData);
	    	
	    	// Built by concatenation, so a record whose id is still null yields "idwebcam=null".
	    	// That matches no row, and update returns false.
	    	String where = OnCamDBOpenHelper.TABLE_WEBCAMS_IDWEBCAM + "=" + webcamData.getIdWebcam();
	    	int count = db.update(OnCamDBOpenHelper.TABLE_WEBCAMS, values, where, null);
	    	    	
	    	return count > 0;
		}
		catch(SQLiteException e)
		{
		    try
		    {
		        Log.e(getClass().getPackage().getName(), "Not saving webcam due to a SQL Exception" + (e == null ? "" : e.getMessage()));
		    }
		    catch (Exception e2)
		    {
		        
		    }
		    return false;
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}		
	}
	
	public boolean delete(WebcamData webcamData)
	{		
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getWritableDatabase();
	    				    	
	    	// As in update, the row is found by id, so a record never read back from the database
	    	// deletes nothing.
	    	String where = OnCamDBOpenHelper.TABLE_WEBCAMS_IDWEBCAM + "=" + webcamData.getIdWebcam();
	    	int count = db.delete(OnCamDBOpenHelper.TABLE_WEBCAMS, where, null);
	    					
	    	return count > 0;
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}		
	}	
	
	public List<WebcamData> list()
	{
	    return list(null);
	}

    public List<WebcamData> listCache()
    {
        return list(OnCamDBOpenHelper.TABLE_WEBCAMS_ISCACHE + "=1");
    }
	
    public List<WebcamData> listFavorites()
    {
        return list(OnCamDBOpenHelper.TABLE_WEBCAMS_ISCACHE + "=0");
    }
    
	/**
	 * A null where returns every row. The cursor is read by position, so the order of the column
	 * array fixes indices 0 to 6 below. iscache and cdate are not selected, so returned records
	 * always have isCache false.
	 */
	public List<WebcamData> list(String where)
	{
		List<WebcamData> lstWebcams = new ArrayList<WebcamData>();
		
		String[] columns = new String[]{OnCamDBOpenHelper.TABLE_WEBCAMS_LON, 
				  						OnCamDBOpenHelper.TABLE_WEBCAMS_LAT,
				  						OnCamDBOpenHelper.TABLE_WEBCAMS_ALT,
				  						OnCamDBOpenHelper.TABLE_WEBCAMS_TITLE,
				  						OnCamDBOpenHelper.TABLE_WEBCAMS_URL,
				  						OnCamDBOpenHelper.TABLE_WEBCAMS_ISPERSO,
				  						OnCamDBOpenHelper.TABLE_WEBCAMS_IDWEBCAM};
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			cursor = db.query(OnCamDBOpenHelper.TABLE_WEBCAMS, columns, where, null, null, null, null);
			
			while (cursor.moveToNext())
			{
				WebcamData data = new WebcamData();
				
				data.setLon(cursor.getFloat(0));
				data.setLat(cursor.getFloat(1));
				data.setAlt(cursor.getFloat(2));
				data.setTitle(cursor.getString(3));
				data.setUrl(cursor.getString(4));
				// Stored booleans come back as integers, and only 1 counts as true.
				data.setPerso(cursor.getInt(5) == 1);
				data.setIdWebcam(cursor.getInt(6));
				
				lstWebcams.add(data);
			}
		
			return lstWebcams;		
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * Loads every row and compares urls. The cache test reads the argument's own flag, not the
	 * stored row's, because list does not load iscache. With includeCache false, an argument
	 * marked as cache is never reported as found.
	 */
	public boolean exists(WebcamData webcamData, boolean includeCache)
	{
		boolean found = false;
		
		if (webcamData != null && webcamData.getUrl() != null)
		{
			List<WebcamData> lst = list();
			
			for (WebcamData itWebcamData : lst)
			{			    
				if (itWebcamData.getUrl().equals(webcamData.getUrl()))
				{
				    if (includeCache || !webcamData.isCache())
				    {
				        found = true;
				        break;
				    }
				}
			}
		}
		
		return found;
	}

	/**
	 * Replaces the cached set. It first deletes every iscache=1 row, then flags each given record
	 * as cache, which changes the caller's objects, and inserts them. A failed delete is only
	 * logged, so the insert still runs and can leave old and new cache rows side by side.
	 */
	public void saveToCache(List<WebcamData> data)
	{
	    SQLiteDatabase db = null;
	    
	    try
	    {
	        db = dbHelper.getWritableDatabase();
	        db.delete(OnCamDBOpenHelper.TABLE_WEBCAMS, OnCamDBOpenHelper.TABLE_WEBCAMS_ISCACHE + "=1", null);
	    }
	    catch (Exception e)
	    {
	        try
	        {
	            Log.e("WebcamsDAO", e == null ? "Exception" : e.getMessage());
	        }
	        catch (Exception e2)
	        {
	            
	        }
	    }
	    finally
	    {
            if (db != null)
            {
                db.close();
            }
	    }

	    for (WebcamData item : data)
	    {
	        item.setCache(true);
	    }	    
	    
        insert(data);
	}
}
