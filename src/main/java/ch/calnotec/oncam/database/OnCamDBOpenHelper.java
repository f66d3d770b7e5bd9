/*
 * Defines the single WEBCAMS table and lets SQLiteOpenHelper create or migrate it when the
 * database is opened. WebcamsDAO builds its rows, queries and where clauses from the column-name
 * constants, so the create statement and those callers must change together.
 */
package ch.calnotec.oncam.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OnCamDBOpenHelper extends SQLiteOpenHelper
{	
	public static final String TABLE_WEBCAMS = "WEBCAMS";
	
	public static final String TABLE_WEBCAMS_IDWEBCAM = "idwebcam";
	public static final String TABLE_WEBCAMS_LON = "lon";
	public static final String TABLE_WEBCAMS_LAT = "lat";
	public static final String TABLE_WEBCAMS_ALT = "alt";
	public static final String TABLE_WEBCAMS_URL = "url";		
	public static final String TABLE_WEBCAMS_TITLE = "title";	
	public static final String TABLE_WEBCAMS_CDATE = "cdate";
	public static final String TABLE_WEBCAMS_ISPERSO = "isperso";
	public static final String TABLE_WEBCAMS_ISCACHE = "iscache";

	private static final String DATABASE_NAME = "oncam.db";
	/**
	 * Raising this makes the framework call onUpgrade with the stored and new versions, so a new
	 * column needs both a bump and an upgrade branch.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_WEBCAMS 
											     + " (" + TABLE_WEBCAMS_IDWEBCAM + " INTEGER PRIMARY KEY AUTOINCREMENT, "
											     + TABLE_WEBCAMS_LON + " FLOAT,"
											     + TABLE_WEBCAMS_LAT + " FLOAT,"
											     + TABLE_WEBCAMS_ALT + " FLOAT,"
											     + TABLE_WEBCAMS_URL + " TEXT,"
											     + TABLE_WEBCAMS_TITLE + " TEXT,"
											     + TABLE_WEBCAMS_CDATE + " INTEGER,"
											     + TABLE_WEBCAMS_ISPERSO + " BOOLEAN,"
											     + TABLE_WEBCAMS_ISCACHE + " BOOLEAN)";
	
	/**
	 * Package-private, so only code in this package, such as WebcamsDAO, creates helpers.
	 */
	OnCamDBOpenHelper(Context ctx)
	{
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{		
		// Version 1 databases are rebuilt from scratch and lose their rows. Version 2 gets the
		// iscache column with default 0, so existing rows count as non-cache and appear in
		// listFavorites. Any other version pair does nothing.
		if (oldVersion == 1)
		{			
			db.execSQL("DROP TABLE " + TABLE_WEBCAMS);		
			onCreate(db);
		}
		else if (oldVersion == 2 && newVersion == 3)
		{			
			db.execSQL("ALTER TABLE " + TABLE_WEBCAMS + " ADD " + TABLE_WEBCAMS_ISCACHE + " BOOLEAN default 0");
		}		
	}
	
	/**
	 * WARNING: drops and recreates the webcams table, losing all stored data.
	 * 
	 * @param db
	 */
	public void deleteDatabase(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE " + TABLE_WEBCAMS);		
		onCreate(db);
	}
}
