/*
 * Wraps one AppLovin MAX banner for one config slot: it loads the banner, places it inside a host
 * RelativeLayout and reports its events through JniHelper. setup builds the ad view and an inner
 * container, adds the container to the parent, then preloads with auto refresh stopped. The
 * preloaded flag is the state every path shares: while it is true, a finished load stays off
 * screen and a failed load tries no other config; updateLayout and showAd clear it, so the next
 * loaded ad is attached at once. Container size and alignment come from ApplovinAd fields and the
 * loaded ad size, clamped to dp bounds. A failed display, or a failed load after a show was
 * requested, hands over to applovinAd.showBannerAdByConfigs with the next index.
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

import com.velsavex.advertise.DisplayUtil;
import com.velsavex.advertise.Logger;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setup registers this instance as the ad view listener, so every MAX callback below arrives here.
 */
public class DefaultBannerAd implements MaxAdViewAdListener {

    private Activity activity; //入口activity
    private MaxAdView adView = null; //广告view
    private RelativeLayout parentLayout; //广告容器
    private ApplovinAd applovinAd;
    private String adId = ""; //广告id
    /**
     * Position of this config in the caller's list; failures pass adIndex + 1 so the caller can
     * move to the next config.
     */
    private int adIndex = -1;
    private int retryCount = 0;
    private int lastIndex = -1;
    /**
     * Starts true and is set true again by preloadAd and hideAd. While it is true, onAdLoaded keeps
     * the ad off screen and a failed load tries no other config. updateLayout and showAd clear it.
     */
    private boolean preloaded = true; //是否已预加载

    private RelativeLayout adContainer; //嵌套
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Size of the last loaded ad, null until the first onAdLoaded; while null, updateLayout falls
     * back to the configured width and a 50 dp height.
     */
    AppLovinSdkUtils.Size adSize;
    Configuration configuration;
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Clamp bounds in dp for the container; the two max values can be replaced from config in
     * updateLayout, and they keep the replaced values afterwards.
     */
    int maxHeightDp = 70;
    int maxWidthDp = 420;
    int minHeightDp = 30;
    int minWidthDp = 300;
    /**
     * Last loaded ad; null means nothing is ready to attach, so showAd takes the reload path.
     */
    private MaxAd maxAd = null;

