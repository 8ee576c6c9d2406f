/*
 * Loads an AppLovin MAX native ad and shows it as an interstitial in a 400 x 300 dp box centred in
 * a host RelativeLayout, with an optional close button. init reads server config, attaches the
 * empty box and wires the loader listeners, and must run before the other methods. A load started
 * by preLoadAd is held until showAd, while one started by showAd is put on screen as soon as it
 * arrives. On failure the listener moves on through ApplovinAd with index + 1, and hideAd restarts
 * preloading from index 0.
 */
package com.ad.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;
import com.velsavex.advertise.DisplayUtil;
import com.velsavex.advertise.Logger;

// applovin 原生插屏广告
public class TemplateInterstitialAd extends MaxNativeAdListener {
    private String TAG = "NativeTemplateInterstitialAd";

    private Activity activity;

    private ApplovinAd applovinAd = null;

    Configuration configuration = null;

    int orientation = 0;

    private int preloadIndex = -2;
    private int adIndex = -1;

    /**
     * When true, each click on the ad starts a new load; read from the banner_click_refresh key in
     * init.
     */
    private boolean refreshOnClick = true;

    private RelativeLayout container;
    private RelativeLayout adContainer;
    MaxNativeAdView adView;

    private MaxNativeAdLoader adLoader;
    /**
     * Decides what a load result does, hold the ad when true or show it at once when false, and
     * which ApplovinAd method the failure path calls.
     */
    public boolean preLoading = false;
    private MaxAd loadedAd;

    private  MaxAd pendingAd;

    /**
     * Set only for preloaded ads and cleared by showAdView; showAd uses it to choose between
     * showing and loading.
     */
    private Boolean adLoaded = false;

    private String adId = "";
    private int index = -1;

    // 关闭按钮
    private int closeButtonSize = 18;
    private int loadedCount = -1;
    private float closeButtonAlpha = 1f;
    private boolean showCloseButton = true;
    ImageView closeButton;
    private boolean hideBanner = false;

    RelativeLayout.LayoutParams containerParams;

