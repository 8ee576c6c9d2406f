/*
 * Receives either the config data on success or a failure message.
 */
package com.velsavex.statistics;

import org.json.JSONObject;

public interface ConfigCallback {
    void onSuccess(JSONObject data);
    void onFailure(String info);
}
