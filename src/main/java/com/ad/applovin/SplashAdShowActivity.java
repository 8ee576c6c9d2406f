/*
 * Runs the launch screen as two tracks side by side, an animation track and an app-open ad track.
 * The main activity starts only when jumpToMain finds both adFinished and animationFinished set.
 * On a Unity engine the welcome page supplies the animation. Otherwise the splash view fades in
 * over 2000 ms, a handler message 500 ms later starts the fade-out, and the fade-out marks the
 * animation done. With a splash_pos_id in config, the ad loads at once and is shown on load or by
 * a 3000 ms timer. Hiding the ad, failing to display it or failing to load it ends the ad track.
 * Without that key, the ad track counts as finished from the start.
 */
package com.ad.applovin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.velsavex.advertise.AdClickCallback;
import com.velsavex.advertise.Logger;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;

import org.json.JSONObject;


public class SplashAdShowActivity extends Activity implements MaxAdListener {

    public String logTag="ApplovinAd";

    private Activity activity;
    private MaxAppOpenAd appOpenAd;

    private AppOpenManager appOpenManager = null;
    String adId="";

    View splashView;
    /**
     * One of the two gates checked by jumpToMain; once it is set, the timer, onAdLoaded and
     * onAdLoadFailed leave the flow alone.
     */
    boolean adFinished = false;
    /**
     * Set when the fade-out starts, not when it ends, or when the Unity welcome page calls back.
     */
    boolean animationFinished = false;
    /** Set once the app-open ad has shown: the flow then shows and requests no other ad. */
    boolean adShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        JniHelper.reportEventName(AdLogStrings.androidSplashStart);
        // The Unity path sets no layout of its own; every other engine gets the splash layout,
        // with the parent of splash_root painted white.
        if (JniHelper.getSdkConfig().engineType.toLowerCase().contains("unity")) {
            loadUnitySplash();
        } else {
            setContentView(R.layout.activity_splash);
            View contentView = findViewById(R.id.splash_root);
            ViewGroup childRootViewGroup = (ViewGroup) contentView.getParent();
            childRootViewGroup.setBackgroundColor(Color.WHITE);
            initSplashView();
        }

        JniHelper.setFullScreenFlags(activity);
        // From API 28 on, the window may draw into the display cutout along the short edges, in
        // line with the full-screen flags set just before.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        if(JniHelper.hasConfigKey("splash_pos_id")) {
            adId = JniHelper.getStringConfig("splash_pos_id");
            appOpenAd = new MaxAppOpenAd(adId, this);
            appOpenAd.setListener(this);
            // The load starts at once, so onAdLoaded can show the ad before the timer fires.
            appOpenAd.loadAd();
            // After 3000 ms, shows the ad if it is ready or retries the load, unless onAdLoaded has
            // already shown it or the ad flow has ended by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adShown && !adFinished) {
                        showAd();
                    }
                }
            }, 3000);
        }else{
            // With no ad unit configured, only the animation track gates the jump to the main
            // activity.
            adFinished = true;
            return;
        }
    }

    /**
     * Fades the view to full opacity in 2000 ms, then queues an empty message 500 ms later. The
     * handler turns that message into the fade-out, so the view starts fading about 2.5 s after
     * initSplashView runs.
     */
    private void fadeIn(View view) {
        view.animate()
                .alpha(1)
                .setDuration(2000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        Logger.log(JniHelper.getSdkConfig().adName,"淡入完成");
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                });
    }

    /**
     * A null view skips the animation but still marks the animation track finished and tries the
     * jump.
     */
    private void fadeOut(View view) {
        if (view != null) {
            view.animate()
                    .alpha(0)
                    .setDuration(1500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            Logger.log(JniHelper.getSdkConfig().adName,"淡出完成");
                        }
                    });
        }
        // Set before the 1500 ms fade ends, so the main activity can start while the view is still
        // fading.
        animationFinished = true;
        jumpToMain();
        JniHelper.reportEventName(AdLogStrings.androidSplashStart);
    }

    /**
     * Any message, whatever its what, starts the fade-out. The delayed showAd is posted here too.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fadeOut(splashView);
        }
    };

    private void jumpToMain(){
        Logger.log(JniHelper.getSdkConfig().adName,"SplashActivity jumpToMain #adIsFinish" + adFinished + " #animationIsFinish" + animationFinished);

        // Whichever track finishes second launches the main activity. Example: the ad is hidden at
        // 1 s, which sets adFinished, but animationFinished is still false, so nothing happens.
        // The fade-out at about 2.5 s then sets animationFinished, calls this method again and
        // starts the main activity.
        if(adFinished && animationFinished) {
            JniHelper.startMainActivity(activity);
        }
    }

    private void initSplashView(){
        splashView = findViewById(R.id.splash_view);
        // Alpha is set to 0 before the view is made visible, so it never shows at full opacity
        // before fadeIn runs.
        splashView.setAlpha(0f);
        splashView.setVisibility(View.VISIBLE);
        fadeIn(splashView);
    }

    /**************************** unity load splash ****************************/
    private void loadUnitySplash() {
        // The callback's result is ignored; any call marks the animation track finished and tries
        // the jump.
        JniHelper.showWelcomePage(this, 3, new AdClickCallback() {
            @Override
            public void onResult(JSONObject result) {
                animationFinished = true;
                jumpToMain();
                JniHelper.reportEventName(AdLogStrings.androidSplashStart);
                return;
            }
        });
    }

    public void showAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash #isInit=" + AppLovinSdk.getInstance(this).isInitialized()
                + " #isReady=" + appOpenAd.isReady());
        // If the SDK is not initialized yet, nothing is shown or loaded and no new timer is set.
        // The ad track then ends only through a callback from the load started in onCreate.
        if (appOpenAd != null && AppLovinSdk.getInstance(this).isInitialized()) {
            if (appOpenAd.isReady()) {
                appOpenAd.showAd();
            } else {
                appOpenAd.loadAd();
            }
        }

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdClicked #id=" + adId);
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.CLICK, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashClick);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdDisplayFailed #Message=" + error.getMessage());
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.SHOW_FAIL, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashShowFail);
        // Display failure ends the ad flow and also starts a new load, which the ended flow only
        // caches.
        appOpenAd.loadAd();
        adFinished = true;
        jumpToMain();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdDisplayed #id=" + adId);
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.SHOW_SUCCESS, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashShowSuccess);
        // Stops onAdLoaded and the timer from showing the ad again; the ad track still ends only
        // when the ad is hidden or its display fails.
        adShown = true;
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdHidden #id=" + adId);
        // Closing the shown ad ends the ad track.
        adFinished = true;
        jumpToMain();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdLoadFailed #Message=" + error.getMessage());
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.REQUEST_FAIL, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashRequestFail);
        // Load failure ends the ad flow with no retry, so the splash does not keep waiting on the
        // ad. A failure after an ad has shown or after the flow has ended changes nothing.
        if (adShown || adFinished) {
            return;
        }
        adFinished = true;
        jumpToMain();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdLoaded #id=" + adId);
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.REQUEST_SUCCESS, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashRequestSuccess);
        // Shows as soon as the ad loads, while no ad has shown and the flow is open. The delayed
        // showAd in onCreate covers an ad that was not ready yet.
        if (!adShown && !adFinished) {
            appOpenAd.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so neither the 3000 ms timer
        // nor the fade-out message runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        super.onDestroy();
    }
}
