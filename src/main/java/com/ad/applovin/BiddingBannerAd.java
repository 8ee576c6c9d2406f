/*
 * Manages one bidding banner from the AppLovin MAX SDK inside a caller-supplied RelativeLayout.
 * init builds the MaxAdView and its container; showAd either requests a new ad or, if the cached
 * one is still fresh, notifies ApplovinAd right away. The SDK callbacks onAdLoaded and
 * onAdDisplayed move the shared state (loadedAd, loadedTime, adSize) between loaded and consumed.
 * showAdView then places the view using the size clamped by updateLayoutParams. Auto refresh is
 * stopped after every request, so each new ad comes from an explicit loadAd call.
 */
package com.ad.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;
import com.velsavex.advertise.DisplayUtil;
import com.velsavex.advertise.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the ad view's listener in init, so SDK callbacks land on this instance and update
 * the cache fields that showAd and getValidAd read.
 */
public class BiddingBannerAd implements MaxAdViewAdListener {

    private MaxAdView adView = null;
    private String adId = "";
    private int adIndex = -1;
    private RelativeLayout.LayoutParams layoutParams;
    private int flags = 0;
    private Activity activity;
    private RelativeLayout parentLayout;
    private RelativeLayout adContainer;

    private int cachedIndex = -1;

    /**
     * Set by onAdLoaded and never cleared, so callers should go through getValidAd rather than
     * read this field directly.
     */
    public MaxAd loadedAd = null;

    private ApplovinAd applovinAd;
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    Configuration configuration;
    /**
     * Load timestamp in milliseconds, with 0 meaning nothing has loaded or the last load was
     * already displayed.
     */
    private long loadedTime = 0;
    /**
     * Creative size from the last onAdLoaded, in the dp units that updateLayoutParams clamps and
     * then converts to pixels.
     */
    AppLovinSdkUtils.Size adSize;
    /**
     * Clamp bounds in dp: the two maxima can be replaced from config inside updateLayoutParams,
     * while the minima stay fixed.
     */
    int maxHeight = 70;
    int maxWidth = 420;
    int minHeight = 30;
    int minWidth = 300;

