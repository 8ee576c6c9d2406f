/*
 * Shows an AppLovin MAX native ad as a floating icon inside a container added to the caller's
 * RelativeLayout. The icon is positioned by margins scaled from design-size coordinates to screen
 * pixels. init must run first: it reads config once, builds the single view and loader, and
 * installs anonymous listeners that keep loadedAd current. showAd parses a JSON placement,
 * repositions the container and calls loadAd. On load, the previous ad is destroyed and the new
 * view is placed with its close button wired to hideAd; on failure, applovinAd is asked to try the
 * next index. No hidden state is kept, so a load that completes after hideAd is still displayed.
 */
package com.ad.applovin;

import android.app.Activity;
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
import com.velsavex.jni.JniHelper;
import com.velsavex.advertise.DisplayUtil;
import com.velsavex.advertise.Logger;

import org.json.JSONObject;

public class NativeFloatIconAd {
    private Activity activity;
    private ApplovinAd applovinAd;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * The ad currently held for display. It is destroyed before a replacement is kept and in
     * hideAd.
     */
    private MaxAd loadedAd;
    private RelativeLayout floatContainer;
    private RelativeLayout container;

    private boolean refreshOnClick = true;       // 点击之后刷新广告

    private String placementId = "";
    private int adIndex = -1;
    private MaxNativeAdView nativeAdView = null;

    /**
     * Positions are in design pixels, with -1 meaning unset. top takes precedence over bottom, and
     * left over right.
     */
    double topRatio = -1;
    double leftRatio = -1;
    double bottomRatio = -1;
    double rightRatio = -1;

    /**
     * These design sizes are used only when the showAd JSON omits winSizeWidth or winSizeHeight,
     * and they persist across calls.
     */
    private int designWidth = 1080;
    private int designHeight = 1920;
    /**
     * Screen size in pixels, read once in init. Until init runs it is 0, so every computed margin
     * is 0.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int closeButtonSize = -1;
    private int nativeFloatIconSize = -1;   // 无效
    /**
     * Stays at -1 unless configured, which leaves the layout's own alpha unchanged.
     */
    private float closeButtonAlpha = -1.0f;

    public NativeFloatIconAd() {

    }

