/*
 * Keeps one SQLite helper and one database handle in static fields that the favorites and rate-app
 * code share. open or openRead creates the helper with the given context on first use and replaces
 * the handle; close releases it through the helper.
 */
package mike.fart.sounds.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseDataSource {

	public static SQLiteDatabase database = null;
	public static MySQLiteHelper dbHelper = null;
	
	public DatabaseDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}
	
	public static void open(Context c) throws SQLException {
		if ( dbHelper == null ) {
			dbHelper = new MySQLiteHelper(c);
		}
		// This reassigns the static handle, so each open replaces whatever handle an earlier
		// caller was holding.
		database = dbHelper.getWritableDatabase();
	}
	
	public static void openRead(Context c) throws SQLException {
		if ( dbHelper == null ) {
			dbHelper = new MySQLiteHelper(c);
		}
		database = dbHelper.getReadableDatabase();
	}
	
	public static void close() {
		if ( dbHelper != null ) {
			dbHelper.close();
		}
	}
}
