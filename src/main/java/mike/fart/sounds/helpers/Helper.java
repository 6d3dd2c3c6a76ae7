/*
 * Static helpers whose only state is three fixed title tables. Sound lookups index those tables,
 * so a screen's button index must match the table order. Each preference writer opens the named
 * private file and commits at once. copyFileFromAssetsToSdCardFolder joins the tables to
 * ExternalStorageUtils: a title becomes both the asset name and the name of the copy.
 */
package mike.fart.sounds.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared helpers of the screens: preferences, the sound titles, screen and network facts, and the
 * copy of a sound to storage.
 */
public class Helper {

    /**
     * The regular sounds, in the order the screens index them. Each has
     * assets/fart-sounds/&lt;title&gt;.mp3.
     */
    private static final String[] SOUND_TITLES = {
            "Windy Fart", "Trumpet Fart", "Rigid Fart", "Wet Fart", "Drive By Farting",
            "Fart Noises", "Fart Trail", "Oopsy Daisy Fart", "Squeaky Fart", "Long Fart",
            "Short Fart", "Bubble Fart", "Bathtub Fart", "Double Fart", "Silent But Deadly",
            "Machine Gun Fart", "Tiny Fart", "Big Fart", "Echo Fart", "Rolling Fart",
            "Balloon Fart", "Sneaky Fart", "Morning Fart", "Whoopee Cushion", "Triple Fart",
            "Slow Fart", "Fast Fart", "Creaky Fart", "Muffled Fart", "Loud Fart",
            "Juicy Fart", "Bean Fart", "Elevator Fart", "Chair Fart", "Sleepy Fart",
            "Giggle Fart", "Thunder Fart", "Motorbike Fart", "Duck Fart", "Popcorn Fart",
            "Rocket Fart", "Grand Finale Fart"
    };

    /** The sounds a rewarded ad unlocks, in assets/fart-sounds/rewards/. */
    private static final String[] REWARD_SOUND_TITLES = { "Royal Fart", "Opera Fart", "Dragon Fart" };

    /** The short sounds that the piano plays, from the regular ones. */
    private static final String[] SHORT_SOUND_TITLES = {
            "Short Fart", "Tiny Fart", "Squeaky Fart", "Bubble Fart", "Duck Fart", "Popcorn Fart"
    };

    /**
     * MODE_PRIVATE keeps the file readable only by this app, and the same name yields the same
     * shared instance within the process.
     */
    public static SharedPreferences getPreferencesMy(Context context, String preferencesName) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static void updateSharedPreferencesBoolean(Context context, String preferencesName, String key, boolean value) {
        // commit writes to disk on the calling thread before returning, so a read right after sees
        // the value.
        getPreferencesMy(context, preferencesName).edit().putBoolean(key, value).commit();
    }

    public static void updateSharedPreferencesInt(Context context, String preferencesName, String key, int value) {
        getPreferencesMy(context, preferencesName).edit().putInt(key, value).commit();
    }

    public static void updateSharedPreferencesLong(Context context, String preferencesName, String key, long value) {
        getPreferencesMy(context, preferencesName).edit().putLong(key, value).commit();
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when no package of that name is
            // installed, which is how the false case is found; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static CharSequence[] getSoundsAdapter(Context context) {
        // clone hands out a copy, so a caller that changes its array cannot reorder the titles
        // other screens index by.
        return SOUND_TITLES.clone();
    }

    public static CharSequence[] getAllSoundTitles() {
        return SOUND_TITLES.clone();
    }

    public static String getSoundTitle(int index) {
        // Valid indexes are 0 to 41; for example, 20 gives "Balloon Fart". Any index outside that
        // range throws ArrayIndexOutOfBoundsException.
        return SOUND_TITLES[index];
    }

    public static String getRewardSoundTitle(int index) {
        // Index 0, 1 or 2 gives "Royal Fart", "Opera Fart" or "Dragon Fart".
        return REWARD_SOUND_TITLES[index];
    }

    public static String[] getAllShortSoundTitles() {
        // A copy again, for the same reason as the full title list.
        return SHORT_SOUND_TITLES.clone();
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Raw pixels of the current display, which change with orientation.
        return metrics.widthPixels;
    }

    /**
     * A text size in sp that shows as textSizeDp density-independent pixels whatever the user's
     * font scale.
     */
    public static float getIndependentTextSize(Context context, int textSizeDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: density 2 and a 1.3 font scale give scaledDensity 2.6, so 20 becomes 20 × 2 /
        // 2.6 ≈ 15.4 sp. That renders at 15.4 × 2.6 = 40 px, the same as 20 dp.
        return textSizeDp * metrics.density / metrics.scaledDensity;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as unavailable; a network that exists but is
        // not connected also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showSimpleInformationalDialog(Activity activity, String message) {
        // A null listener on OK just closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    /** True when the acceleration's size, in g, is over the threshold. */
    public static boolean isDeviceMoved(SensorEvent event, float threshold) {
        // Dividing by standard gravity turns each axis from m/s² into g. An accelerometer lying
        // still reads about (0, 0, 9.81), which is a size of 1.0, so only a threshold above 1
        // separates movement from rest.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        return Math.sqrt(x * x + y * y + z * z) > threshold;
    }

    /**
     * Copies fart-sounds/&lt;fileName&gt;.mp3 (or the reward sound) to
     * &lt;external dir&gt;/&lt;folderOnSdcard&gt;/&lt;fileName&gt;.mp3.
     */
    public static void copyFileFromAssetsToSdCardFolder(View view, String fileName, String folderOnSdcard, boolean isRewardButton) {
        Context context = view.getContext();
        // Reward sounds live in their own asset subfolder, and the copy keeps the plain title
        // either way.
        String assetFolder = isRewardButton ? "fart-sounds/rewards/" : "fart-sounds/";
        File folder = new File(ExternalStorageUtils.getExternalStorageDir(context), folderOnSdcard);
        // The result is not checked; when the folder cannot be made, opening the output file fails
        // and lands in the catch below.
        folder.mkdirs();
        try {
            // The asset stream is opened first and the output file second; ExternalStorageUtils
            // closes both once the copy ends.
            ExternalStorageUtils.copyInpustreamToOutputstream(context.getAssets().open(assetFolder + fileName + ".mp3"),
                    new FileOutputStream(new File(folder, fileName + ".mp3")));
        } catch (IOException e) {
            // No partial copy is left behind to be registered as the sound.
            new File(folder, fileName + ".mp3").delete();
        }
    }
}
