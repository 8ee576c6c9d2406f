/*
 * Single-method callback that hands a JSONObject result to its implementer.
 */
package com.velsavex.advertise;

import org.json.JSONObject;

public interface AdClickCallback {
    void onResult(JSONObject result);
}
