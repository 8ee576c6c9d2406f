/*
 * Two-outcome callback that hands back a JSON object on success or failure.
 */
package com.velsavex.callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onSuccess(JSONObject json);
    void onFailure(JSONObject json);
}
