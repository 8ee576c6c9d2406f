package com.velsavex.advertise;

import android.content.Context;
import android.os.Vibrator;

public class AndroidUtils {




    /**
     * Looks up a string resource by name in this app's package. An unknown name gives id 0, and
     * getString then throws Resources.NotFoundException.
     */
    public static String getStringByName(Context environment, String str) {
        int identifier = environment.getResources().getIdentifier(str, "string", environment.getPackageName());
        return environment.getResources().getString(identifier);
    }


    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

}
