/*
 * Adds a net_type entry to the parameter map from the active connection reported by
 * ConnectivityManager, giving "wifi", "mobile" or an empty string.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velsavex.statistics.params.processor.AbstractParamsProcessor;

import java.util.Map;

public class NetworkParams extends AbstractParamsProcessor {
    private final Context context;

    public NetworkParams(Context context) {
        this.context = context;
    }

    private String getNetworkType() {
        // The empty string stays when there is no active network, the service is missing, the type
        // is something else such as Ethernet, or any exception occurs, for example without the
        // network-state permission.
        String netType = "";
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        netType = "wifi";
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        netType = "mobile";
                    }
                }
            }
        } catch (Exception e) {
        }
        return netType;
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> Params) {
        Params.put("net_type", getNetworkType());
        return Params;
    }
}
