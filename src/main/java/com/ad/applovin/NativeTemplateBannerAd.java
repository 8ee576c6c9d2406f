/*
 * Shows an AppLovin MAX native ad as a banner anchored to the bottom center of a caller-supplied
 * RelativeLayout, with an optional close button, and reports each stage through JniHelper. The ad
 * view is rendered by the loader itself. init reads config, attaches a placeholder bannerLayout
 * and registers revenue and native-ad listeners on the loader. showAd clears the hidden flag and
 * starts a load. onNativeAdLoaded then rebuilds bannerLayout at a size chosen by
 * ApplovinAd.location_banner_style and adds the close button. A failed load hands off to
 * ApplovinAd.showBannerAdByConfigs at index+1 unless an interstitial is hiding banners or this
 * banner was hidden. hideAd empties the container and sets hidden, so a load that finishes later
 * attaches nothing.
 */
package com.ad.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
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
import com.velsavex.advertise.MathUtils;

public class NativeTemplateBannerAd extends MaxNativeAdListener {
	private String tag="NativeTemplateBannerAd";
	private Activity activity;
	private MaxNativeAdLoader nativeAdLoader;
	private MaxAd loadedAd; //获取到的广告素材
	/**
	 * Set together with loadedAd on each load; hideAd destroys the ad only when both are non-null.
	 */
	private MaxAd currentAd;
	/** Set by hideAd and cleared by showAd: a load that ends while hidden shows nothing. */
	private boolean hidden = false;
	private ApplovinAd applovinAd = null;
	Configuration configuration = null;
	int orientation = 0;
	private int bannerWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int bannerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * When true, each click starts a fresh load that replaces the current ad.
	 */
	private boolean refreshOnClick = true;

	private RelativeLayout container;//主容器
	private RelativeLayout bannerLayout;//banner外容器

	//广告ID
	private String adId = "";
	//在轮询列表中的位置
	private int index = -1;
	//关闭按钮尺寸
	private int closeButtonSize = 18;
	//关闭按钮透明度
	private float closeButtonAlpha = 1;
	//关闭按钮是否显示
	private boolean showCloseButton = true;
	//最底部居中
	RelativeLayout.LayoutParams bannerParams ;
	//关闭按钮
	ImageView closeButton;
	//单实例最大显示次数
	private int maxShowCount = -1;

