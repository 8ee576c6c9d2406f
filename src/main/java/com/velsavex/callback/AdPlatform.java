/*
 * Contract an ad network adapter implements: init hands it callbacks for ad requests, event
 * reporting, SDK status and ad revenue. The show and hide methods then drive banners, videos,
 * interstitials, native ads and a float icon, and the do-prefixed methods relay Activity and
 * Application lifecycle events.
 */
package com.velsavex.callback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface AdPlatform {

	/**
	 * Supplies the adapter with the four callbacks and the event sender it reports through.
	 */
	public void init(Context context, AdRequestCallback requestCallback, EventSender eventSender, SdkListener sdkListener, AdRevenueCallback adRevenueCallback);

	public void initNativeBanner();

	public void initNativeInterstitial();

	/**
	 * Banner and native icon calls name a placement by podId; the other show methods take none.
	 */
	public void showBanner(String podId);

	public void hideBanner(String podId);

	public void showVideo();

	public void gameExit();
	public void showFullScreenVideo();

	public void showPrivacyAgreement();

	public void showFloatIcon(int x, int y);

	public void hideFloatIcon();

	public void showInterstitial();
	
	public void showNativeMoreGame();
	
	public void showNativeIcon(String podId);
	
	public void gotoYSIntent();
	
	public void gotoMiniGameIntent();
	
	//生命周期
	public void doStart();

	public void doResume();

	public void doPause();

	public void doStop();

	public void doDestroy();
	
	public void doApplication(Context context);
	
	public void doOnTerminate();
	
	public void doAttachBaseContext(Context context);
	
	public void doOnConfigurationChanged(Configuration newConfig);
	
	public void doOnLowMemory();

	public void doOnTrimMemory();

	public void doRestart();

	public void doNewIntent(Intent intent);
}
