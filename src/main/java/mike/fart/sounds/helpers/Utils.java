package mike.fart.sounds.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Preferences kept by key once initPreferences has run, and random numbers.
 */
public class Utils {

    private static SharedPreferences preferences;
    private static final Random RANDOM = new Random();

    public static void initPreferences(Context context) {
        preferences = Helper.getPreferencesMy(context, "SHARED_PREFS");
    }

    public static boolean getBooleanForKey(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void setBooleanForKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /** A number from min to max, both included. */
    public static int getRandomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
