/*
 * Caches the device one-id. initOneId starts the manager and marks it ready, and getOneId only
 * fetches the id after that, keeping the first non-empty value.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class OneIdHelper {
    private static boolean oneIdReady = false;

    private static String cachedOneId = "";


    public static String getOneId() {
        // A non-empty id is reused from then on; an empty one makes the next call ask again.
        if (!TextUtils.isEmpty(cachedOneId)) {
            return cachedOneId;
        }

        if (com.transsion.sdk.oneid.OneIdManager.isEnabled()) {
            AthenaUtils.logger.debug("OneID isEnable = true");
            // Before a successful initOneId this yields an empty string.
            cachedOneId = oneIdReady ? com.transsion.sdk.oneid.OneIdManager.getInstance().getId() : "";
        }

        return cachedOneId;
    }

    public static void initOneId(Context context, int delay) {
        try {
            com.transsion.sdk.oneid.OneIdManager.init(context, delay);

            // Stays false when init throws, so getOneId keeps returning an empty string.
            oneIdReady = true;
        } catch (Exception ex) {
            AthenaUtils.logger.error(Log.getStackTraceString(ex));
        }
    }
}
