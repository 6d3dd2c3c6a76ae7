/*
 * Stores favorite names as rows of the favorites table. Each method opens the shared database
 * through DatabaseDataSource, runs one insert, delete or query, and closes the database again
 * before it returns, so no call relies on another leaving it open. Writes go through open and
 * reads go through openRead.
 */
package mike.fart.sounds.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class Favorite {
	public static void insertFavorite(Context c, String favorite_name) {
		DatabaseDataSource.open(c);
	    ContentValues values = new ContentValues();
	    values.put(MySQLiteHelper.FAVORITES_COLUMN_FAVORITE_NAME, favorite_name);
	    DatabaseDataSource.database.insert(MySQLiteHelper.TABLE_FAVORITES, null, values);
	    DatabaseDataSource.close();
	}
	
	public static void deleteFavorite(Context c, String favorite_name) {
		DatabaseDataSource.open(c);
		// LIKE with no wildcard in the name matches case-insensitively for ASCII letters in
		// SQLite, so deleting "Abc" also removes "abc".
		DatabaseDataSource.database.delete(MySQLiteHelper.TABLE_FAVORITES, "favorite_name LIKE ?", new String[] { String.valueOf(favorite_name) });
		DatabaseDataSource.close();
	}
	
	public static boolean doesFavoriteExist(Context c, String favorite_name) {
		boolean ret;
		
		DatabaseDataSource.openRead(c);
		
		String MY_QUERY = "SELECT favorite_name FROM favorites WHERE favorite_name LIKE ?";
		
		// This uses the same LIKE match as deleteFavorite, so existence is also checked without
		// regard to ASCII case.
		Cursor cursorSync = DatabaseDataSource.database.rawQuery(MY_QUERY, new String[] { String.valueOf(favorite_name) });
		
		int records = cursorSync.getCount();
		
		cursorSync.close();
		
		DatabaseDataSource.close();
		
		if ( records > 0 ) {
			ret = true;
		} else {
			ret = false;
		}
		
		return ret;
	}
	
	public static String[] getAllFavorites(Context c) {
		
		DatabaseDataSource.openRead(c);
		
		// SQLite's default byte order puts capital letters before lowercase, so "Zed" sorts ahead
		// of "apple".
		Cursor cursor = DatabaseDataSource.database.rawQuery("SELECT favorite_name FROM favorites ORDER BY favorite_name", null);
		
		// The array is sized from the row count so the loop fills every slot. An empty table gives
		// a zero-length array, not null.
		String[] favoritesArray = new String[cursor.getCount()];
		
		int i = 0;
		if (cursor.moveToFirst()) {
			do {
				favoritesArray[i] = cursor.getString(0);
				i++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		DatabaseDataSource.close();
		return favoritesArray;
	}
}
