/*
 * Wraps the Android 6 runtime-permission calls for activities. A caller tests with
 * isAtLeastOnePermissionRequired and, when it returns true, calls checkForPermission; the answer
 * arrives later in the activity's onRequestPermissionsResult. Write-settings access is a separate
 * special permission, granted on a system settings screen rather than in a dialog.
 */
package mike.fart.sounds.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Runtime permissions and the system write-settings permission.
 */
public class PermissionUtils {

    /**
     * Returns at the first permission not granted; an empty list gives false.
     */
    public static boolean isAtLeastOnePermissionRequired(Activity activity, ArrayList<String> permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the permissions not yet granted; the answer comes to the activity's
     * onRequestPermissionsResult with requestCode. actionName words the explanation shown when the
     * user refused before.
     */
    public static void checkForPermission(Activity activity, ArrayList<String> permissions, int requestCode, String actionName) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Only the missing permissions go into the request, so granted ones are not asked
                // for again.
                missing.add(permission);
                // True only after the user refused once without choosing not to be asked again;
                // one toast shows for each such permission.
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    Toast.makeText(activity, "This permission is needed for the " + actionName + ".", Toast.LENGTH_LONG).show();
                }
            }
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public static boolean hasSystemWritePermission(Context context) {
        // This permission is not part of the runtime dialog; it is granted on the system screen
        // opened below.
        return Settings.System.canWrite(context);
    }

    public static void askForSystemWritePermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens this app's own entry on that screen. No result comes back, so
        // callers must check hasSystemWritePermission again afterwards.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