    /**
     * Built once and reused, so size and alpha come from config at first show; showAdView empties
     * adContainer first so re-adding the button doesn't throw.
     */
    private void addCloseButton(){

        if(!showCloseButton){
            Logger.log(JniHelper.getSdkConfig().adName, "服务器配置不显示自定义关闭按钮！");
            return;
        }
        if (null == closeButton) {
            closeButton = new ImageView(activity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(activity, closeButtonSize),DisplayUtil.dip2px(activity, closeButtonSize));
            closeButton.setImageResource(R.drawable.interstitial_close);

            lp.topMargin = DisplayUtil.dip2px(activity, 2f);
            lp.leftMargin = DisplayUtil.dip2px(activity, 2f);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            closeButton.setAlpha(closeButtonAlpha);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.log(JniHelper.getSdkConfig().adName, "用户点击隐藏广告！");
                    hideAd();
                }
            });
            closeButton.setLayoutParams(lp);
        }

        adContainer.addView(closeButton);
    }

    /**
     * Reached from showAd with a held ad, or straight from onNativeAdLoaded when not preloading;
     * it clears adLoaded since the ad is now used.
     */
    private void showAdView(){

        Logger.log(JniHelper.getSdkConfig().adName,"NativeTemplateInterstitialAd showAdView id="+adId+" index="+index+ " #adIsLoaded=" + adLoaded);
        adLoaded=false;
        if(adContainer!=null&&adContainer.getChildCount()>0){
            adContainer.removeAllViews();
        }
        // adContainer was attached in init, so the host is emptied first; re-adding a view that
        // still has a parent throws.
        if(container.getChildCount()>0||adContainer==null){
            container.removeAllViews();
        }

        container.addView(adContainer,containerParams);
        adContainer.addView(adView);
        addCloseButton();

    }

    /**
     * Empties the host, destroys the stored ad and restarts preloading from the first configured
     * ad, index 0.
     */
    public void hideAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd hideAd #id=" + adId+" #index="+index);
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // 释放广告View
        if (loadedAd != null) {
            if (pendingAd != null) {
                adLoader.destroy(pendingAd);
                pendingAd = null;
            }
        }
        applovinAd.preLoadIntersitialAdByConfigs(0);
    }

    public void init(ApplovinAd applovinAd,Activity activity, String id, int index,RelativeLayout adContainer) {
        this.index=index;
        this.applovinAd=applovinAd;
        this.activity = activity;
        this.adId = id;
        this.container = adContainer;
        configuration = this.activity.getResources().getConfiguration();
        orientation = configuration.orientation;

        if (JniHelper.hasConfigKey("banner_click_refresh")) {
            refreshOnClick = JniHelper.getBooleanConfig("banner_click_refresh");
        }
        if (JniHelper.hasConfigKey("show_template_interstitial_close_btn")) {
            showCloseButton = JniHelper.getBooleanConfig("show_template_interstitial_close_btn");
        }
        if (JniHelper.hasConfigKey("interstitial_close_but_size")) {
            closeButtonSize = JniHelper.getIntConfig("interstitial_close_but_size");
        }
        if (JniHelper.hasConfigKey("is_interstital_hide_banner")) {
            hideBanner = JniHelper.getBooleanConfig("is_interstital_hide_banner");
        }
        if (JniHelper.hasConfigKey("interstitial_close_but_alpha")) {
            closeButtonAlpha = Float.valueOf(JniHelper.getStringConfig("interstitial_close_but_alpha"));
            // Same 0 to 10 scale as the other template: "5" gives 0.5.
            closeButtonAlpha = (float) (closeButtonAlpha * 0.1);
        }

        //适配广告尺寸
        this.adContainer =new RelativeLayout(this.activity);
        containerParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this.activity, 400f), DisplayUtil.dip2px(this.activity, 300f));
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.adContainer.setLayoutParams(containerParams);

        this.container.addView(this.adContainer);

        adLoader = new MaxNativeAdLoader(adId, this.activity);
        adLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Ad revenue paid. Use this callback to track user revenue.
                Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd onAdRevenuePaid");
                // Ad revenue
                Double revenue=ad.getRevenue();
                //广告收益上报
                applovinAd.reportAdImpressionRevenue(ad);
                //展示数过打点上报
                applovinAd.reportAdDisplay();

                // 插屏id请求成功后上报
                JniHelper.reportAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_SUCCESS);
                // 插屏定位请求成功上报打点
                JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_INTERSTITIAL, AdEvent.SHOW_SUCCESS, new AdEventParameter(adId));
                JniHelper.reportEventName(AdLogStrings.nativeTemplateInterstitialShowSuccess);
                JniHelper.reportEventName(AdLogStrings.totalInterstitialShowSuccess);
            }
        });
        adLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd onNativeAdClicked #id=" + adId+" #index="+index);
                // 插屏定位
                JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_INTERSTITIAL, AdEvent.CLICK, new AdEventParameter(adId));
                JniHelper.reportEventName(AdLogStrings.nativeTemplateInterstitialClick);
                //点击后重新刷新广告
                if (refreshOnClick)
                    loadAd();
            }

            @Override
            public void onNativeAdLoadFailed( String adUnitId, MaxError error) {
                Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd onNativeAdLoadFailed #id=" + adId+" #index="+index+" #code="+error.getCode()+" #msg="+error.getMessage());
                JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_INTERSTITIAL, AdEvent.REQUEST_FAIL, new AdEventParameter(adId, error.getCode(), error.getMessage()));
                JniHelper.reportEventName(AdLogStrings.nativeTemplateInterstitialRequestFail);
                // 失败后尝试下一个配置的广告
                if(preLoading){
                    applovinAd.preLoadIntersitialAdByConfigs(index +1);
                }else {
                    applovinAd.showIntersitialAdByConfigs(index +1);
                }
            }

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd onNativeAdLoaded id=" + adId+" index="+index+ " #isPreLoad=" + preLoading);
                JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_INTERSTITIAL, AdEvent.REQUEST_SUCCESS, new AdEventParameter(adId));
                JniHelper.reportEventName(AdLogStrings.nativeTemplateInterstitialRequestSuccess);

                // Cleanup any pre-existing native ad to prevent memory leaks.
                if (pendingAd != null) {
                    adLoader.destroy(pendingAd);
                }

                // Save ad for cleanup.
                pendingAd = ad;
                loadedAd = ad;

                // Keep the ad view for display.
                adView = nativeAdView;

                // Preloads wait for showAd; otherwise the ad is shown at once and adLoaded stays
                // false.
                if (preLoading) {
                    adLoaded=true;
                    Logger.log(JniHelper.getSdkConfig().adName,"NativeTemplateInterstitialAd PreLoaded id="+adId+" index="+index);
                } else {
                    showAdView();
                }
            }
        });
    }

    /**
     * Requests whenever the loader exists, even with an ad already held; the new result then
     * destroys the older ad in onNativeAdLoaded.
     */
    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd loadAd #id=" + adId+" #index="+index);
        if(adLoader!=null){
            adLoader.loadAd();
            JniHelper.reportEventName(AdLogStrings.nativeTemplateInterstitialRequestCall);
            JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_INTERSTITIAL, AdEvent.REQUEST, new AdEventParameter(adId));
        }

    }

    /**
     * Always requests, even with an ad held, and marks the result to be held rather than shown.
     */
    public void preLoadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd preLoadAd #id=" + adId+" #index="+index);
        preLoading = true;
        loadAd();
    }

    /**
     * Shows a held ad directly; otherwise loads with preLoading cleared so onNativeAdLoaded calls
     * showAdView on arrival.
     */
    public void showAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd showAd #id=" + adId+" #index="+index+" #adIsLoaded="+adLoaded);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        if (adLoaded) {
            //展示
            showAdView();
        } else {
            preLoading = false;
            loadAd();
        }
    }


}
