/*
 * Defines the app's SQLite schema: a favorites table of names and a rate_app table seeded with a
 * single row holding 0. onCreate builds both when the database is first opened, and onUpgrade
 * simply reruns it. IF NOT EXISTS keeps existing tables, but the seed insert runs again each time.
 */
package mike.fart.sounds.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	//favorites fields
	public static final String TABLE_FAVORITES 					= "favorites";
	public static final String FAVORITES_COLUMN_FAVORITE_NAME 	= "favorite_name";
	private static final String CREATE_FAVORITES_TABLE = "CREATE TABLE IF NOT EXISTS " 
	        + TABLE_FAVORITES 					+ "(" 
	        + FAVORITES_COLUMN_FAVORITE_NAME 	+ " VARCHAR" 
	        + ")";
	
	//rate app fields
	public static final String TABLE_RATE_APP 	= "rate_app";
	public static final String RATE_APP_VALUE 	= "rate_app_value";
	private static final String CREATE_RATE_APP_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_RATE_APP					+ "("
			+ RATE_APP_VALUE					+ " INTEGER"
			+ ")";
	/**
	 * This is the single row that RateApp updates with no WHERE clause and reads back as the first
	 * row.
	 */
	private static final String RATE_APP_VALUE_0 = "INSERT INTO " + TABLE_RATE_APP + " VALUES ('" + 0 +"')";
	
	//database info
	private static final String DATABASE_NAME = "database_fart_sound_machine.db";
	/**
	 * Raising this number makes the helper call onUpgrade on the next open.
	 */
	private static final int DATABASE_VERSION = 1;

	public MySQLiteHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_FAVORITES_TABLE);
		database.execSQL(CREATE_RATE_APP_TABLE);
		database.execSQL(RATE_APP_VALUE_0);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This reruns the same statements, so the tables survive and one more seed row with value
		// 0 is inserted.
		onCreate(db);
	}

}
