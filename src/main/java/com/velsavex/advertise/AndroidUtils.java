/*
 * Two static helpers: look up a string resource by name, and vibrate.
 */
package com.velsavex.advertise;

import android.content.Context;
import android.os.Vibrator;

public class AndroidUtils {




    public static String getStringByName(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        int identifier = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getResources().getString(identifier);
    }


    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

}
