/*
 * Loads one AppLovin MAX native ad into a banner-shaped view and places it in adContainer, a
 * RelativeLayout inside the caller's parentContainer. init must run first: it stores the activity,
 * the owning applovinAd and the placement, and attaches adContainer. showAd sizes and aligns the
 * container through refreshView, then starts a request through loadAd. The load callbacks destroy
 * the previously retained ad, insert the new view and wire its close button to hideAd, while a
 * failed load hands off to applovinAd with the next index. The hidden flag and previousAd are
 * shared by hideAd and the callbacks, so an ad that arrives after hideAd is retained but not
 * shown, and is destroyed on the next load or hide.
 */
package com.ad.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;
import com.velsavex.advertise.DisplayUtil;
import com.velsavex.advertise.Logger;
import com.velsavex.advertise.MathUtils;

/**
 * Native ad laid out as a banner inside adContainer, which sits in parentContainer. This object is
 * both the load listener and the revenue listener, so the loader built in loadAd reports back
 * here.
 */
public class NativeBannerAd extends MaxNativeAdListener implements MaxAdRevenueListener {
    private String tag = "NativeBannerAd";


    private boolean hasShown = false;
    /** Set by hideAd and cleared by showAd: a load that ends while hidden shows nothing. */
    private boolean hidden = false;
    private ApplovinAd applovinAd = null;
    private Activity activity;

    private RelativeLayout parentContainer;
    private RelativeLayout adContainer;

    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedAd;
    /**
     * The ad the loader last delivered, whether displayed or not. It is destroyed through
     * nativeAdLoader before being replaced and in hideAd.
     */
    private MaxAd previousAd;

    /**
     * Only init's params are kept here; refreshView builds local params, so after the first
     * refresh this field no longer matches the container's layout.
     */
    RelativeLayout.LayoutParams containerParams;

    Configuration configuration = null;

    /**
     * Read once in init and never updated, so the landscape minimum width in refreshView follows
     * the orientation at init time.
     */
    int orientation = Configuration.ORIENTATION_UNDEFINED;

    private int adHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int adWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
    /**
     * The close-button fields and refreshOnClick below are overwritten from config keys on every
     * load when those keys exist. A closeButtonSize of -1 keeps the layout's own size.
     */
    private boolean closeButtonVisible = true;
    private int closeButtonSize = -1;
    private int nativeBannerIconSize = -1;       // 无效
    private int nativeBannerMainSize = -1;        // 无效
    private float nativeBannerCloseButtonAlpha = -1.0f;   // 无效
    private boolean refreshOnClick = true;       // 点击之后刷新广告
    private String placementId = "";
    private int adIndex = -1;
    private MaxNativeAdView nativeAdView = null;
    private boolean needRefreshOnShow = false;
    private int refreshAdSecondsOnShow = 0;
    private int refreshAdIntervalSeconds = -1;
    int maxHeight = 100;        // Banner的最大高度dp
    int maxWidth = 450;         // Banner的最大宽度dp
    int minHeight = 60;         // Banner的最小高度
    int minWidth = 300;         // Banner的最小宽度（仅横屏）


    public NativeBannerAd() {

    }

