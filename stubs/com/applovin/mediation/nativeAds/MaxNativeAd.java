package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the assets of a loaded AppLovin MAX native ad.
 */
public class MaxNativeAd {
    private final View mediaView;
    private final Drawable icon;

    public MaxNativeAd(View mediaView, Drawable icon) {
        this.mediaView = mediaView;
        this.icon = icon;
    }

    public View getMediaView() {
        return mediaView;
    }

    /**
     * Always null in this stub; MAX returns an icon view when the serving network supplies one.
     */
    public View getIconView() {
        return null;
    }

    public Drawable getIcon() {
        return icon;
    }
}
