/*
 * Shows an AppLovin MAX native ad as a centered popup inside a caller-supplied RelativeLayout, and
 * reports each stage of its life through JniHelper. init must run first: it reads optional server
 * config keys, adds an ad box to the container, binds the popup layout and creates the loader with
 * a revenue listener and a native-ad listener. preLoadAd and showAd both go through loadAd, and
 * the preLoading flag decides the outcome. On success the ad is either stored for a later showAd
 * or shown at once. On failure the ApplovinAd rotation is asked to preload or show slot index+1.
 * hideAd empties the box, destroys the loaded ad and asks ApplovinAd to preload again from slot 0.
 */
package com.ad.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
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

/**
 * The loader's callbacks reach the anonymous listener registered in init rather than this object.
 */
public class NativeInterstitialAd2 extends MaxNativeAdListener {
	
	/**
	 * Set by preLoadAd and cleared by showAd when it has to load; the load callbacks read it to
	 * choose between storing the ad and showing it.
	 */
	public boolean preLoading = false;
	private Activity activity;
	private MaxNativeAdLoader nativeAdLoader;
	private MaxAd loadedAd;
	private MaxAd currentAd;
	/**
	 * True only after a preload finishes; showView clears it, so each preloaded ad is shown once
	 * and the next showAd loads a new one.
	 */
	private Boolean adLoaded = false;
	private ApplovinAd applovinAd = null;
	Configuration configuration = null;
	int orientation = 0;
	/**
	 * Both sizes start as layout constants and are overwritten with dp values in showView before
	 * they are used.
	 */
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int width = ViewGroup.LayoutParams.MATCH_PARENT;
	
	private RelativeLayout container;//主容器
	private RelativeLayout adContainer;//广告容器

    //广告ID
    private String adId = "";
	//在轮询列表中的位置
    private int index = -1;

    //关闭按钮
    private boolean showCloseButton = true;
    //关闭按钮尺寸
	private int closeButtonSize = -1;
	//延迟关闭时间
	private int closeDelayTime = -1;
	//关闭按钮透明度
	private float closeButtonAlpha = -1;

	//点击广告是否关闭广告
	private boolean clickToClose = true;

	//是否隐藏banner
	private boolean hideBanner = false;

	//原生广告渲染控件
	private MaxNativeAdView nativeAdView = null;

	/**
	 * View delivered by onNativeAdLoaded; showView places it in adContainer.
	 */
	private MaxNativeAdView loadedNativeView = null;

	/**
	 * When true, showView forces the body text view visible.
	 */
	private boolean fullClick = false;

	//展示次数记录
	private int showCount = 0;
	//每实例最大展示次数
	private int maxShowCount = -1;

