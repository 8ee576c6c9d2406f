/*
 * Records one ad event and turns it into the JSON object that is reported: its format, event type,
 * optional details and creation time. toJson maps the two enums to their numeric codes. It lifts
 * the ad id out of the AdEventParameter to the top level and nests the other details under
 * ad_info.
 */
package com.velsavex.statistics.tracking;

import org.json.JSONException;
import org.json.JSONObject;

import com.velsavex.statistics.config.AdEventType;
import com.velsavex.statistics.config.AdFormat;
import com.velsavex.statistics.util.StatisticsUtils;

public class AdEventRecord {
    private AdFormat adType;
    private AdEventType adStatus;
    private AdEventParameter adInfo;
    private Long timestamp = 0L;

    AdEventRecord(){
        timestamp = System.currentTimeMillis();
    }

    public AdEventRecord(AdFormat type, AdEventType status) {
        this.adStatus = status;
        this.adType = type;
        this.timestamp = System.currentTimeMillis();
    }

    public AdEventRecord(AdFormat type, AdEventType status, AdEventParameter adInfo) {
        this.adStatus = status;
        this.adType = type;
        this.adInfo = adInfo;
        this.timestamp = System.currentTimeMillis();
    }

    public JSONObject toJson(){
        try {
            JSONObject json = new JSONObject();
            json.put("ad_type",adType.formatCode);
            json.put("ad_status",adStatus.eventCode);
            if (adInfo != null){
                // The id goes in only when StatisticsUtils.isBlankString says it is not blank.
                if ( !StatisticsUtils.isBlankString(adInfo.getAdId())){
                    json.put("ad_id",adInfo.getAdId());
                }
                json.put("ad_info",adInfo.toJson());
            }

            json.put("time", timestamp);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException. The caller then gets an empty object
        // rather than a partly filled one.
        return new JSONObject();
    }
}
