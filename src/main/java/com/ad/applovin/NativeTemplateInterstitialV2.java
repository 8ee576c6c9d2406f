/*
 * Loads an AppLovin MAX native ad and shows it as an interstitial in a 400 x 300 dp box centred in
 * a host RelativeLayout, with an optional close button. init must run first: it reads server
 * config, attaches the empty box and wires the loader's revenue and native-ad listeners.
 * preLoadAd, showAd and loadAd share the adLoaded flag. A successful load stores the ad and its
 * view, then hands this object back to ApplovinAd.interstitialLoadSuccess, which is also the call
 * showAd makes when an ad is already held. showAdView puts the view on screen, and hideAd removes
 * it, destroys the stored ad and asks ApplovinAd to preload again.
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
import com.applovin.sdk.AppLovinSdk;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;
import com.velsavex.advertise.DisplayUtil;
import com.velsavex.advertise.Logger;
import com.velsavex.advertise.MathUtils;

import org.json.JSONException;
import org.json.JSONObject;

// applovin 原生插屏广告
public class NativeTemplateInterstitialV2 extends BaseAd {
    private String TAG = "NativeTemplateInterstitialAd";

    private Activity activity;

    private ApplovinAd applovinAd = null;

    Configuration configuration = null;

    int orientation = 0;

    private int preloadIndex = -2;
    private int adIndex = -1;


    private RelativeLayout containerView;
    private RelativeLayout adContainer;
    MaxNativeAdView  adView;

    private MaxNativeAdLoader loader;
    /**
     * True while a request was started by preLoadAd; showAd clears it before loading, and
     * onNativeAdLoaded uses it only to pick its log line.
     */
    public boolean preLoading = false;
    private MaxAd loadedAd;

    /**
     * The ad that must be passed to loader.destroy before it is replaced or hidden; set in
     * onNativeAdLoaded and cleared in hideAd.
     */
    private  MaxAd pendingAd;

    /**
     * True from a successful load until showAdView consumes the ad; preLoadAd and loadAd skip
     * requesting while it is set, so only one ad is held at a time.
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
    /**
     * Set in init so the anonymous listeners can pass this instance, since inside them this means
     * the listener.
     */
    private  NativeTemplateInterstitialV2 self = null;
    /**
     * Layout for adContainer, built once in init and reused each time showAdView re-attaches the
     * box.
     */
    RelativeLayout.LayoutParams containerParams;

    /**
     * Adds the close button to the top-left of adContainer unless config turned it off. The
     * ImageView is built once and reused, so its size and alpha come from the config values at the
     * first show; later config reads in onNativeAdLoaded don't change it. Re-adding it works only
     * because showAdView empties adContainer first, otherwise addView would throw for a view that
     * already has a parent.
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
                    // Closing goes through hideAd, which also starts the next preload.
                    hideAd();
                }
            });
            closeButton.setLayoutParams(lp);
        }

        adContainer.addView(closeButton);
    }

    @Override
    public void preLoadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd preLoadAd #id=" + adId+" #index="+index+"#adIsLoaded="+adLoaded);
        if(adLoaded){
            return;
        }
        preLoading = true;
        loadAd();
    }

    @Override
    public void showAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd showAd #id=" + adId+" #index="+index+" #adIsLoaded="+adLoaded);
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }

        if (adLoaded) {
            //展示
            applovinAd.interstitialLoadSuccess(this);
        } else {
            preLoading = false;
            loadAd();
        }
    }

    @Override
    public void showAdView(){

        Logger.log(JniHelper.getSdkConfig().adName,"NativeTemplateInterstitialAd showAdView id="+adId+" index="+index+ " #adIsLoaded=" + adLoaded);
        adLoaded=false;
        if(adContainer!=null&&adContainer.getChildCount()>0){
            adContainer.removeAllViews();
        }
        // init already attached adContainer to containerView, so the host is emptied before adding
        // it again; addView throws if the child still has a parent.
        if(containerView.getChildCount()>0||adContainer==null){
            containerView.removeAllViews();
        }

        containerView.addView(adContainer, containerParams);
        adContainer.addView(adView);
        addCloseButton();

    }

    /**
     * Clears the shown flag on ApplovinAd, empties the host, destroys the stored ad and then asks
     * ApplovinAd to preload by its V2 config.
     */
    public void hideAd() {
        applovinAd.intersitialAdIsShow = false;
        Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd hideAd #id=" + adId+" #index="+index);
        if (containerView != null && containerView.getChildCount() > 0) {
            containerView.removeAllViews();
        }

        // 释放广告View
        if (loadedAd != null) {
            if (pendingAd != null) {
                loader.destroy(pendingAd);
                // Nulled so a second hideAd does not destroy the same ad twice.
                pendingAd = null;
            }
        }
        applovinAd.preLoadIntersitialAdByConfigsV2();
    }

    /**
     * Must be called before any other method: the loader exists only after it, so loadAd does
     * nothing until then. Each config key overrides its default only when present.
     */
    public void init(ApplovinAd applovinAd,Activity activity, String id, int index,RelativeLayout adContainer) {
        self = this;
        this.index=index;
        this.applovinAd=applovinAd;
        this.activity = activity;
        this.adId = id;
        this.containerView = adContainer;
        configuration = this.activity.getResources().getConfiguration();
        orientation = configuration.orientation;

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
            // The alpha config is on a 0 to 10 scale, e.g. "8" gives 8 * 0.1 = 0.8; a non-numeric
            // string makes Float.valueOf throw NumberFormatException.
            closeButtonAlpha = (float) (closeButtonAlpha * 0.1);
        }
        //适配广告尺寸
        this.adContainer =new RelativeLayout(this.activity);
        // The box is a fixed 400 x 300 dp converted to pixels and centred in the host.
        containerParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this.activity, 400f), DisplayUtil.dip2px(this.activity, 300f));
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.adContainer.setLayoutParams(containerParams);

        // Attached empty here; showAdView later detaches and re-attaches it holding the ad view.
        this.containerView.addView(this.adContainer);

        loader = new MaxNativeAdLoader(adId, this.activity);
        loader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Ad revenue paid. Use this callback to track user revenue.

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

                // Miscellaneous data
                String countryCode = AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode();
                String networkName = ad.getNetworkName();
                String adUnitId = ad.getAdUnitId();
                String adUnitFormat = ad.getFormat().getLabel();
                String placement = ad.getPlacement();
                String creativeId = ad.getCreativeId();
                //广告收益日志展示
                String revenueStr="模版插屏收益上报：#NetWrokName="+networkName+" #revenue="+ MathUtils.roundDown(revenue*1000,6);
                Logger.log(JniHelper.getSdkConfig().adName, revenueStr);

                JSONObject gameEvent = new JSONObject();
                // JSONObject.put throws JSONException for a non-finite number such as a NaN
                // revenue; the empty catch keeps the callback from failing.
                try {
                    gameEvent.put("country", countryCode);
                    gameEvent.put("network_name", networkName);
                    gameEvent.put("adunit_id", adUnitId);
                    gameEvent.put("adunit_format", adUnitFormat);
                    gameEvent.put("placement", placement);
                    gameEvent.put("creative_id", creativeId);
                    gameEvent.put("revenue", ad.getRevenue());
                } catch (JSONException e) {
                }
            }
        });

        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd onNativeAdClicked #id=" + adId+" #index="+index);
                // 插屏定位
                JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_INTERSTITIAL, AdEvent.CLICK, new AdEventParameter(adId));
                JniHelper.reportEventName(AdLogStrings.nativeTemplateInterstitialClick);
            }

            @Override
            public void onNativeAdLoadFailed( String adUnitId, MaxError error) {
                Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd onNativeAdLoadFailed #id=" + adId+" #index="+index+" #code="+error.getCode()+" #msg="+error.getMessage());
                JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_INTERSTITIAL, AdEvent.REQUEST_FAIL, new AdEventParameter(adId, error.getCode(), error.getMessage()));
                JniHelper.reportEventName(AdLogStrings.nativeTemplateInterstitialRequestFail);
            }

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_INTERSTITIAL, AdEvent.REQUEST_SUCCESS, new AdEventParameter(adId));
                JniHelper.reportEventName(AdLogStrings.nativeTemplateInterstitialRequestSuccess);

                // Config is re-read on every load so server changes reach the next shown ad,
                // though an already-built close button keeps its old size and alpha.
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
                    closeButtonAlpha = (float) (closeButtonAlpha * 0.1);
                }

                maxAd=ad;

                // Cleanup any pre-existing native ad to prevent memory leaks.
                if (pendingAd != null) {
                    loader.destroy(pendingAd);
                }
                // Save ad for cleanup.
                pendingAd = ad;
                loadedAd = ad;

                // Keep the ad view for display.
                adView = nativeAdView;

                adLoaded = true;
                if (preLoading) {
                    Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd PreLoaded id="+adId+" index="+index);
                } else {
                    Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd onNativeAdLoaded id="+adId+" index="+index+ " #isPreLoad=" + preLoading);
                }
                JniHelper.reportEventName(AdLogStrings.totalInterstitialRequestSuccess);
                // Called for preloads and direct loads alike; self is passed because this here is
                // the listener.
                applovinAd.interstitialLoadSuccess(self);
            }
        });
    }

    /**
     * Requests only once init has created the loader and while no ad is held, so repeated calls
     * during a wait send nothing; request events are reported only when a request is sent.
     */
    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateInterstitialAd loadAd #id=" + adId+" #index="+index+"#adIsLoaded="+adLoaded);
        if(loader!=null&&!adLoaded){
            loader.loadAd();
            JniHelper.reportEventName(AdLogStrings.nativeTemplateInterstitialRequestCall);
            JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_INTERSTITIAL, AdEvent.REQUEST, new AdEventParameter(adId));
        }
    }

}
