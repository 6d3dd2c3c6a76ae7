/*
 * Keeps the rate-app setting as an integer in the rate_app table. The static methods open the
 * shared database, then either update every row or read the first one, and close it again. The
 * instance field, with its getter and setter, is a plain holder that is not tied to the database.
 */
package mike.fart.sounds.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class RateApp {
	private int rate_app_value;
	
	public RateApp(int value) {
		rate_app_value = value;
	}
	
	public int getRateAppValue() {
		return rate_app_value;
	}
	
	public void setRateAppValue(int n) {
		rate_app_value = n;
	}
	
	public static void updateRateApp(Context c, int n) {
		DatabaseDataSource.open(c);
		ContentValues vals = new ContentValues();
		vals.put(MySQLiteHelper.RATE_APP_VALUE, n);
		// A null WHERE clause updates every row. The table holds one value only while it contains
		// just the seeded row.
		DatabaseDataSource.database.update(MySQLiteHelper.TABLE_RATE_APP, vals, null, null);
		DatabaseDataSource.close();
	}
	
	public static void updateNeverRateApp(Context c) {
		DatabaseDataSource.open(c);
		ContentValues vals = new ContentValues();
		vals.put(MySQLiteHelper.RATE_APP_VALUE, -1);
		DatabaseDataSource.database.update(MySQLiteHelper.TABLE_RATE_APP, vals, null, null);
		DatabaseDataSource.close();
	}
	
	public static int getRateAppvalue(Context c) {
		// -1 is returned when the table has no row. This is the same value that updateNeverRateApp
		// stores.
		int ret = -1;
		DatabaseDataSource.openRead(c);
		Cursor cursor = DatabaseDataSource.database.rawQuery("SELECT " + MySQLiteHelper.RATE_APP_VALUE + " FROM " + MySQLiteHelper.TABLE_RATE_APP, null);
		if (cursor.moveToFirst()) {
			ret = cursor.getInt(0);
		}
		cursor.close();
		DatabaseDataSource.close();
		return ret;
	}
}
