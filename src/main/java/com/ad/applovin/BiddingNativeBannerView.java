/*
 * Shows an AppLovin MAX native ad as a banner inside a RelativeLayout supplied by the caller, and
 * reports request, load, failure, click and revenue events through JniHelper. init must run first:
 * it places an inner adContainer in that layout, and the other methods use it. showAd sizes the
 * banner through refreshView, then either starts loadAd or reuses a cached ad and notifies
 * applovinAd through biddingBannerLoaded. onNativeAdLoaded does the same notification after
 * storing the ad. setupAdViews then attaches the filled view and its close button, and it needs
 * nativeAd to be set. lastLoadTime is the shared cache marker: nonzero means a usable ad, and both
 * onAdRevenuePaid and hideAd set it back to zero.
 */
package com.ad.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.velsavex.advertise.DisplayUtil;
import com.velsavex.advertise.Logger;
import com.velsavex.advertise.MathUtils;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;

/**
 * loadAd registers this instance as both the native ad listener and the revenue listener on the
 * loader, so the SDK callbacks at the end of this class arrive here.
 */
public class BiddingNativeBannerView extends MaxNativeAdListener implements MaxAdRevenueListener {

    private String logTag = "BiddingNativeBannerAd";
    private boolean loadPending = false;
    private ApplovinAd applovinAd = null;
    private Activity activity;
    private RelativeLayout container;
    Configuration config = null;
    int orientation = 0;
    /**
     * These dp defaults, WRAP_CONTENT for height and MATCH_PARENT for width, only shape the first
     * layout params built in init; refreshView takes its sizes from applovinAd instead.
     */
    private int heightDp = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int widthDp = RelativeLayout.LayoutParams.MATCH_PARENT;
    private boolean showCloseButton = true;// 是否展示关闭按钮
    private int closeButtonSize = -1;// 自定义关闭按钮大小
    private int reservedInt1 = -1;
    private int reservedInt2 = -1;
    private int reservedInt3 = -1;
    private float reservedFloat = -1f;
    private boolean refreshOnClick = true; //点击是否刷新
    private String adUnitId = "";
    private int adIndex = -1;
    private MaxNativeAdView nativeAdView = null;
    private RelativeLayout adContainer;
    private boolean reservedFlag = false;//预留
    private int reservedInt4 = 0;//预留
    private int reservedInt5 = -1;//预留
    /**
     * These dp bounds are used by refreshView to clamp sizes: a height of 120 becomes 100, a
     * height of 40 becomes 60, and a width of 500 becomes 450.
     */
    int maxHeight = 100;//默认
    int maxWidth = 450;
    int minHeight = 60;
    int minWidth = 300;

    public MaxAd nativeAd;
    private MaxNativeAdLoader adLoader;
    private MaxAd ad;
    /**
     * This holds milliseconds since the epoch.
     */
    private long lastLoadTime = 0; //上次加载广告时间戳

    //判断缓存是否有效
    private boolean isCacheValid() {
        // applovinAd must already be set by init, because it is dereferenced here.
        long now = System.currentTimeMillis();
        long validCacheTime = applovinAd.defaultCacheAdValidateTime;
        // The config key, when present, overrides the default validity time from applovinAd. Both are
        // compared against seconds.
        if (JniHelper.hasConfigKey("bidding_banner_effective_time")) {
            validCacheTime = JniHelper.getIntConfig("bidding_banner_effective_time");
        }
        // Integer division truncates to whole seconds. A load 60,999 ms ago gives 60, which is
        // still valid against a limit of 60; a load 90,000 ms ago gives 90, which expires, reports
        // the event and returns false.
        long offset = (now - lastLoadTime) / 1000L;
        if (offset > validCacheTime) {
            JniHelper.reportEventName("BiddingNativeBannerAd 超过了Banner有效期");
            Logger.log(JniHelper.getSdkConfig().adName, "BiddingNativeBannerAd 超过了Banner有效期");
            return false;
        }else {
            return true;
        }
    }
    //获取有效广告，如果有直接返回
    public MaxAd getValidAd() {
        // A lastLoadTime of 0 means nothing is cached, either because no load has finished yet,
        // because onAdRevenuePaid already used the ad, or because hideAd destroyed it.
        if (lastLoadTime == 0 || !isCacheValid())
            return null;
        return nativeAd;
    }

