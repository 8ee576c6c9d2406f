package lib.core.track.api.impl.config;

import android.content.Context;
import android.os.Build;

import lib.core.base.ContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Athena's request parameters (outside code, not to be had here): the device and app
 * fields that every request to the Athena service carries. Only the members the SDK calls.
 */
public class RequestParams {

    public static JSONObject create() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("os", "android");
        params.put("osv", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        Context context = ContextHolder.getContext();
        if (context != null) {
            params.put("pkg", context.getPackageName());
        }
        return params;
    }
}
