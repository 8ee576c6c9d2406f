/*
 * Carries one ad event's code, message, ad id and tag, read through getters and printed by
 * toString. Each constructor sets only some fields, and the rest keep Java defaults: 0 for code
 * and null for strings.
 */
package com.velsavex.configs;

public class AdEventParameter {
    private int code;

    private String msg;

    private String tag;

    private String adId;
    public String getAdId() {
        return adId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTag() {
        return tag;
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

    public AdEventParameter(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public AdEventParameter(String adId,int code, String msg) {
        this.adId = adId;
        this.code = code;
        this.msg = msg;
    }


    /**
     * Leaves code at 0 and msg null, so toString prints code=0, msg='null'.
     */
    public AdEventParameter(String adId) {
        this.adId = adId;
    }
}
