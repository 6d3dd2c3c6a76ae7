/*
 * Loads a persistent user ID, and the time it was first created, from SharedPreferences, creating
 * and saving both on the first run. initializeUserID must run before the getters; until then they
 * return 0 and null.
 */
package mike.fart.sounds.helpers;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Date;

public class UserUtils {

    private static int userID;
    private static Date userIDgeneratedDatetime;
    private static String SHARED_PREFS_NAME = "SHARED_PREFS";

    public static void initializeUserID(Activity activity) {

        SharedPreferences sharedPreferences = Helper.getPreferencesMy(activity, SHARED_PREFS_NAME);
        // -1 marks a missing ID. A new random ID is saved in its place, so later runs read the
        // same one back.
        userID = sharedPreferences.getInt("APP_USER_ID", -1);

        if(userID == -1) {
            userID = Utils.getRandomInt(0, 1000000);
            Helper.updateSharedPreferencesInt(activity, SHARED_PREFS_NAME, "APP_USER_ID", userID);
        }

        // --- Get user id generated datetime
        long userIDgeneratedDatetime_millis = sharedPreferences.getLong("APP_USER_ID_DATETIME_MILLIS", -1);

        // The same -1 check applies to the creation time, which is stored in milliseconds.
        if(userIDgeneratedDatetime_millis == -1) {
            userIDgeneratedDatetime_millis = System.currentTimeMillis();
            Helper.updateSharedPreferencesLong(activity, SHARED_PREFS_NAME,"APP_USER_ID_DATETIME_MILLIS", userIDgeneratedDatetime_millis);
        }

        // -- Save the date
        userIDgeneratedDatetime = new Date(userIDgeneratedDatetime_millis);
    }

    public static int getUserID() {
        return userID;
    }

    public static Date getUserIDgeneratedDatetime() {
        return userIDgeneratedDatetime;
    }

}