    // 参数
//    winSizeWidth: , // 设计稿宽度
//    winSizeHeight: , // 设计稿高度
//    top: , // 坐标位置
//    left: , // 坐标位置
//    right: ,
//    bottom:
    private RelativeLayout.LayoutParams buildLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (topRatio > -1) {
            // No alignment rule is needed because top is RelativeLayout's default. For example,
            // with a screen height of 2400, top of 200 and design height of 1920, the margin is
            // 200 * 2400 / 1920 = 250 px.
            lp.topMargin = (int) (screenHeight * topRatio / designHeight);

        } else {
            if (bottomRatio > -1) {
                // bottom is consulted only when top is unset, and it anchors the container to the
                // parent's bottom edge.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = (int) (screenHeight * bottomRatio / designHeight);
            }
        }
        if (leftRatio > -1) {
            lp.leftMargin = (int) (screenWidth * leftRatio / designWidth);
        } else {
            if (rightRatio > -1) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The same scaling is applied with the factors in a different order. For example,
                // right of 108 with a design width of 1080 and a screen width of 1440 gives a
                // margin of 144 px.
                lp.rightMargin = (int) (rightRatio / designWidth * screenWidth);
            }
        }
        Logger.log(JniHelper.getSdkConfig().adName, "#leftMargin=" + lp.leftMargin + "#rightMargin==" + lp.rightMargin + " #topMargin=" + lp.topMargin + "#bottom=" + lp.bottomMargin);
        return lp;
    }

    public void init(ApplovinAd applovinAd,
                     final Activity activity,
                     final String placementId,
                     final int index,
                     final RelativeLayout relativeLayout) {
        adIndex = index;
        this.placementId = placementId;
        this.applovinAd = applovinAd;
        this.activity = activity;
        floatContainer = relativeLayout;

        // The container is attached only once; later calls change just its layout params and
        // children.
        container = new RelativeLayout(activity);
        relativeLayout.addView(container);

        // Unlike the banner, these config values are read once here and are not refreshed per
        // load.
        if (JniHelper.hasConfigKey("native_icon_click_refresh"))
            refreshOnClick = JniHelper.getBooleanConfig("native_icon_click_refresh");
        screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;

        if (JniHelper.hasConfigKey("native_icon_close_but_size"))
            closeButtonSize = JniHelper.getIntConfig("native_icon_close_but_size");
        if (JniHelper.hasConfigKey("native_icon_close_but_alpha"))
            closeButtonAlpha = (float) (Float.valueOf(JniHelper.getStringConfig("native_icon_close_but_alpha")) * 0.1);


        // Only the icon and options views are bound; the close layout and button are found by id
        // after loading.
        MaxNativeAdViewBinder maxNativeAdViewBinder = new MaxNativeAdViewBinder.Builder(R.layout.native_float_icon_ad_view)
                .setOptionsContentViewGroupId(R.id.native_options_view)
                .setIconImageViewId(R.id.native_icon_image_view)
                .build();

        // This single view is passed to every loadAd call on this object.
        nativeAdView = new MaxNativeAdView(maxNativeAdViewBinder, this.activity);
        nativeAdLoader = new MaxNativeAdLoader(this.placementId, this.activity);
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd maxAd) {
                Logger.log(JniHelper.getSdkConfig().adName, "nativeFloatIcon onAdRevenuePaid");
                applovinAd.reportAdImpressionRevenue(maxAd);
                applovinAd.reportAdDisplay();
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(final MaxAd maxAd) {
                Logger.log(JniHelper.getSdkConfig().adName, "nativeFloatIcon onNativeAdClicked #id=" + placementId + " #index=" + adIndex);
                // A click reloads into the same view; the clicked ad is destroyed once the new one
                // arrives.
                if (refreshOnClick) {
                    loadAd();
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                Logger.log(JniHelper.getSdkConfig().adName, "nativeFloatIcon onNativeAdLoadFailed #id=" + placementId + " #index=" + adIndex + " #code=" + error.getCode() + " #msg=" + error.getMessage());

                // On failure the next configured entry (adIndex + 1) is tried through applovinAd.
                applovinAd.showNativeFloatIcon(adIndex + 1);
            }

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd maxAd) {
                Logger.log(JniHelper.getSdkConfig().adName, "nativeFloatIcon onNativeAdLoaded id=" + placementId + " index=" + adIndex);

                // The prior ad is destroyed first, so at most one loaded ad is retained.
                if (loadedAd != null) {
                    nativeAdLoader.destroy(loadedAd);
                }
                loadedAd = maxAd;


                if (null != container) {
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                }


                container.addView(maxNativeAdView);


                if (container != null) {
                    // The position is re-applied from the current ratios each time an ad is shown.
                    container.setLayoutParams(buildLayoutParams());
                }


                final Button closeBtn = container.findViewById(R.id.native_close_button);
                // 适配icon中的close
                if (closeButtonSize > -1) {
                    // Here the configured dp size goes on the button itself, whereas the banner
                    // sizes its close layout.
                    closeBtn.getLayoutParams().width = DisplayUtil.dp2px(activity, closeButtonSize);
                    closeBtn.getLayoutParams().height = DisplayUtil.dp2px(activity, closeButtonSize);
                    Logger.log(JniHelper.getSdkConfig().adName, "原生ICON关闭按钮改变尺寸  >>>>  ：" + closeButtonSize);
                }

                if (closeButtonAlpha > -1.0) {
                    (container.findViewById(R.id.native_close_layout)).setAlpha(closeButtonAlpha);
                    Logger.log(JniHelper.getSdkConfig().adName, "原生ICON关闭按钮改变透明度  >>>>  ：" + closeButtonAlpha);
                }

                // hideAd empties the container and destroys the ad, but the container stays
                // attached to floatContainer.
                container.findViewById(R.id.native_close_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAd();
                    }
                });
            }
        });
    }

    /**
     * Requires init, which creates both the view and the loader used here.
     */
    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeFloatIconAd loadAd #id=" + placementId + " #index=" + adIndex);
        if (nativeAdView != null) {
            nativeAdLoader.loadAd(nativeAdView);
        }
    }


    /**
     * A missing position key resets that ratio to -1, while a missing winSize key keeps the
     * previous value. If parsing throws, fields assigned before the error keep their new values,
     * and positioning and loading still go ahead.
     */
    public void showAd(String parame) {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeFloatIconAd showAd #id=" + placementId + " #index="
                + adIndex + " #parame=" + parame);
        try {
            JSONObject jsonObject = new JSONObject(parame);
            if (jsonObject.has("winSizeWidth")) designWidth = jsonObject.getInt("winSizeWidth");
            if (jsonObject.has("winSizeHeight")) designHeight = jsonObject.getInt("winSizeHeight");
            if (jsonObject.has("left")) leftRatio = jsonObject.getDouble("left");
            else leftRatio = -1;
            if (jsonObject.has("right")) rightRatio = jsonObject.getDouble("right");
            else rightRatio = -1;
            if (jsonObject.has("top")) topRatio = jsonObject.getDouble("top");
            else topRatio = -1;
            if (jsonObject.has("bottom")) bottomRatio = jsonObject.getDouble("bottom");
            else bottomRatio = -1;
            Logger.log(JniHelper.getSdkConfig().adName, " sceenWidth=" + screenWidth + " sceenHeight=" + screenHeight + " #style_top=" + topRatio
                            + " #style_bottom=" + bottomRatio + " #style_left=" + leftRatio + " #style_right=" + rightRatio
            );
        } catch (Exception e) {
        }

        // The container is positioned before the request, so a displayed icon moves right away and
        // a new one appears in place.
        if (container != null) {
            container.setLayoutParams(buildLayoutParams());
        }

        loadAd();
    }

    /**
     * The container is left attached and empty, so a later showAd or click-triggered load can fill
     * it again.
     */
    public void hideAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "NativeFloatIconAd hideAd #id=" + placementId + " #index=" + adIndex);

        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
        }
        if (loadedAd != null) {
            nativeAdLoader.destroy(loadedAd);
            loadedAd = null;
        }
    }
}
