package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for the AppLovin MAX app-open ad (see FullScreenAd); it shows over the given activity.
 */
public class MaxAppOpenAd extends FullScreenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
        // The cast makes this stub accept only an Activity; MAX's app-open ad takes any Context,
        // such as the application's.
        super(adUnitId, (Activity) context, MaxAdFormat.APP_OPEN);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