	//显示广告
	private void showView(){
		adLoaded = false;
		// Shared flag; NativeTemplateBannerAd reads it when a banner load fails, to decide whether
		// to advance the banner rotation.
		applovinAd.intersitialAdIsShow = true;
		// Counts this display toward maxShowCount before anything is drawn.
		updateShowCount();
		if(hideBanner) applovinAd.hideBanner("");
		// Landscape gets a 350x320 dp box and any other orientation gets 350x380 dp.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			width = 350;
			height = 320;
		}else{
			width = 350;
			height = 380;
		}

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(activity, width), DisplayUtil.dip2px(activity, height));
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		adContainer.setLayoutParams(adParams);

		// Clearing first keeps at most one ad view in the box; Android's addView throws if the
		// child still belongs to another parent.
		adContainer.removeAllViews();
		adContainer.addView(loadedNativeView);

		if(fullClick){
			adContainer.findViewById(R.id.native_ad_body).setVisibility(View.VISIBLE);
		}

		if(showCloseButton){
			Button closeButton = adContainer.findViewById(R.id.native_ad_close_button);
			// -1 means the config key was absent, so the size from the layout file stays.
			if(closeButtonSize > -1 ){
				closeButton.getLayoutParams().width = DisplayUtil.dip2px(activity,closeButtonSize);
				closeButton.getLayoutParams().height = DisplayUtil.dip2px(activity,closeButtonSize);
				Logger.log(JniHelper.getSdkConfig().adName, "原生插屏关闭按钮改变尺寸  >>>>  ：" + closeButtonSize);
			}
			// The value here is the config number times 0.1, so a config of 7 gives alpha 0.7.
			if(closeButtonAlpha > -1 ){
				adContainer.findViewById(R.id.native_ad_close_layout).setAlpha(closeButtonAlpha);
				Logger.log(JniHelper.getSdkConfig().adName, "原生插屏关闭按钮改变透明度  >>>>  ：" + closeButtonAlpha);
			}

			// Tapping close runs hideAd, which also starts the next preload.
			adContainer.findViewById(R.id.native_ad_close_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideAd();
				}
			});
		}else {
			// The whole close layout is hidden, not just the button.
			adContainer.findViewById(R.id.native_ad_close_layout).setVisibility(View.GONE);
		}
		applovinAd.countIntersititialAdShow();
	}

	//关闭广告
	public void hideAd(){
		Logger.log(JniHelper.getSdkConfig().adName, "NativeIntersititialAd hideAd #id="+adId+" #index="+index);
		applovinAd.intersitialAdIsShow = false;
		if(adContainer != null && adContainer.getChildCount() > 0){
			adContainer.removeAllViews();
		}
		// The reference is nulled so onNativeAdLoaded does not destroy the same ad a second time.
		if(loadedAd != null){
			nativeAdLoader.destroy(loadedAd);
			loadedAd = null;
		}
		// Restarts preloading from the first slot of the rotation, whichever slot this instance
		// holds.
		applovinAd.preLoadIntersitialAdByConfigs(0);
	}

	/**
	 * 用于定义原生插屏初始化信息
	 * 1.点击广告是否关闭广告
	 * 2.是否显示关闭按钮
	 * 3.关闭按钮尺寸
	 * 4.关闭按钮延迟显示时间
	 * 5.关闭按钮透明度
	 * 6.判断是否为全点击
	 * 7.插屏显示时是否隐藏banner
	 */
	public void init(ApplovinAd applovinAd, Activity activity, String adId, int index, RelativeLayout container) {
		this.index = index;
		this.applovinAd = applovinAd;
		this.activity = activity;
		this.adId = adId;
		this.container = container;

		// Orientation is captured once here; showView sizes the popup from this value even if the
		// device rotates later.
		configuration = activity.getResources().getConfiguration();
		orientation = configuration.orientation;

		// Each key only overrides the field default when present, so absent keys keep the defaults
		// declared above.
		if (JniHelper.hasConfigKey("show_native_ad_close_btn")) {
			showCloseButton = JniHelper.getBooleanConfig("show_native_ad_close_btn");
		}

		if (JniHelper.hasConfigKey("interstitial_click_close")) {
			clickToClose = JniHelper.getBooleanConfig("interstitial_click_close");
		}

		if (JniHelper.hasConfigKey("interstitial_close_but_size")) {
			closeButtonSize = JniHelper.getIntConfig("interstitial_close_but_size");
		}

		if(JniHelper.hasConfigKey("interstitial_close_delay_time")) {
			closeDelayTime = JniHelper.getIntConfig("interstitial_close_delay_time");
		}

		if (JniHelper.hasConfigKey("is_interstital_hide_banner")) {
			hideBanner = JniHelper.getBooleanConfig("is_interstital_hide_banner");
		}

		if(JniHelper.hasConfigKey("native_adview_is_full_click")) {
			fullClick = JniHelper.getBooleanConfig("native_adview_is_full_click");
		}

		if (JniHelper.hasConfigKey("interstitial_close_but_alpha")) {
			// The string is parsed with Float.valueOf, which throws NumberFormatException on
			// non-numeric text; "5" becomes 5.0 and then 0.5.
			closeButtonAlpha = Float.valueOf(JniHelper.getStringConfig("interstitial_close_but_alpha"));
			//0.0-1.0  透明~不透明
			closeButtonAlpha = (float)(0.1 * closeButtonAlpha);
		}

		// adContainer is created once and centered; showView later gives it a fixed dp size.
		adContainer = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		adContainer.setLayoutParams(adContainerParams);
		this.container.addView(adContainer);

		final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_interstitial_ad_view )
				.setTitleTextViewId( R.id.native_ad_title )
				.setMediaContentViewGroupId( R.id.native_ad_media )
				.setCallToActionButtonId( R.id.native_ad_cta )
				.setOptionsContentViewGroupId( R.id.native_ad_options)
				.setBodyTextViewId( R.id.native_ad_body )
				.setIconImageViewId( R.id.native_ad_icon )
				.setAdvertiserTextViewId( R.id.native_ad_advertiser )
				.setBodyTextViewId( R.id.native_ad_body)
				.build();

		// This single bound view is passed to every loadAd call as the render target.
		nativeAdView = new MaxNativeAdView(binder, this.activity);

		nativeAdLoader = new MaxNativeAdLoader(this.adId, this.activity);

		// Show success is reported here, when revenue is paid, rather than in showView.
		nativeAdLoader.setRevenueListener(new com.applovin.mediation.MaxAdRevenueListener() {

			@Override
			public void onAdRevenuePaid(MaxAd ad) {
				Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd onAdRevenuePaid");
				//广告收益上报
				applovinAd.reportAdImpressionRevenue(ad);
				applovinAd.reportInterAdSingluarImpressionRevenue();
				//上报广告展示
				NativeInterstitialAd2.this.applovinAd.reportAdDisplay();
				//原生插页显示成功
				JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.SHOW_SUCCESS, new AdEventParameter(adId));
				JniHelper.reportAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_SUCCESS);
				JniHelper.reportEventName(AdLogStrings.nativeInterstitialShowSuccess);
				JniHelper.reportEventName(AdLogStrings.totalInterstitialShowSuccess);
			}
		});

		nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
			@Override
			public void onNativeAdClicked(final MaxAd ad) {
				Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd onNativeAdClicked #id="+adId+" #index="+NativeInterstitialAd2.this.index);
				//上报广告点击
				JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.CLICK, new AdEventParameter(adId));
				JniHelper.reportEventName(AdLogStrings.nativeInterstitialClick);
				// With clickToClose, a click hides the popup and therefore triggers the next
				// preload.
				if(clickToClose)hideAd();
			}

			@Override
			public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
				JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.REQUEST_FAIL, new AdEventParameter(adId,error.getCode(),error.getMessage()));
				JniHelper.reportEventName(AdLogStrings.nativeInterstitialRequestFail);
				Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd onNativeAdLoadFailed #id="+adId+" #index="+NativeInterstitialAd2.this.index+" #code="+error.getCode()+" #msg="+error.getMessage());
				//预加载失败则预加载下一个，否则展示下一个
				if(preLoading){
					// index+1 moves on to the next slot of ApplovinAd's rotation list.
					applovinAd.preLoadIntersitialAdByConfigs(index+1);
				}else{
					applovinAd.showIntersitialAdByConfigs(index+1);
				}
				
			}

			@Override
			public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
				// The previous ad is destroyed before its reference is overwritten.
				if ( loadedAd != null )
				{
					nativeAdLoader.destroy( loadedAd );
				}
				loadedNativeView = nativeAdView;
				loadedAd = ad;

				JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.REQUEST_SUCCESS, new AdEventParameter(adId));

				if(preLoading){
					adLoaded = true;
					Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd PreLoaded id="+adId+" index="+NativeInterstitialAd2.this.index);
				}else{
					Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd onNativeAdLoaded id="+adId+" index="+NativeInterstitialAd2.this.index);
					JniHelper.reportEventName(AdLogStrings.nativeInterstitialRequestSuccess);
					// Not preloading means showAd is waiting, so the ad is displayed as soon as it
					// arrives.
					showView();
				}
			}
		});
	}

	/**
	 * 加载广告
	 */
	public void loadAd() {
		Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd loadAd #id="+adId+" #index="+index);
		JniHelper.reportEventName(AdLogStrings.nativeInterstitialRequestCall);
		JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.REQUEST,
				new AdEventParameter(adId));
		// Before init the view is null, so only the request events are reported and nothing loads.
		if (null != nativeAdView){
			nativeAdLoader.loadAd(nativeAdView);
		}
	}

	/**
	 * 预加载广告
	 */
	public void preLoadAd() {
		Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd preLoadAd #id="+adId+" #index="+index);
		// The flag must be set before loadAd because the callback reads it.
		preLoading = true;
		loadAd();
	}

	/**
	 * 显示广告
	 */
	public void showAd() {
		Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd showAd #id="+adId+" #index="+index+" #adIsLoaded"+adLoaded);
		// A preloaded ad is shown without a new request; otherwise the load result is shown on
		// arrival.
		if (adLoaded){
			showView();
		}else {
			preLoading = false;
			loadAd();
		}
	}

	/**
	 * 展示次数计算
	 */
	public void updateShowCount(){
		showCount += 1;
		Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd >>>> updateIntersitialAdFirst:id="+adId+" index="+index+"" +
				" #showCount="+showCount+" #maxShowCount="+maxShowCount);
		// maxShowCount at 0 or below disables the limit; with a limit of 3, the third show resets
		// the count to 0 and calls updateIntersitialAdFirst.
		if (maxShowCount > 0 && showCount >= maxShowCount){
			showCount = 0;
			applovinAd.updateIntersitialAdFirst();
		}
	}
}
