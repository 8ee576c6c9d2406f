/*
 * Carries the details of one ad event (ad id, result code, message and tag) and turns them into
 * JSON. toJson writes only the fields that hold a value. adId is left out of that JSON, and
 * AdEventRecord reads it through getAdId instead.
 */
package com.velsavex.statistics.tracking;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdEventParameter {
    private int code;
    private String msg;
    private String tag;
    private String adId;

    public AdEventParameter(String adId,int code,String msg,String tag) {
        this.code = code;
        this.msg = msg;
        this.tag = tag;
        this.adId = adId;
    }


    public String getAdId() {
        return adId;
    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            // A code of 0 counts as absent, so a zero code is never written.
            if (code!=0){
                json.put("code",code);
            }
            if (!TextUtils.isEmpty(msg)){
                json.put("msg",msg);
            }
            if (!TextUtils.isEmpty(tag)){
                json.put("tag",tag);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "AdEventParameter{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", tag='" + tag + '\'' +
                ", adId='" + adId + '\'' +
                '}';
    }
}
