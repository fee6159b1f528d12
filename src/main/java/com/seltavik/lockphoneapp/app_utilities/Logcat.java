package com.seltavik.lockphoneapp.app_utilities;

import android.util.Log;

/** Logs only while a deep link's logs parameter has switched logging on **/
public class Logcat {

    public static boolean PHONE_GUARD_ALLOW_LOG = false;

    public static void e(String tag, String message) {
        if (PHONE_GUARD_ALLOW_LOG) {
            Log.e(tag, message);
        }
    }
}