    /**
     * 关闭原生广告
     */
    public void hideAd() {
        Logger.log(JniHelper.getSdkConfig().adName,logTag+" hideAd #id="+adUnitId+" #index="+adIndex);
        // This also removes adContainer, which init added, so container is empty until
        // setupAdViews adds it back.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (nativeAd != null) {
            // The ad is destroyed through the loader that produced it. nativeAd is assigned in
            // this class only by onNativeAdLoaded, which comes after loadAd has created adLoader.
            adLoader.destroy(nativeAd);
            nativeAd = null;
            lastLoadTime = 0;
        }
    }

    /**
     * This must run before loadAd, showAd, refreshView or setupAdViews, since they use applovinAd,
     * activity, container and adContainer without null checks.
     */
    public void init(ApplovinAd applovinAd, Activity activity, String adUnitId, int adIndex, RelativeLayout layout) {
        this.adIndex = adIndex;
        this.applovinAd = applovinAd;
        this.activity = activity;
        this.adUnitId = adUnitId;
        container = layout;
        // Orientation is read once here. Later rotations do not change the landscape minimum-width
        // check in refreshView.
        config = this.activity.getResources().getConfiguration();
        orientation = config.orientation;
        adContainer = new RelativeLayout(this.activity);
        // The first placement is bottom-centred. refreshView later replaces these params
        // completely.
        bannerLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this.activity, widthDp), DisplayUtil.dpToPx(this.activity, heightDp));
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainer.setLayoutParams(bannerLayoutParams);
        // adContainer now has container as its parent. setupAdViews relies on this before it adds
        // adContainer again.
        container.addView(adContainer);
    }

    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName,logTag+" loadAd #id="+adUnitId+" #index="+adIndex+" #style="+applovinAd.location_banner_style);
        // 加载原生广告
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_banner_view)
                .setTitleTextViewId(R.id.native_title)
                .setMediaContentViewGroupId(R.id.native_media_content)
                .setCallToActionButtonId(R.id.native_cta_button)
                .setOptionsContentViewGroupId(R.id.native_options)
                .setBodyTextViewId(R.id.native_body)
                .setIconImageViewId(R.id.native_icon)
                .setAdvertiserTextViewId(R.id.native_advertiser)
                .build();
        // Each load builds a fresh view from the binder, and this replaces the field. setupAdViews
        // therefore attaches the view that was passed to the most recent load.
        nativeAdView = new MaxNativeAdView(binder, activity);
        //收益上报
        // One loader serves every load, so it can destroy the ads it loaded.
        if (adLoader == null) {
            adLoader = new MaxNativeAdLoader(adUnitId, activity);
        }
        // Custom data is fetched from applovinAd again on every load, so it reflects that object's
        // state at request time.
        adLoader.setCustomData(applovinAd.getAdYwInfo());

        // The listeners are set again on each call. Setting them again is harmless, because both
        // point at this same instance.
        adLoader.setRevenueListener(this);
        adLoader.setNativeAdListener(this);
        if (nativeAdView != null) {
            adLoader.loadAd(nativeAdView);
            JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.REQUEST,new AdEventParameter(adUnitId));
            JniHelper.reportEventName(AdLogStrings.nativeBannerRequestCall);
        } else {
            JniHelper.reportEventName(AdLogStrings.nativeBannerInitFail);
        }
    }

    public void refreshView() {
        Logger.log(JniHelper.getSdkConfig().adName,logTag+" refreshView:" + applovinAd._cur_banner_algin);
        // A width of 0 or less falls back to MATCH_PARENT (-1), which DisplayUtil passes unchanged.
        // In landscape, the minimum-width branch below then turns that into 300.
        int width = applovinAd._cur_banner_width > 0 ? applovinAd._cur_banner_width : RelativeLayout.LayoutParams.MATCH_PARENT;
        // Height has no fallback like width does. A value of 0 or below is raised to minHeight, so
        // 0 becomes 60.
        int height = applovinAd._cur_banner_height;
        if (height > maxHeight) {
            Logger.log(JniHelper.getSdkConfig().adName,logTag+" 超过最大高度限制:"+maxHeight);
            height = maxHeight;
        } else if (height < minHeight) {
            Logger.log(JniHelper.getSdkConfig().adName,logTag+" 低于最小高度限制:"+minHeight);
            height = minHeight;
        }
        // MATCH_PARENT (-1) never exceeds maxWidth. In portrait it therefore stays full width.
        if (width > maxWidth) {
            Logger.log(JniHelper.getSdkConfig().adName,logTag+" 超过最大宽度限制:"+maxWidth);
            width = maxWidth;
        } else {
            // The minimum width applies only in landscape, and orientation is the value captured in
            // init, not the current one.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && width < minWidth) {
                Logger.log(JniHelper.getSdkConfig().adName,logTag+" 低于最小宽度限制:"+ minWidth);
                width = minWidth;
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(activity, width), DisplayUtil.dpToPx(activity, height));
        // _cur_banner_algin must be non-null, because a switch on a null String throws
        // NullPointerException. Unknown values add no rule, which leaves the view at the parent's
        // top-left corner.
        switch (applovinAd._cur_banner_algin) {
            case "bottom_left":
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case "bottom_center":
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case "bottom_right":
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case "top_right":
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case "top_left":
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case "top_center":
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            default:
                break;
        }
        // The margins are given in dp and converted here, just like the width and height.
        params.setMargins(DisplayUtil.dpToPx(activity, applovinAd._cur_banner_marginLeft),
                DisplayUtil.dpToPx(activity, applovinAd._cur_banner_marginTop),
                DisplayUtil.dpToPx(activity, applovinAd._cur_banner_marginRight),
                DisplayUtil.dpToPx(activity, applovinAd._cur_banner_marginBottom));
        // The new params replace the current ones, including the bottom-centred params from init.
        adContainer.setLayoutParams(params);
    }

    public void showAd(int width, int height) {
        JniHelper.reportEventName(AdLogStrings.enterDefaultBannerShow);
        this.widthDp = width;
        this.heightDp = height;
        loadPending = false;
        // The container is made visible before sizing, so a container hidden earlier shows again.
        if (container != null)
            container.setVisibility(View.VISIBLE);
        // Sizing runs before any load, so a reused ad appears at the new size and position as
        // well.
        refreshView();
        //判断缓存是否有效
        if (lastLoadTime == 0) {
            loadAd();
        }else if (!isCacheValid()) {
            JniHelper.reportEventName(AdLogStrings.biddingBannerExpired);
            loadAd();
        } else {
            //复用为不刷新广告
            JniHelper.reportEventName(AdLogStrings.biddingBannerUnshown);
            // A still-valid cached ad is reused without a new request, and applovinAd is notified as
            // if it had just loaded.
            applovinAd.biddingBannerLoaded();
        }

    }

    public void setupAdViews() {
        // These settings are read again on every setup, so configuration changes take effect the
        // next time an ad is attached.
        if (JniHelper.hasConfigKey("show_native_ad_close_btn")) {
            showCloseButton = JniHelper.getBooleanConfig("show_native_ad_close_btn");
        }
        if (JniHelper.hasConfigKey("banner_close_but_size")) {
            closeButtonSize = JniHelper.getIntConfig("banner_close_but_size");
        }
        if (JniHelper.hasConfigKey("banner_click_refresh")) {
            refreshOnClick = JniHelper.getBooleanConfig("banner_click_refresh");
        }
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // A view that already has a parent cannot be added again. Clearing container removes
        // adContainer from it, so the addView below succeeds. When container is already empty,
        // adContainer has no parent.
        if (container.getChildCount() > 0 || adContainer == null) {
            container.removeAllViews();
        }
        refreshView();
        container.addView(adContainer);
        if (nativeAdView != null) {
            // adContainer was emptied just above, so it ends up holding only the latest native
            // view.
            adContainer.addView(nativeAdView);
        }
        // nativeAd and nativeAdView must both be non-null here, because this line dereferences
        // them without checks.
        Logger.log(JniHelper.getSdkConfig().adName,"#mediaChildCount="+((ViewGroup)nativeAdView.findViewById(R.id.native_media_content)).getChildCount()+" #MediaViewIsNull="+(nativeAd.getNativeAd().getMediaView() == null)+" #IconViewIsNull="+(nativeAd.getNativeAd().getIconView() == null)+" #IconIsNull="+(nativeAd.getNativeAd().getIcon() == null));
        // When the SDK placed no media into its slot, the slot is collapsed so it takes up no
        // space.
        if (((ViewGroup)nativeAdView.findViewById(R.id.native_media_content)).getChildCount() == 0)
            nativeAdView.findViewById(R.id.native_media_content).setVisibility(View.GONE);

        // The network name is compared in lowercase. Ads from networks whose name contains
        // "yandex" have their icon view forced visible.
        if (nativeAd.getNetworkName().toLowerCase().contains("yandex")) {
            nativeAdView.findViewById(R.id.native_icon).setVisibility(View.VISIBLE);
            Logger.log(JniHelper.getSdkConfig().adName,"Yandex 开启Icon");
        }

        // A TextView whose ellipsize is set to marquee scrolls only while it is selected. Whether
        // the title scrolls therefore depends on the layout's own settings.
        nativeAdView.findViewById(R.id.native_title).setSelected(true);
        if (showCloseButton) {
            RelativeLayout closeContainer = adContainer.findViewById(R.id.native_close_container);
            // The default of -1 keeps the size from the layout. Any value of 0 or more is taken as
            // dp for both width and height.
            if (closeButtonSize > -1) {
                closeContainer.getLayoutParams().width = DisplayUtil.dpToPx(activity, closeButtonSize);
                closeContainer.getLayoutParams().height = DisplayUtil.dpToPx(activity, closeButtonSize);
                Logger.log(JniHelper.getSdkConfig().adName,"原生Banner关闭按钮显示大小改变尺寸  >>>>  ：" + closeButtonSize);
            }
            View closeButton = adContainer.findViewById(R.id.native_close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing goes through hideAd. That clears the container, destroys the ad and
                    // resets the cache, so the next showAd loads again.
                    hideAd();
                }
            });
        } else {
            // Only the close container is hidden; the ad itself stays shown.
            adContainer.findViewById(R.id.native_close_container).setVisibility(View.GONE);
        }
    }

    /**
     * These params are built once in init and give the initial bottom-centred placement.
     */
    RelativeLayout.LayoutParams bannerLayoutParams;

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName,logTag+" onAdRevenuePaid");
        // bannerIsShow is set from the revenue callback, not from setupAdViews.
        applovinAd.bannerIsShow = true;
        double revenue = ad.getRevenue();
        applovinAd.reportAdImpressionRevenue(ad);
        applovinAd.reportAdDisplay();
        JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.SHOW_SUCCESS,new AdEventParameter(adUnitId));
        JniHelper.reportAdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST_SUCCESS);
        JniHelper.reportEventName(AdLogStrings.nativeBannerShowSuccess);
        JniHelper.reportEventName(AdLogStrings.totalBannerShowSuccess);
        // The log shows revenue multiplied by 1000, passed to MathUtils.roundDown with 6.
        Logger.log(JniHelper.getSdkConfig().adName,"原生Banner收益上报：" + "#NetWrokName=" + ad.getNetworkName() + " #revenue=" + MathUtils.roundDown(revenue * 1000, 6));
        // After revenue has been reported, the ad no longer counts as cached. The next showAd then
        // loads a new ad, even if the validity window has not ended. nativeAd itself stays set
        // until the next load or hideAd destroys it.
        lastLoadTime = 0;
    }

    @Override
    public void onNativeAdClicked(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName,logTag+" onNativeAdClicked #id="+adUnitId+" #index="+adIndex);
        JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.CLICK,new AdEventParameter(adUnitId));
        JniHelper.reportEventName(AdLogStrings.nativeBannerClick);
        // refreshOnClick defaults to true and can be changed by setupAdViews. The new ad replaces
        // the clicked one only once onNativeAdLoaded runs.
        if (refreshOnClick) {
            JniHelper.reportEventName("原生Banner点击之后刷新广告");
            loadAd();
        }
    }

    @Override
    public void onNativeAdLoadFailed(String adUnit, MaxError error) {
        // A failure only reports the event. lastLoadTime and nativeAd are left unchanged, so an
        // earlier cached ad stays usable until it expires.
        Logger.log(JniHelper.getSdkConfig().adName,logTag+" onNativeAdLoadFailed #id="+adUnitId+" #index="+adIndex+" #code="+error.getCode()+" #msg="+error.getMessage());
        JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.REQUEST_FAIL,new AdEventParameter(adUnitId,error.getCode(),error.getMessage()));
        JniHelper.reportEventName(AdLogStrings.nativeBannerRequestFail);
    }

    @Override
    public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
        Logger.log(JniHelper.getSdkConfig().adName,logTag+" onNativeAdLoaded id="+adUnitId+" index="+adIndex+" NetworkName="+maxAd.getNetworkName());
        JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.REQUEST_SUCCESS,new AdEventParameter(adUnitId));
        JniHelper.reportEventName(AdLogStrings.nativeBannerRequestSuccess);
        //清除已有的原生广告，防止内存泄露
        if (this.nativeAd != null) {
            adLoader.destroy(this.nativeAd);
        }
        this.nativeAd = maxAd;
        // The validity window that isCacheValid checks starts counting here.
        lastLoadTime = System.currentTimeMillis();
        // applovinAd receives the same notification when a cached ad is reused in showAd.
        applovinAd.biddingBannerLoaded();
    }

}
