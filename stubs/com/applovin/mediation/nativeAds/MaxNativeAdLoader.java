package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandInAds;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the AppLovin MAX native loader: a load fills the views the binder names (or a
 * template view) with a test ad; a tap on it reports a click; the first time the filled view is on
 * screen it reports the ad's revenue, unless the ad was destroyed.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private final Set<MaxAd> destroyed = new HashSet<>();
    private MaxNativeAdListener nativeAdListener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setCustomData(String customData) {
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(final MaxNativeAdView view) {
        StandInAds.load(adUnitId, new Runnable() {
            @Override
            public void run() {
                MaxNativeAdView target = view != null ? view : new MaxNativeAdView(context);
                nativeAdListener.onNativeAdLoaded(target, fill(target));
            }
        }, new StandInAds.Failed() {
            @Override
            public void onFailed(MaxError error) {
                nativeAdListener.onNativeAdLoadFailed(adUnitId, error);
            }
        });
    }

    /**
     * In this stub it only stops a later revenue report; MAX's destroy also releases the native
     * ad's resources.
     */
    public void destroy(MaxAd ad) {
        destroyed.add(ad);
    }

    private MaxAd fill(final MaxNativeAdView view) {
        MaxNativeAdViewBinder b = view.binder;
        View media = new View(context);
        media.setBackgroundColor(Color.rgb(2, 119, 189));
        ColorDrawable icon = new ColorDrawable(Color.rgb(255, 143, 0));
        final MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE, StandInAds.nextRevenue(adUnitId), new AppLovinSdkUtils.Size(0, 0), new MaxNativeAd(media, icon));
        setText(view, b == null ? android.R.id.title : b.titleTextViewId, "Test native ad");
        setText(view, b == null ? 0 : b.bodyTextViewId, "An ad from the ad service stand-in");
        setText(view, b == null ? 0 : b.advertiserTextViewId, "AppLovin");
        setText(view, b == null ? android.R.id.button1 : b.callToActionButtonId, "Install");
        View iconView = b == null ? null : view.findViewById(b.iconImageViewId);
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(icon);
        }
        View mediaGroup = b == null ? null : view.findViewById(b.mediaContentViewGroupId);
        if (mediaGroup instanceof ViewGroup) {
            ((ViewGroup) mediaGroup).removeAllViews();
            ((ViewGroup) mediaGroup).addView(media, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAdListener.onNativeAdClicked(ad);
            }
        };
        view.setOnClickListener(click);
        View cta = view.findViewById(b == null ? android.R.id.button1 : b.callToActionButtonId);
        if (cta != null) {
            cta.setOnClickListener(click);
        }
        view.onShown = new Runnable() {
            private boolean reported;

            @Override
            public void run() {
                if (!reported && !destroyed.contains(ad) && revenueListener != null) {
                    reported = true;
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        };
        if (view.isAttachedToWindow()) {
            view.post(view.onShown);
        }
        return ad;
    }

    private static void setText(View view, int id, String text) {
        View target = id == 0 ? null : view.findViewById(id);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
    }
}