    // The cached ad is valid for a number of seconds, overridable by config
    private boolean isCacheValid() {
        // The validity window is in seconds, because the elapsed time below is divided by 1000.
        long validTime = applovinAd.defaultCacheAdValidateTime;
        long currentTime = System.currentTimeMillis();
        if (JniHelper.hasConfigKey("bidding_banner_effective_time"))
            validTime = JniHelper.getIntConfig("bidding_banner_effective_time");
        // Integer division truncates, so with a 120 s window an ad loaded 120,900 ms ago counts as
        // 120 s and is still valid, while one loaded 121,000 ms ago is expired.
        if ((currentTime - this.loadedTime) / 1000 > validTime) {
            JniHelper.reportEventName("BiddingDefaultBannerAd " + "超过了Banner有效期");
            Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "超过了Banner有效期");
            return false;
        }
        return true;
    }

    public MaxAd getValidAd() {
        // Checking loadedTime first means a never-loaded or already-displayed ad returns null
        // without logging or reporting an expiry.
        if (loadedTime != 0 && isCacheValid()) {
            return loadedAd;
        }
        return null;
    }

    public void hideAd() {

        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "hideAd" + " id=" + adId + " index=" + adIndex);

        if (this.adContainer != null) {
            // Only the banner's own container is emptied, so the parent layout and the container
            // stay in place for the next showAdView.
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
        }

        if (adView !=null){
            // The extra parameter is set before stopAutoRefresh so it is already in effect when
            // refresh is stopped.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        }

    }

    public void init(ApplovinAd applovinAd, Activity act, String adUnit, int index, RelativeLayout parentLayout) {
        this.adId = adUnit;
        this.adIndex = index;

        // One MaxAdView per instance, bound to the ad unit given to init, and reused for every
        // later load and show.
        this.adView = new MaxAdView(adUnit, act);
        this.adView.setCustomData(applovinAd.getAdYwInfo());

        this.parentLayout = parentLayout;
        // The container is attached at once at bottom centre, 55 dp tall, until updateLayoutParams
        // replaces its params on the first show.
        adContainer = new RelativeLayout(act);
        activity = act;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dpToPx(activity, 55.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentLayout.addView(adContainer, layoutParams);

        this.applovinAd = applovinAd;
        this.adView.setListener(this);

        // Fires for each paid impression: every one is reported to ApplovinAd, but the revenue log
        // string is sent only when the lowercased network name contains "bidding" or "exchange".
        this.adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd maxAd) {
                double revenue = maxAd.getRevenue();
                applovinAd.reportAdImpressionRevenue(maxAd);
                Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "onAdRevenuePaid:" + ApplovinAd.doubleTransitionString(revenue, 20));
                String revenueLog = "广告展示价值" + "-banner-" + maxAd.getNetworkName().toLowerCase() + "-" + ApplovinAd.doubleTransitionString(revenue, 8);
                if (maxAd.getNetworkName().toLowerCase().contains("bidding") || maxAd.getNetworkName().toLowerCase().contains("exchange")) {
                    applovinAd.reportRevenue(revenueLog);
                }
                Logger.log(JniHelper.getSdkConfig().adName, "revenueLogs:" + revenueLog);
            }
        });
        // The view spans the container's width at the height of the bannerHeight dimension
        // resource; showAdView later adjusts only its gravity or alignment rules.
        int height = activity.getResources().getDimensionPixelSize(R.dimen.bannerHeight);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
    }

    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "loadAd" + " id=" + adId + " index=" + adIndex);

        if (adView != null) {
            // Adaptive sizing is requested before loadAd so that this request uses it.
            adView.setExtraParameter("adaptive_banner", "true");
            adView.loadAd();
            // Stopping refresh right after the request keeps the SDK from swapping ads on its own,
            // so a new ad arrives only when showAd calls loadAd again.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
            JniHelper.reportAdEventWithObj(AdType.BANNER, AdEvent.REQUEST, new AdEventParameter(adId));
            JniHelper.reportEventName(AdLogStrings.bannerRequestCall);
        } else {
            // With no view built (init not called), only a failure event is reported and nothing
            // is requested.
            JniHelper.reportEventName(AdLogStrings.defaultBannerInitFail);
        }
    }


    public void updateLayoutParams() {
        configuration = activity.getResources().getConfiguration();
        orientation = configuration.orientation;

        // With no loaded size yet, height starts at 50 dp, and width starts at the configured
        // banner width or WRAP_CONTENT.
        int adHeight = 50;
        // WRAP_CONTENT is negative, so it always falls below minWidth and is clamped to 300 dp
        // below.
        int adWidth = applovinAd._cur_banner_width > 0 ? applovinAd._cur_banner_width : RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (adSize != null) {
            adHeight = adSize.getHeight();
            adWidth = adSize.getWidth();
            // The config maxima are read only once an ad size is known, and they then stay in the
            // fields for later calls.
            if (JniHelper.hasConfigKey("default_banner_max_height")) {
                maxHeight = JniHelper.getIntConfig("default_banner_max_height");
            }
            if (JniHelper.hasConfigKey("default_banner_max_width")) {
                maxWidth = JniHelper.getIntConfig("default_banner_max_width");
            }
        }
        // Example: a 728x90 creative with no config becomes 420x70 dp; a 320x50 creative passes
        // through unchanged.
        if (adHeight > maxHeight) {
            Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "超过最大高度限制:" + maxHeight);
            adHeight = maxHeight;
        } else if (adHeight < minHeight) {
            Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "低于最小高度限制:" + minHeight);
            adHeight = minHeight;
        }

        if (adWidth > maxWidth) {
            Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "超过最大宽度限制:" + maxWidth);
            adWidth = maxWidth;
        } else if (adWidth < minWidth) {
            Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "低于最小宽度限制:" + minWidth);
            adWidth = minWidth;
        }

        // Both dimensions are in dp here and are converted to pixels for the actual container
        // params.
        layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(activity, adWidth),
                DisplayUtil.dpToPx(activity, adHeight));

        // An unrecognised alignment adds no rules, so RelativeLayout places the container at the
        // parent's top-left corner, offset only by the margins.
        switch (applovinAd._cur_banner_algin) {
            case "bottom_right":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case "bottom_left":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case "bottom_center":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case "top_right":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case "top_left":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case "top_center":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            default:
                break;
        }

        // Margins come from ApplovinAd's current banner settings in dp and are applied whatever
        // the alignment.
        layoutParams.setMargins(DisplayUtil.dpToPx(activity, applovinAd._cur_banner_marginLeft),
                DisplayUtil.dpToPx(activity, applovinAd._cur_banner_marginTop),
                DisplayUtil.dpToPx(activity, applovinAd._cur_banner_marginRight),
                DisplayUtil.dpToPx(activity, applovinAd._cur_banner_marginBottom));
        adContainer.setLayoutParams(layoutParams);
    }

    public void showAd() {


        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "showAd" + " id=" + adId + " index=" + adIndex + " #Align=" + applovinAd._cur_banner_algin);

        JniHelper.reportEventName(AdLogStrings.enterDefaultBannerShow);

        // The layout is refreshed before branching, so the container picks up the current size and
        // alignment even when a reload is triggered.
        updateLayoutParams();

        // Three cases: never loaded (or already displayed) reloads, expired reloads, and a fresh
        // cached ad is handed straight to ApplovinAd without a new request.
        if (loadedTime == 0) {
            loadAd();
        } else if (!isCacheValid()) {
            JniHelper.reportEventName(AdLogStrings.biddingBannerExpired);
            loadAd();
        } else {
            JniHelper.reportEventName(AdLogStrings.biddingBannerUnshown);
            applovinAd.biddingBannerLoaded();
        }
    }

    public void showAdView() {
        if (parentLayout != null) {
            parentLayout.setVisibility(View.VISIBLE);
        }

        // Every child of the parent is removed so the container can be re-added below with freshly
        // computed params; anything else in that layout is dropped too.
        if (parentLayout.getChildCount() > 0) {
            parentLayout.removeAllViews();
        }
        updateLayoutParams();
        parentLayout.addView(adContainer, layoutParams);


        if (adContainer != null) {
            // Removing the view from the container first detaches it, because addView throws if
            // the view still has a parent.
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
        }

        // The FrameLayout branch matches the params set in init; once the view has been added to
        // the RelativeLayout container, its params are converted to that layout's type and the
        // first branch applies.
        if (adView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(adParams);
        } else if (adView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
            adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            adView.setLayoutParams(adParams);
        }

        adContainer.addView(adView);
        adContainer.setVisibility(View.VISIBLE);

        // Request success is reported here, when the view is shown, rather than in onAdLoaded.
        JniHelper.reportAdEventWithObj(AdType.BANNER, AdEvent.REQUEST_SUCCESS, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.bannerRequestSuccess);

        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "showAdView" + " id=" + adId + " index=" + adIndex);

    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "onAdClicked");
        JniHelper.reportAdEventWithObj(AdType.BANNER, AdEvent.CLICK, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.bannerClick);
    }

    @Override
    public void onAdCollapsed(final MaxAd maxAd) {
        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "onAdCollapsed");
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        JniHelper.reportEventName(AdLogStrings.bannerShowFail);
        // Only reported; the cache is left as is, so loadedTime keeps its value and the same ad
        // can be offered again by showAd while still valid.
        JniHelper.reportAdEventWithObj(AdType.BANNER, AdEvent.SHOW_FAIL, new AdEventParameter(adId, maxError.getCode(), maxError.getMessage()));
        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "onAdDisplayFailed");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Shared flag on ApplovinAd; it is cleared again in onAdHidden.
        applovinAd.bannerIsShow = true;
        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "onAdDisplayed");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country", AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode());
            jsonObject.put("network_name", maxAd.getNetworkName());
            jsonObject.put("adunit_id", maxAd.getAdUnitId());
            jsonObject.put("adunit_format", maxAd.getFormat().getLabel());
            jsonObject.put("placement", maxAd.getPlacement());
            jsonObject.put("creative_id", maxAd.getCreativeId());
            jsonObject.put("revenue", maxAd.getRevenue());
        } catch (JSONException exception) {

        }
        JniHelper.reportAdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST_SUCCESS);
        JniHelper.reportAdEventWithObj(AdType.BANNER, AdEvent.SHOW_SUCCESS, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.bannerShowSuccess);
        JniHelper.reportEventName(AdLogStrings.totalBannerShowSuccess);
        applovinAd.reportAdDisplay();

        // Marks the ad as consumed: the next showAd reloads and getValidAd returns null, though
        // loadedAd itself is kept.
        loadedTime = 0;
    }

    @Override
    public void onAdExpanded(final MaxAd maxAd) {
        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "onAdExpanded");
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "onAdHidden");
        applovinAd.bannerIsShow = false;
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

        // There is no retry here and the cache fields are untouched, so the next attempt waits for
        // another showAd.
        JniHelper.reportAdEventWithObj(AdType.BANNER, AdEvent.REQUEST_FAIL, new AdEventParameter(adId, maxError.getCode(), maxError.getMessage()));
        JniHelper.reportEventName(AdLogStrings.bannerRequestFail);
        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "onAdLoadFailed #id=" + adId + " #index=" + adIndex + "  #code=" + maxError.getCode() + " #msg=" + maxError.getMessage());

    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        loadedAd = maxAd;
        // This timestamp starts the validity window that isCacheValid measures.
        loadedTime = System.currentTimeMillis();
        // The size is stored for updateLayoutParams, which uses it on the next showAd or
        // showAdView.
        adSize = maxAd.getSize();
        Logger.log(JniHelper.getSdkConfig().adName, "BiddingDefaultBannerAd " + "onAdLoaded #id=" + adId + " #index=" + adIndex + " #NetworkName=" + maxAd.getNetworkName() + " #appLovinAdSize=" + adSize.getWidth() + "x" + adSize.getHeight());

        // ApplovinAd is notified both here and on the fresh-cache path in showAd, so it receives
        // the same signal whether the ad is new or cached.
        applovinAd.biddingBannerLoaded();
    }
}