    /**
     * The listener is set before preloadAd runs, so the first load's callbacks already reach this
     * instance.
     */
    public void setup(final ApplovinAd applovinAd, final Activity activity, String adID, final int index, RelativeLayout parentLayout) {
        this.adId = adID;
        this.adIndex = index;
        //初始化
        adView = new MaxAdView(adID, activity);
        // Custom data from applovinAd is set once here and so rides along with every later request
        // from this view.
        adView.setCustomData(applovinAd.getAdYwInfo());
        this.parentLayout = parentLayout;
        //嵌套父布局
        adContainer = new RelativeLayout(activity);
        this.activity = activity;
        // Starting params, bottom-centered with a 55 dp height; updateLayout replaces them before
        // anything is shown.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dp2px(activity, 55.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentLayout.addView(adContainer, layoutParams);
        this.applovinAd = applovinAd;
        adView.setListener(this);
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();
                applovinAd.reportAdImpressionRevenue(ad);
                Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView onAdRevenuePaid:" + ApplovinAd.doubleTransitionString(revenue, 20));
                // Lower-casing makes the bidding/exchange match below case-insensitive.
                String network = ad.getNetworkName().toLowerCase();
                String revenueLog = "广告展示价值-banner-" + network +"-"+ ApplovinAd.doubleTransitionString(revenue, 8);
                // Every paid impression goes to reportAdImpressionRevenue, but only networks whose
                // name contains "bidding" or "exchange" also get the formatted revenue string.
                if (network.contains("bidding") || network.contains("exchange")){
                    applovinAd.reportRevenue(revenueLog);
                }
                Logger.log(JniHelper.getSdkConfig().adName, "revenueLogs:" + revenueLog);
            }
        });
        // The view is the full container width and a fixed resource height; showBannerView later
        // pins it to the container bottom.
        int bannerHeight = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight));
        // The first load starts straight away; since preloaded is true, the result is kept until
        // showAd.
        preloadAd();
    }

    /**
     * Used by showAd when no preloaded ad is ready; preloaded is already false then, so onAdLoaded
     * attaches the result at once.
     */
    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView loadAd id=" + adId + " index=" + adIndex);
        if (adView != null){
            adView.setExtraParameter("adaptive_banner", "true");
            adView.loadAd();
            // Refresh stops only when the key exists and is false; a missing key means refresh
            // stays on.
            if (JniHelper.hasConfigKey("auto_refresh_enable") && !JniHelper.getBooleanConfig("auto_refresh_enable")){
                adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                adView.stopAutoRefresh();
            }else{
                adView.startAutoRefresh();
            }
            JniHelper.reportAdEventWithObj(AdType.BANNER, AdEvent.REQUEST, new AdEventParameter(adId));
            JniHelper.reportEventName(AdLogStrings.bannerRequestCall);
        }else{
            JniHelper.reportEventName(AdLogStrings.defaultBannerInitFail);
        }
    }

    /**
     * Always stops auto refresh, so a banner that is not shown does not keep fetching new ads.
     */
    public void preloadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView preLoadAd id=" + adId + " index=" + adIndex);
        // Set before the request, so the load's callbacks see the ad as preloaded and leave it off
        // screen.
        preloaded = true;
        if (adView != null){
            adView.setExtraParameter("adaptive_banner", "true");
            adView.loadAd();
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
            JniHelper.reportAdEventWithObj(AdType.BANNER, AdEvent.REQUEST, new AdEventParameter(adId));
            JniHelper.reportEventName(AdLogStrings.bannerRequestCall);
        }else{
            JniHelper.reportEventName(AdLogStrings.defaultBannerInitFail);
        }
    }

    /**
     * Clearing preloaded here means any load that ends after this call is attached. Example with
     * no adSize and width 0: WRAP_CONTENT (-2) is below 300, so width becomes 300 dp, and height
     * 50 stays inside 30..70. With a loaded 728x90 ad and default bounds the result is 420x70.
     */
    public void updateLayout(){
        preloaded = false;
        configuration = activity.getResources().getConfiguration();
        orientation = configuration.orientation;
        int dp_width = applovinAd._cur_banner_width > 0 ? applovinAd._cur_banner_width : RelativeLayout.LayoutParams.WRAP_CONTENT;
        int dp_height = 50;
        // Once an ad has loaded, its own width replaces the configured banner width entirely.
        if (adSize != null){
            dp_height = adSize.getHeight();
            dp_width = adSize.getWidth();
            if (JniHelper.hasConfigKey("default_banner_max_height")){
                maxHeightDp = JniHelper.getIntConfig("default_banner_max_height");
            }
            if (JniHelper.hasConfigKey("default_banner_max_width")){
                maxWidthDp = JniHelper.getIntConfig("default_banner_max_width");
            }

        }
        if (dp_height > maxHeightDp){
            Logger.log(JniHelper.getSdkConfig().adName, "DefaultBannerAd 超过最大高度限制:" + maxHeightDp);
            dp_height = maxHeightDp;
        }else if (dp_height < minHeightDp){
            Logger.log(JniHelper.getSdkConfig().adName, "DefaultBannerAd 低于最小高度限制:" + minHeightDp);
            dp_height = minHeightDp;
        }
        if (dp_width > maxWidthDp){
            Logger.log(JniHelper.getSdkConfig().adName, "DefaultBannerAd 超过最大宽度限制:" + maxWidthDp);
            dp_width = maxWidthDp;
        }else if (dp_width < minWidthDp){
            Logger.log(JniHelper.getSdkConfig().adName, "DefaultBannerAd 低于最小宽度限制:" + minWidthDp);
            dp_width = minWidthDp;
        }
        layoutParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dp2px(activity, dp_width),
                DisplayUtil.dp2px(activity, dp_height));
        // Alignment values not listed add no rule, so the container sits at RelativeLayout's
        // default top-left, with margins still applied.
        switch(applovinAd._cur_banner_algin) {
            case "top_center":
                //top
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                //center
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case "bottom_center":
                //底部
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                //居中
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case "top_left":
                //top
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                //left
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case "top_right":
                //top
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                //right
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case "bottom_left":
                //底部
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                //居左
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case "bottom_right":
                //底部
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                //居右
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                break;
        }
        // Margins are given in dp by applovinAd and converted to pixels like the size.
        layoutParams.setMargins(
                DisplayUtil.dp2px(activity, applovinAd._cur_banner_marginLeft),
                DisplayUtil.dp2px(activity, applovinAd._cur_banner_marginTop),
                DisplayUtil.dp2px(activity, applovinAd._cur_banner_marginRight),
                DisplayUtil.dp2px(activity, applovinAd._cur_banner_marginBottom));
        // The container is made visible even when no ad view is inside it yet.
        adContainer.setLayoutParams(layoutParams);
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when an ad has loaded and the banner is not held as a preload; otherwise it does
     * nothing.
     */
    private void showBannerView(){
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView showAdView #maxAdIsNull=" + (maxAd == null) + " #isPreload=" + preloaded);
        if (maxAd != null && !preloaded){
            if (parentLayout != null){
                parentLayout.setVisibility(View.VISIBLE);
            }
            // Every child of parentLayout is removed, so this class assumes it owns that layout
            // alone.
            if (parentLayout.getChildCount() > 0){
                parentLayout.removeAllViews();
            }
            // Runs before addView, so the container is re-added with freshly computed params.
            updateLayout();
            parentLayout.addView(adContainer, layoutParams);
            // adView may still sit in the container from an earlier show; it is detached first,
            // since adding a view that already has a parent throws IllegalStateException.
            if (adContainer != null && adContainer.getChildCount() > 0){
                adContainer.removeAllViews();
            }
            try {
                // setup gives adView FrameLayout params, so the second branch is the one normally
                // taken; either way the ad is anchored bottom-center inside the container.
                if (adView.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                    RelativeLayout.LayoutParams contentBannerParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
                    contentBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    contentBannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adView.setLayoutParams(contentBannerParams);
                }else if (adView.getLayoutParams() instanceof FrameLayout.LayoutParams){
                    FrameLayout.LayoutParams contentBannerParams = (FrameLayout.LayoutParams)adView.getLayoutParams();
                    contentBannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    adView.setLayoutParams(contentBannerParams);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
            // bannerIsShow is set only once the ad view is really attached.
            if (adContainer != null && adContainer.getChildCount() > 0){
                applovinAd.bannerIsShow = true;
            }
        }
    }

    /**
     * With a preloaded ad ready, it clears the flag, attaches the ad and sets refresh from config.
     * Otherwise it clears the flag through updateLayout and loads again, and onAdLoaded attaches
     * the new ad. A banner already on screen also takes the reload path, because preloaded is
     * false.
     */
    public void showAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView showAd id=" + adId + " index=" + adIndex + " #Align="+applovinAd._cur_banner_algin);
        JniHelper.reportEventName(AdLogStrings.enterDefaultBannerShow);
        if (preloaded && maxAd != null){
            preloaded = false;
            this.showBannerView();
            updateLayout();
            adView.setExtraParameter("adaptive_banner", "true");
            // Same rule as loadAd: refresh stops only when the config key exists and is false.
            if (JniHelper.hasConfigKey("auto_refresh_enable") && !JniHelper.getBooleanConfig("auto_refresh_enable")){
                adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                adView.stopAutoRefresh();
            }else{
                adView.startAutoRefresh();
            }
        }else{
            updateLayout();
            this.loadAd();
        }
    }

    /**
     * The container stays in the parent but is emptied; onAdHidden relies on that empty state to
     * clear bannerIsShow.
     */
    public void hideAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView hideAd id=" + adId + " index=" + adIndex);
        if (adContainer != null && adContainer.getChildCount() > 0){
            adContainer.removeAllViews();
        }
        if (adView != null){
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        }
        // A load still under way stays off screen; the next showAd starts a fresh load.
        preloaded = true;
        // With maxAd cleared, the next showAd cannot reuse the old ad and must load again.
        maxAd = null;
    }

    @Override
    public void onAdExpanded(MaxAd ad){
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView onAdExpanded");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        JniHelper.reportEventName(AdLogStrings.bannerShowFail);
        JniHelper.reportAdEventWithObj(
                AdType.BANNER,
                AdEvent.SHOW_FAIL,
                new AdEventParameter(adId, maxError.getCode(), maxError.getMessage()
                ));
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView onAdDisplayFailed");
        //广告展示失败，尝试下一个配置
        applovinAd.showBannerAdByConfigs(adIndex + 1);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView onAdHidden childCount=" + adContainer.getChildCount());
        // bannerIsShow is cleared only when the container is already empty, which happens after
        // hideAd.
        if (adContainer != null && adContainer.getChildCount() == 0){
            applovinAd.bannerIsShow = false;
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // bannerIsShow is set only when the ad view is actually in the container.
        if (adContainer != null && adContainer.getChildCount() > 0){
            applovinAd.bannerIsShow = true;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country", AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode());
            jsonObject.put("network_name", ad.getNetworkName());
            jsonObject.put("adunit_id", ad.getAdUnitId());
            jsonObject.put("adunit_format", ad.getFormat().getLabel());
            jsonObject.put("placement", ad.getPlacement());
            jsonObject.put("creative_id", ad.getCreativeId());
            jsonObject.put("revenue", ad.getRevenue());
        }catch (JSONException e){

        }
        JniHelper.reportAdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST_SUCCESS);
        JniHelper.reportAdEventWithObj(
                AdType.BANNER,
                AdEvent.SHOW_SUCCESS,
                new AdEventParameter(
                        adId
                ));
        JniHelper.reportEventName(AdLogStrings.bannerShowSuccess);
        JniHelper.reportEventName(AdLogStrings.totalBannerShowSuccess);

        // Display bookkeeping is handed to applovinAd after the event reports above.
        applovinAd.reportAdDisplay();

        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView onAdDisplayed");
    }


    @Override
    public void onAdCollapsed(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView onAdCollapsed");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView onAdClicked");
        JniHelper.reportAdEventWithObj(
                AdType.BANNER,
                AdEvent.CLICK,
                new AdEventParameter(
                        adId
                ));
        JniHelper.reportEventName(AdLogStrings.bannerClick);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        JniHelper.reportAdEventWithObj(
                AdType.BANNER,
                AdEvent.REQUEST_FAIL,
                new AdEventParameter(
                        adId, maxError.getCode(), maxError.getMessage()
                ));
        JniHelper.reportEventName(AdLogStrings.bannerRequestFail);
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView onAdLoadFailed #id=" + adId + " #index=" + adIndex + "  #code=" + maxError.getCode() + " #msg=" + maxError.getMessage());
        //加载失败，尝试下一个配置
        if (!preloaded) {
            applovinAd.showBannerAdByConfigs(adIndex + 1);
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        this.maxAd = maxAd;
        adSize = maxAd.getSize();
        JniHelper.reportAdEventWithObj(
                AdType.BANNER,
                AdEvent.REQUEST_SUCCESS,
                new AdEventParameter(adId
                ));
        JniHelper.reportEventName(AdLogStrings.bannerRequestSuccess);
        Logger.log(JniHelper.getSdkConfig().adName, "defaultBannerAdView onAdLoaded #id=" + adId + " #index=" + adIndex + " #network:" + maxAd.getNetworkName()+ " #appLovinAdSize="+adSize.getWidth()+"x"+adSize.getHeight() + " #isPreload=" + preloaded);
        // Attaches at once unless the ad is held as a preload; a held ad waits for showAd.
        showBannerView();
    }
}
