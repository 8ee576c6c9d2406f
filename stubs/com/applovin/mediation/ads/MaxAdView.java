package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandInAds;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Stand-in for the AppLovin MAX banner view: a load fills it with a test banner (320x50 dp); the
 * first time a loaded banner is on screen it reports displayed and its revenue; a tap reports a
 * click; with auto refresh on, it loads a new banner every 30 seconds.
 */
public class MaxAdView extends FrameLayout {
    public static final long REFRESH_MILLIS = 30000;
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private MaxAd displayedAd;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            StandInAds.MAIN.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setCustomData(String customData) {
    }

    /**
     * Does nothing in this stub; MAX applies extra parameters such as "adaptive_banner" to the
     * banner.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        StandInAds.load(adUnitId, new Runnable() {
            @Override
            public void run() {
                final MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, StandInAds.nextRevenue(adUnitId), new AppLovinSdkUtils.Size(320, 50), null);
                loadedAd = ad;
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setText("Test banner ad");
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.rgb(46, 125, 50));
                banner.setGravity(Gravity.CENTER);
                banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(ad);
                    }
                });
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onAdLoaded(ad);
                reportDisplayed();
            }
        }, new StandInAds.Failed() {
            @Override
            public void onFailed(MaxError error) {
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    /**
     * Refresh runs here only after this call, every fixed 30 s; MAX banners refresh on their own
     * once loaded, at the interval set for the ad unit.
     */
    public void startAutoRefresh() {
        StandInAds.MAIN.removeCallbacks(refresh);
        StandInAds.MAIN.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        StandInAds.MAIN.removeCallbacks(refresh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandInAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                reportDisplayed();
            }
        });
    }

    private void reportDisplayed() {
        if (loadedAd != null && loadedAd != displayedAd && isAttachedToWindow()) {
            displayedAd = loadedAd;
            listener.onAdDisplayed(displayedAd);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(displayedAd);
            }
        }
    }
}
