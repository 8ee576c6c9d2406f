/*
 * Base reporting contract extended by the interstitial, banner-load and offerwall reporters. Every
 * method takes the ad type and placement first, then details for that event: a message, an event
 * name with JSON parameters, or credit data.
 */
package ads.report;

import org.json.JSONObject;

public interface ReportListener {
    void reportShow(com.ironsource.sdk.data.d_2.e_2 adType, String placement);

    void reportClose(com.ironsource.sdk.data.d_2.e_2 adType, String placement);

    void reportError(com.ironsource.sdk.data.d_2.e_2 adType, String placement, String message);

    void reportEvent(com.ironsource.sdk.data.d_2.e_2 adType, String placement, String event, JSONObject params);

    void reportClick(com.ironsource.sdk.data.d_2.e_2 adType, String placement);

    void reportCredit(com.ironsource.sdk.data.d_2.e_2 adType, String placement, com.ironsource.sdk.data.a data);
}
