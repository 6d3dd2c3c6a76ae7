package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK, which is not served here: initialising does nothing.
 */
public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