    /**
     * Clears every child of parentContainer, including adContainer itself, so onNativeAdLoaded
     * must re-add adContainer. Setting hidden also stops a later load from showing and a later
     * failure from falling through.
     */
    public void hideAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "nativeBannerAd hideAd #id=" + placementId + " #index=" + adIndex);


        if (parentContainer != null) {
            if (parentContainer.getChildCount() > 0) {
                parentContainer.removeAllViews();
            }
        }

        // previousAd is only set in onNativeAdLoaded, so the loader already exists whenever this
        // branch runs.
        if (previousAd != null) {
            nativeAdLoader.destroy(previousAd);
            previousAd = null;
        }
        hidden = true;
    }

    /**
     * Must precede showAd and loadAd, since both use activity, applovinAd and the containers
     * stored here. Each call adds another adContainer to parentContainer.
     */
    public void init(ApplovinAd applovinAd, Activity activity, String placementId, int index, RelativeLayout parentContainer) {
        this.adIndex = index;
        this.applovinAd = applovinAd;
        this.activity = activity;
        this.placementId = placementId;
        this.parentContainer = parentContainer;

        JniHelper.reportEventName("初始化原生Banner广告对象,index-" + index);

        // The orientation captured here is the only one refreshView consults.
        configuration = activity.getResources().getConfiguration();
        orientation = configuration.orientation;

        adContainer = new RelativeLayout(activity);
        containerParams = new RelativeLayout.LayoutParams(DisplayUtil.dp2px(activity, adWidth), DisplayUtil.dp2px(activity, adHeight));
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainer.setLayoutParams(containerParams);
        parentContainer.addView(adContainer);
    }


    /**
     * Each call builds a new binder and view (the loader is built once and reused), so a click
     * refresh or a repeated showAd starts a fresh request. onNativeAdLoaded also looks up
     * native_close_layout and native_close_button, which the binder does not map, so both must
     * exist in native_banner_ad_view.
     */
    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "nativeBannerAd loadAd #id=" + placementId + " #index=" + adIndex + " #style=" + applovinAd.location_banner_style);
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_banner_ad_view)
                .setTitleTextViewId(R.id.native_title_text_view)
                .setMediaContentViewGroupId(R.id.native_media_content_view)
                .setCallToActionButtonId(R.id.native_cta_button)
                .setOptionsContentViewGroupId(R.id.native_options_view)
                .setBodyTextViewId(R.id.native_body_text_view)
                .setIconImageViewId(R.id.native_icon_image_view)
                .setAdvertiserTextViewId(R.id.native_advertiser_text_view)
                .build();
        nativeAdView = new MaxNativeAdView(binder, activity);
        // The loader is built lazily and then kept, because retained ads must be destroyed through
        // the loader that produced them.
        if (nativeAdLoader == null) {
            nativeAdLoader = new MaxNativeAdLoader(placementId, activity);
        }
        // applovinAd's custom data is attached again before each request.
        nativeAdLoader.setCustomData(applovinAd.getAdYwInfo());
        nativeAdLoader.setRevenueListener(this);
        nativeAdLoader.setNativeAdListener(this);
        if (nativeAdView != null) {
            nativeAdLoader.loadAd(nativeAdView);
            // Each request is reported both as a typed NATIVE_BANNER event and as a named event.
            JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.REQUEST, new AdEventParameter(placementId));
            JniHelper.reportEventName(AdLogStrings.nativeBannerRequestCall);
        } else {
            JniHelper.reportEventName(AdLogStrings.nativeBannerInitFail);
        }

    }

    /**
     * Computes the container's size, alignment and margins from applovinAd's current banner
     * fields. It replaces adContainer's layout params without touching its children. It is called
     * from showAd and again from onNativeAdLoaded.
     */
    public void refreshView() {
        Logger.log(JniHelper.getSdkConfig().adName, "nativeBannerAd refreshView:" + applovinAd._cur_banner_algin);

        // 最大高度的限制转换

        int bannerHeight = applovinAd._cur_banner_height;

        // Height is clamped into [minHeight, maxHeight] dp. For example, a height of 120 becomes
        // 100, and a height of 40 becomes 60.
        if (bannerHeight > maxHeight) {
            Logger.log(JniHelper.getSdkConfig().adName, "NativeBannerAd 超过最大高度限制:" + maxHeight);
            bannerHeight = maxHeight;
        } else if (bannerHeight < minHeight) {
            Logger.log(JniHelper.getSdkConfig().adName, "NativeBannerAd 低于最小高度限制:" + minHeight);
            bannerHeight = minHeight;
        }
        // width
        int bannerWidth = applovinAd._cur_banner_width > 0 ? applovinAd._cur_banner_width : ViewGroup.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT is negative, so an unset width never exceeds maxWidth. In landscape it
        // falls below minWidth and becomes 300 dp, while in portrait it stays MATCH_PARENT. A
        // width of 500 becomes 450, and a landscape width of 250 becomes 300.
        if (bannerWidth > maxWidth) {
            Logger.log(JniHelper.getSdkConfig().adName, "NativeBannerAd 超过最大宽度限制:" + maxWidth);
            bannerWidth = maxWidth;
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (bannerWidth < minWidth) {
                    Logger.log(JniHelper.getSdkConfig().adName, "NativeBannerAd 低于最小宽度限制:" + minWidth);
                    bannerWidth = minWidth;
                }
            }
        }


        // All sizes and margins from applovinAd are in dp and are converted to pixels here; DisplayUtil
        // passes MATCH_PARENT unchanged, so a portrait banner with no width spans its parent.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(DisplayUtil.dp2px(activity, bannerWidth), DisplayUtil.dp2px(activity, bannerHeight));
        // An alignment value matching no case adds no rule, so RelativeLayout places the container
        // at the parent's top-left, offset only by the margins.
        switch (applovinAd._cur_banner_algin) {
            case "bottom_left":
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case "bottom_center":
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case "bottom_right":
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case "top_center":
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case "top_left":
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case "top_right":
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        containerParams.setMargins(
                DisplayUtil.dp2px(activity, applovinAd._cur_banner_marginLeft),
                DisplayUtil.dp2px(activity, applovinAd._cur_banner_marginTop),
                DisplayUtil.dp2px(activity, applovinAd._cur_banner_marginRight),
                DisplayUtil.dp2px(activity, applovinAd._cur_banner_marginBottom)
        );
        adContainer.setLayoutParams(containerParams);
    }

    /**
     * width and height are stored, but the container size comes from applovinAd's current banner values
     * in refreshView.
     */
    public void showAd(int width, int height) {
        JniHelper.reportEventName(AdLogStrings.enterNativeBannerShow);
        adWidth = width;
        adHeight = height;
        // Both flags are reset so that the load started below may display its ad.
        hasShown = false;
        hidden = false;
        if (parentContainer != null) {
            // hideAd does not change visibility; this restores it in case other code hid the
            // parent.
            parentContainer.setVisibility(View.VISIBLE);
        }

        Logger.log(JniHelper.getSdkConfig().adName, "nativeBannerAd showAd #id=" + placementId + " #index=" + adIndex
                + " #width=" + width + " #height=" + height + " #style=" + applovinAd.location_banner_style);

        // The layout is applied before the request, so the container already has its size while
        // the ad loads.
        refreshView();
        loadAd();
    }



    /**
     * The impression is counted here, when revenue is paid, rather than when the view is added. It
     * is reported under both NATIVE_BANNER and BANNER.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "nativeBannerAd onAdRevenuePaid");
        double revenue = ad.getRevenue();
        applovinAd.reportAdImpressionRevenue(ad);
        applovinAd.reportAdDisplay();
        JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.SHOW_SUCCESS, new AdEventParameter(placementId));
        JniHelper.reportAdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST_SUCCESS);
        JniHelper.reportEventName(AdLogStrings.nativeBannerShowSuccess);
        JniHelper.reportEventName(AdLogStrings.totalBannerShowSuccess);
        // The scaled and rounded value appears only in the log. For example, a revenue of
        // 0.0000123 is logged as 0.0123.
        Logger.log(JniHelper.getSdkConfig().adName, "原生Banner收益上报：" + "#NetWrokName=" + ad.getNetworkName() + " #revenue=" + MathUtils.roundDown(revenue * 1000, 6));
    }

    /**
     * A click starts a fresh request with a new view. The clicked ad stays on screen until the
     * next ad loads and destroys it.
     */
    @Override
    public void onNativeAdClicked(final MaxAd ad) {
        // Optional click callback
        Logger.log(JniHelper.getSdkConfig().adName, "nativeBannerAd onNativeAdClicked #id=" + placementId + " #index=" + adIndex);
        JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.CLICK, new AdEventParameter(placementId));
        JniHelper.reportEventName(AdLogStrings.nativeBannerClick);
        if (refreshOnClick) {
            JniHelper.reportEventName("原生Banner点击之后刷新广告");
            loadAd();
        }
    }

    @Override
    public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
        Logger.log(JniHelper.getSdkConfig().adName, "nativeBannerAd onNativeAdLoadFailed #id=" + placementId + " #index=" + adIndex + " #code=" + error.getCode() + " #msg=" + error.getMessage());
        JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.REQUEST_FAIL, new AdEventParameter(placementId, error.getCode(), error.getMessage()));
        JniHelper.reportEventName(AdLogStrings.nativeBannerRequestFail);
        // On failure the next configured entry (adIndex + 1) is tried, unless the banner was hidden
        // meanwhile. What happens past the last entry is decided by applovinAd.
        if (!hidden) {
            applovinAd.showBannerAdByConfigs(adIndex + 1);
        }
    }

    /**
     * The steps run in a fixed order. Config is read first, then the retained ad is rotated, then
     * the method stops if hidden. Next the view tree is rebuilt, and only then are the media area
     * and close button adapted, because those lookups need the view attached to adContainer.
     */
    @Override
    public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "nativeBannerAd onNativeAdLoaded id=" + placementId + " index=" + adIndex);
        JniHelper.reportAdEventWithObj(AdType.NATIVE_BANNER, AdEvent.REQUEST_SUCCESS, new AdEventParameter(placementId));
        JniHelper.reportEventName(AdLogStrings.nativeBannerRequestSuccess);

        // These keys are re-read on every load, so a changed config value applies from the next ad
        // onward.
        if (JniHelper.hasConfigKey("show_native_ad_close_btn"))
            closeButtonVisible = JniHelper.getBooleanConfig("show_native_ad_close_btn");
        if (JniHelper.hasConfigKey("banner_close_but_size"))
            closeButtonSize = JniHelper.getIntConfig("banner_close_but_size");
        if (JniHelper.hasConfigKey("banner_click_refresh"))
            refreshOnClick = JniHelper.getBooleanConfig("banner_click_refresh");


        // Destroy any previous native ad
        if (previousAd != null) {
            nativeAdLoader.destroy(previousAd);
        }
        // The new ad is kept even when hidden, so hideAd or the next load can destroy it.
        previousAd = ad;
        if (hidden) {
            return;
        }


        if (adContainer != null) {
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
        }

        // Removing all of parentContainer's children before re-adding adContainer keeps addView
        // from failing on a child that already has a parent. This also removes any other views
        // placed in parentContainer.
        if (parentContainer.getChildCount() > 0 || adContainer == null) {
            parentContainer.removeAllViews();
        }

        // refreshView runs again so size and alignment match applovinAd's values when the ad arrives,
        // not when it was requested.
        refreshView();

        parentContainer.addView(adContainer);

        if (maxNativeAdView != null) {
            adContainer.addView(maxNativeAdView);
        }

        // Banner适配
        if (((ViewGroup) maxNativeAdView.findViewById(R.id.native_media_content_view)).getChildCount() == 0) {
            // A native ad with no media leaves the media group empty. Setting it to GONE makes it
            // take no space in the banner.
            maxNativeAdView.findViewById(R.id.native_media_content_view).setVisibility(View.GONE);
        }
        if (closeButtonVisible) {
            final RelativeLayout closeLayout = adContainer.findViewById(R.id.native_close_layout);
            final Button closeBtn = adContainer.findViewById(R.id.native_close_button);
            // 适配banner中的close Button
            if (closeButtonSize > -1) {
                // The configured dp size is applied to the close layout, not to the button.
                closeLayout.getLayoutParams().width = DisplayUtil.dp2px(activity, closeButtonSize);
                closeLayout.getLayoutParams().height = DisplayUtil.dp2px(activity, closeButtonSize);
                Logger.log(JniHelper.getSdkConfig().adName, "原生Banner关闭按钮显示大小改变尺寸  >>>>  ：" + closeButtonSize);
            }
            // Closing goes through hideAd, so the ad is destroyed and only a new showAd brings the
            // banner back.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAd();
                }
            });


        } else {
            // With the close button turned off in config, the whole close layout is removed from
            // the layout.
            adContainer.findViewById(R.id.native_close_layout).setVisibility(View.GONE);
        }
    }


}