	//添加关闭按钮
	private void addCloseButton(){
		// With the button disabled by config, the ad view is left without an overlay.
		if (!showCloseButton){
			Logger.log(JniHelper.getSdkConfig().adName,"服务器配置不显示自定义关闭按钮！");
			return;
		}
		// The button is built once and reused; size and alpha apply only at creation, so values
		// re-read in onNativeAdLoaded do not change an existing button.
		if (closeButton == null){
			closeButton = new ImageView(activity);
			RelativeLayout.LayoutParams closeButtonlp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(activity, closeButtonSize),DisplayUtil.dip2px(activity, closeButtonSize));
			closeButton.setImageResource(R.drawable.ad_close_icon);
			// 2 dp inset from the top-left corner of the banner.
			closeButtonlp.topMargin  = DisplayUtil.dip2px(activity, 2f);
			closeButtonlp.leftMargin = DisplayUtil.dip2px(activity, 2f);
			closeButtonlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeButtonlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			closeButton.setAlpha(closeButtonAlpha);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Logger.log(JniHelper.getSdkConfig().adName,"用户点击隐藏广告！");
					hideAd();
				}
			});
			closeButton.setLayoutParams(closeButtonlp);
		}
		// Added after the ad view so it draws above it; onNativeAdLoaded empties the previous
		// bannerLayout first, which detaches the button so this addView does not throw.
		bannerLayout.addView(closeButton);
	}

	//关闭广告
	public void hideAd(){
		Logger.log(JniHelper.getSdkConfig().adName, "NativeTemplateBannerAd hideAd #id="+adId+" #index="+index);
		if(bannerLayout != null && bannerLayout.getChildCount() > 0){
			bannerLayout.removeAllViews();
		}
		// Clearing the container also detaches bannerLayout itself.
		if(container != null && container.getChildCount() > 0){
			container.removeAllViews();
		}
		if(currentAd != null && loadedAd != null){
			nativeAdLoader.destroy(loadedAd);
			loadedAd = null;
		}
		// Checked by the load callbacks so neither a late success nor a failure brings the banner
		// back.
		hidden = true;
	}
	
	// 假定传递得view的容器是relativeLayout..

	public void init(ApplovinAd applovinAd, Activity activity, String adId, int index, RelativeLayout container) {
		this.index = index;
		this.applovinAd = applovinAd;
		this.activity = activity;
		this.adId = adId;
		this.container = container;

		configuration = activity.getResources().getConfiguration();
		orientation = configuration.orientation;
		
		if(JniHelper.hasConfigKey("banner_click_refresh")) {
			refreshOnClick = JniHelper.getBooleanConfig("banner_click_refresh");
		}
		
		if (JniHelper.hasConfigKey("show_template_banner_close_btn")) {
			showCloseButton = JniHelper.getBooleanConfig("show_template_banner_close_btn");
		}
		
		if (JniHelper.hasConfigKey("banner_close_but_size")) {
			closeButtonSize = JniHelper.getIntConfig("banner_close_but_size");
		}
		
		// Config value times 0.1; "10" gives full opacity 1.0.
		if (JniHelper.hasConfigKey("banner_close_but_alpha")) {
			closeButtonAlpha = Float.valueOf(JniHelper.getStringConfig("banner_close_but_alpha"));
			//0.0-1.0  透明~不透明
			closeButtonAlpha = (float)(0.1 * closeButtonAlpha);
		}

		// Placeholder layout at bottom center; onNativeAdLoaded replaces it with a fixed-size one.
		bannerLayout = new RelativeLayout(this.activity);
		bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
		bannerParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
		bannerLayout.setLayoutParams(bannerParams);
		this.container.addView(bannerLayout);

		// No view binder is given, so loadAd is called without a view and the rendered view
		// arrives in onNativeAdLoaded.
		nativeAdLoader = new MaxNativeAdLoader(this.adId, this.activity);
		nativeAdLoader.setRevenueListener(new com.applovin.mediation.MaxAdRevenueListener() {

			@Override
			public void onAdRevenuePaid(MaxAd ad) {
				Logger.log(JniHelper.getSdkConfig().adName,"NativeTemplateBannerAd onAdRevenuePaid");
				double revenue = ad.getRevenue();
				//广告收益上报
				applovinAd.reportAdImpressionRevenue(ad);
				//上报广告展示
				NativeTemplateBannerAd.this.applovinAd.reportAdDisplay();
				//模版banner显示成功
				JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_BANNER, AdEvent.SHOW_SUCCESS, new AdEventParameter(adId));
				JniHelper.reportAdEvent(AdType.BANNER,AdEvent.AD_ID_REQUEST_SUCCESS);
				JniHelper.reportEventName(AdLogStrings.nativeTemplateBannerShowSuccess);
				JniHelper.reportEventName(AdLogStrings.totalBannerShowSuccess);
				
				// Revenue is logged multiplied by 1000.
				Logger.log(JniHelper.getSdkConfig().adName, "模版Banner收益上报：#NetWrokName=" + ad.getNetworkName() + " #revenue=" + MathUtils.roundDown(revenue * 1000, 6));
			}
		});
		nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
			@Override
			public void onNativeAdClicked(final MaxAd ad) {
				Logger.log(JniHelper.getSdkConfig().adName,"NativeTemplateBannerAd onNativeAdClicked #id="+adId+" #index="+NativeTemplateBannerAd.this.index);
				//上报广告点击
				JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_BANNER, AdEvent.CLICK, new AdEventParameter(adId));
				JniHelper.reportEventName(AdLogStrings.nativeTemplateBannerClick);
				if(refreshOnClick){
					loadAd();
				}
			}

			@Override
			public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
				Logger.log(JniHelper.getSdkConfig().adName,"NativeTemplateBannerAd onNativeAdLoadFailed #id="+adId+" #index="+NativeTemplateBannerAd.this.index+" #code="+error.getCode()+" #msg="+error.getMessage());
				JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_BANNER, AdEvent.REQUEST_FAIL,new AdEventParameter(adId, error.getCode(), error.getMessage()));
				JniHelper.reportEventName(AdLogStrings.nativeTemplateBannerRequestFail);
				// When interstitials hide banners and one is showing (flag set by
				// NativeInterstitialAd2), the rotation is not advanced.
				if (JniHelper.hasConfigKey("is_interstital_hide_banner") && JniHelper.getBooleanConfig("is_interstital_hide_banner") && applovinAd.intersitialAdIsShow) {
					Logger.log(JniHelper.getSdkConfig().adName," 插屏正在显示中，当前不调用轮训");
					JniHelper.reportEventName(AdLogStrings.totalBannerRequestError);
				}else if (!hidden){
					// Tries the next slot in the banner rotation list, unless the banner was hidden
					// meanwhile.
					applovinAd.showBannerAdByConfigs(NativeTemplateBannerAd.this.index+1);
				}
			}

			@Override
			public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
				Logger.log(JniHelper.getSdkConfig().adName,"NativeTemplateBannerAd onNativeAdLoaded id="+adId+" index="+NativeTemplateBannerAd.this.index);
				JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_BANNER, AdEvent.REQUEST_SUCCESS,new AdEventParameter(adId));
				JniHelper.reportEventName(AdLogStrings.nativeTemplateBannerRequestSuccess);
				
				
				// Config is re-read on every load, so changes after init apply to the next ad.
				if (JniHelper.hasConfigKey("banner_click_refresh")) {
					refreshOnClick = JniHelper.getBooleanConfig("banner_click_refresh");
				}
				if (JniHelper.hasConfigKey("show_template_banner_close_btn")) {
					showCloseButton = JniHelper.getBooleanConfig("show_template_banner_close_btn");
				}
				if (JniHelper.hasConfigKey("banner_close_but_size")) {
					closeButtonSize = JniHelper.getIntConfig("banner_close_but_size");
				}
				if (JniHelper.hasConfigKey("banner_close_but_alpha")) {
					closeButtonAlpha = Float.valueOf(JniHelper.getStringConfig("banner_close_but_alpha"));
					//0.0-1.0  透明~不透明
					closeButtonAlpha = (float)(0.1 * closeButtonAlpha);
				}
				// The previous ad is destroyed before its references are overwritten.
				if ( loadedAd != null ) {
					nativeAdLoader.destroy( loadedAd );
				}
				loadedAd = ad;
				currentAd = ad;
				// While hidden, the new ad is kept in loadedAd but not attached.
				if (hidden) {
					return;
				}
				if(bannerLayout != null && bannerLayout.getChildCount() > 0){
					bannerLayout.removeAllViews();
				}
				if (( container.getChildCount() > 0 ) || (bannerLayout == null)){
					container.removeAllViews();
				}

				bannerLayout = new RelativeLayout( activity );
				// The style "max" gives a 300x200 dp box; any other style gives 360x120 dp.
				if (applovinAd.location_banner_style.equals("max")) {
					bannerParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(activity, 300f), DisplayUtil.dip2px(activity, 200f));
				}else {
					bannerParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(activity, 360f), DisplayUtil.dip2px(activity, 120f));
				}
				bannerParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
				bannerParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
				container.addView( bannerLayout, bannerParams );

				bannerLayout.addView( nativeAdView );
				// The close button must follow the ad view so it sits on top.
				addCloseButton();

			}
		});
		
		
	}


	// 加载广告
	public void loadAd() {
		Logger.log(JniHelper.getSdkConfig().adName,"NativeTemplateBannerAd loadAd #id="+adId+" #index="+index);
		// Without init the loader is null, and a failure event is reported instead of a request.
		if (null != nativeAdLoader){
			nativeAdLoader.loadAd();
			JniHelper.reportAdEventWithObj(AdType.NATIVE_TEMPLATE_BANNER, AdEvent.REQUEST,new AdEventParameter(adId));
			JniHelper.reportEventName(AdLogStrings.nativeTemplateBannerRequestCall);
		}else{
			JniHelper.reportEventName("模版Banner初始化失败");
		}
			
	}

	// 显示广告，通知控件显示
	public void showAd() {
		JniHelper.reportEventName("进入展示模版Banner");
		Logger.log(JniHelper.getSdkConfig().adName,"NativeTemplateBannerAd showAd #id="+adId+" #index="+index);
		// The container may have been left empty by hideAd; it is made visible again before
		// reloading.
		if (container != null)
		container.setVisibility(View.VISIBLE);
		// Cleared before loadAd so the coming result is attached.
		hidden = false;
		loadAd();
	}

}
