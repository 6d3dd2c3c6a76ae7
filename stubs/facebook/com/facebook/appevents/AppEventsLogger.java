package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's app events logger: the activate and deactivate events are only logged.
 */
public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
        Log.d("AppEvents", "activate " + applicationId);
    }

    public static void deactivateApp(Context context, String applicationId) {
        Log.d("AppEvents", "deactivate " + applicationId);
    }
}
