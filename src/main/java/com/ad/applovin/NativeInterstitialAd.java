/*
 * Shows an AppLovin MAX native ad as a centred, interstitial-style overlay inside a host
 * RelativeLayout, with its own close button, timed click blocking and event reporting. init must
 * run first: it builds the ad container, the view binder and the loader, and registers the load
 * and revenue listeners that every later call relies on. preLoadAd, showAd and loadAd request an
 * ad, and the load listener stores it and passes this object to the ApplovinAd manager. showAdView
 * then lays it out, adds the close strip and applies click blocking, and hideAd tears it down and
 * asks the manager to preload again. The adLoaded and loadedTime fields carry the state between
 * these steps.
 */
package com.ad.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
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
import com.applovin.sdk.AppLovinSdk;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;
import com.velsavex.advertise.DisplayUtil;
import com.velsavex.advertise.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeInterstitialAd extends BaseAd {

    private Activity activity;
    private MaxNativeAdLoader nativeAdLoader ;
    private ApplovinAd applovinAd = null;
    private MaxAd loadedAd;
    private MaxAd currentAd;
    Configuration configuration=null;
    int orientation=0;

    /**
     * Both are dp values once showAdView sets them from the orientation. Until then they hold the
     * LayoutParams sentinel constants.
     */
    private int adHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int adWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
    private boolean autoHide=true;
    private boolean preloading = false;
    private boolean clickCloseEnabled = true;
    private boolean hideBanner = false;
    private String  adId="";
    private int  adIndex=-1;
    private int lastError = -1;
    private MaxNativeAdView nativeAdView=null;
    private MaxNativeAdView nativeAdContent=null;
    private int closeButtonSize=-1;
    RelativeLayout closeButtonContainer=null;
    private RelativeLayout parentLayout;
    private RelativeLayout adContainer;
    private NativeInterstitialAd selfRef=null;
    /**
     * Set true by the load listener and false by showAdView, so a shown ad is never offered twice
     * and preLoadAd can fetch a new one.
     */
    private Boolean adLoaded = false;
    private boolean closeVisible=false;
    long lastLoadTime = 0;
    /**
     * Wall-clock millis of the last successful load, read by isAdValid. The revenue callback
     * resets it to 0, so a stale check after a shown ad always fails.
     */
    private long loadedTime = 0;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this object. The click-unblock runnable runs there.
     */
    Handler handler = new Handler();

    /**
     * Builds the close-button strip around the ad. It is sized from adWidth and adHeight, so it
     * must run after showAdView sets them.
     */
    private void addCloseButton() {

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.a, null);
        Button closeButton=layout.findViewById(R.id.l);
        // Default size of 23 dp, replaced by the interstitial_close_but_size config that
        // showAdView reads into closeButtonSize.
        int buttonSize=23;

        if(closeButtonSize>-1){
            buttonSize=closeButtonSize;
            Logger.log(JniHelper.getSdkConfig().adName,"原生插屏关闭按钮显示大小改变尺寸  >>>>  ："+closeButtonSize);
        }

        // The strip is created once per parent layout. Later calls, from any native interstitial
        // sharing that parent, reuse it.
        closeButtonContainer = parentLayout.findViewById(R.id.h);
        if(closeButtonContainer==null){
            closeButtonContainer = new RelativeLayout(activity);
            closeButtonContainer.setId(R.id.h);
            // The strip is taller than the ad by two button heights plus 10 dp. For example,
            // portrait 380 + 23*2 + 10 = 436 dp high and 340 dp wide. Because both are centred, a
            // button sits above the ad's top edge. The size is fixed when the strip is first
            // created.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                    DisplayUtil.dip2px(activity, adWidth),
                    DisplayUtil.dip2px(activity, adHeight+(buttonSize*2+10))
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentLayout.addView(closeButtonContainer, params);
        }
        // Clears the button left by a previous show so only one button is ever present.
        closeButtonContainer.removeAllViews();

        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(activity, buttonSize),
                DisplayUtil.dip2px(activity, buttonSize)
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Only the exact value "right" moves the button to the right corner. A missing key or any
        // other value puts it on the left.
        if(JniHelper.hasConfigKey("cp_but_style")&& JniHelper.getStringConfig("cp_but_style").equals("right"))
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        closeButtonContainer.addView(layout, params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAd();
            }
        });

    }

    /*
     * 判断插屏是否过期，对网络原生插屏单独过期时间判断处理
     */

    private boolean isAdValid(){
        long currentTime = System.currentTimeMillis();
        long elapsedSeconds = (currentTime - loadedTime)/1000;
        long validTime = applovinAd.defaultCacheAdValidateTime;

        // The config key, when present, overrides the manager's default limit.
        if(JniHelper.hasConfigKey("bidding_interstitial_effective_time"))
            validTime = JniHelper.getIntConfig("bidding_interstitial_effective_time");

        //超过了插屏有效期
        if (elapsedSeconds > validTime) {
            JniHelper.reportEventName("BiddingDefaultInterstitial 超过了插屏有效期");
            Logger.log(JniHelper.getSdkConfig().adName,"BiddingDefaultInterstitial 超过了插屏有效期");
            return false;
        }
        return true;
    }

    //广告区域点击区域控制
    private void applyClickBlock(){
        try {
            if (JniHelper.hasConfigKey("c_range_delayed")) {
                JSONObject clickBlock = JniHelper.getJsonObjectConfig("c_range_delayed");
                // Compared case-insensitively with each entry of the config's network array. A
                // missing key, a null view or a bad value throws, and the catch below silently
                // skips all blocking.
                String networkName = loadedAd.getNetworkName().toLowerCase();
                Logger.log(JniHelper.getSdkConfig().adName,"原生插屏点击区域控制 #networkName="+networkName);
                JSONArray networks = clickBlock.getJSONArray("network");
                boolean success = false;
                for(int i=0; i<networks.length(); i++) {
                    String name = networks.get(i).toString().toLowerCase();
                    if (name.equals(networkName)){
                        Logger.log(JniHelper.getSdkConfig().adName,"原生插屏点击区域开启控制");
                        success =true;
                    }
                }
                if(!success)return;

                Double time = clickBlock.getDouble("time");
                // The config time is in seconds. For example, 1.5 becomes a 1500 ms delay, while 0
                // or a negative value leaves every view clickable.
                Double delayTime = time*1000;
                if(delayTime>0){
                    adContainer.findViewById(R.id.d).setClickable(false);
                    ViewGroup mediaView = adContainer.findViewById(R.id.b);
                    // The media view group may be empty, so only its first child, when present, is
                    // blocked.
                    if(mediaView!=null&&mediaView.getChildCount()>0){
                        View contentView = mediaView.getChildAt(0);
                        contentView.setClickable(false);
                    }
                    adContainer.findViewById(R.id.c).setClickable(false);
                    adContainer.findViewById(R.id.f).setClickable(false);
                    adContainer.findViewById(R.id.i).setClickable(false);
                    adContainer.findViewById(R.id.e).setClickable(false);
                    //开始计时，delayTime毫秒后全部设置为可点击
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log(JniHelper.getSdkConfig().adName,"原生插屏点击区域取消控制");
                            adContainer.findViewById(R.id.d).setClickable(true);
                            ViewGroup mediaView = adContainer.findViewById(R.id.b);
                            if(mediaView!=null&&mediaView.getChildCount()>0){
                                View contentView = mediaView.getChildAt(0);
                                contentView.setClickable(true);
                            }
                            adContainer.findViewById(R.id.c).setClickable(true);
                            adContainer.findViewById(R.id.f).setClickable(true);
                            adContainer.findViewById(R.id.i).setClickable(true);
                            adContainer.findViewById(R.id.e).setClickable(true);
                        }
                    }, delayTime.longValue());
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void preLoadAd() {
        Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd preLoadAd #id="+this.adId+" #index="+this.adIndex+"#adIsLoaded=" + adLoaded);

        if (adLoaded) {
           return;
        }
        long curTime = System.currentTimeMillis();
        long elapsedSeconds = (curTime - lastLoadTime) / 1000;
        if (elapsedSeconds < 5) {
          return;
        }
        lastLoadTime =curTime;
        // Set so the load listener can log this request as a preload.
        preloading = true;
        loadAd();
    }

    @Override
    public void showAd() {
        Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd showAd #id="+this.adId+" #index="+this.adIndex + " #adIsLoaded=" + adLoaded);
        JniHelper.reportEventName(com.velsavex.configs.AdLogStrings.nativeInterstitialRequestCall);

        if (adLoaded && isAdValid()) {
            applovinAd.interstitialLoadSuccess(this);
            JniHelper.reportEventName(com.velsavex.configs.AdLogStrings.nativeInterstitialShowPreloaded);
        } else {
            preloading = false;
            loadAd();
        }
    }

    @Override
    public void showAdView() {

        Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd showAdView id="+this.adId+" index="+this.adIndex + " #adIsLoaded=" + adLoaded);

        if (JniHelper.hasConfigKey("interstitial_click_close")) {
            clickCloseEnabled = JniHelper.getBooleanConfig("interstitial_click_close");
        }
        if (JniHelper.hasConfigKey("interstitial_close_but_size")) {
            closeButtonSize = JniHelper.getIntConfig("interstitial_close_but_size");
        }
        if (JniHelper.hasConfigKey("is_interstital_hide_banner")) {
            hideBanner = JniHelper.getBooleanConfig("is_interstital_hide_banner");
        }

        // Cleared before display so later preload or show calls treat this ad as consumed.
        adLoaded = false;
        applovinAd.intersitialAdIsShow = true;

        // Uses the orientation captured in init, which also picked the matching layout. For
        // example, landscape gives 315x288 dp and portrait 340x380 dp.
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            adWidth = 315;
            adHeight = 288;
        }else{
            adWidth = 340;
            adHeight = 380;
        }

        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(activity, adWidth),
                DisplayUtil.dip2px(activity, adHeight)
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainer.setLayoutParams(params);
        // Removes any earlier ad view so the container holds only the current content.
        adContainer.removeAllViews();

        adContainer.addView(nativeAdContent);

        if(closeVisible){
            adContainer.findViewById(R.id.f).setVisibility(View.VISIBLE);
        }

        // The close strip comes before click blocking. applyClickBlock reads loadedAd, which still
        // refers to this shown ad.
        addCloseButton();
        applyClickBlock();
    }

    /**
     * Closes the overlay in order. It first clears the manager's showing flag and cancels pending
     * unblock callbacks, then removes views, destroys currentAd when set, clears the close strip
     * and finally asks the manager to preload the next interstitial.
     */
    public void hideAd() {
        Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd hideAd #id="+this.adId+" #index="+this.adIndex);
        try {
            applovinAd.intersitialAdIsShow = false;
            if(handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if(adContainer != null && adContainer.getChildCount() > 0)
                adContainer.removeAllViews();
            if(currentAd != null)
                nativeAdLoader.destroy(currentAd);
            if(closeButtonContainer != null && closeButtonContainer.getChildCount() > 0)
                closeButtonContainer.removeAllViews();
            // Runs last, after the views are cleared, so a new load never races the teardown. Any
            // exception from these steps is only printed.
            applovinAd.preLoadIntersitialAdByConfigsV2();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must be called once before any load or show. It records the host layout and orientation,
     * adds the empty container to the parent and wires the loader to the ad unit.
     */
    public void init(final ApplovinAd adManager, Activity activity, String adId, int adIndex, RelativeLayout layout) {
        // Kept so the anonymous listener can pass this object to the manager.
        selfRef = this;
        this.adIndex=adIndex;
        applovinAd = adManager;
        this.activity = activity;
        this.adId = adId;
        this.parentLayout = layout;
        configuration = activity.getResources().getConfiguration();
        orientation= configuration.orientation;

        adContainer = new RelativeLayout(this.activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainer.setLayoutParams(params);
        this.parentLayout.addView(adContainer);
        // The layout resource is chosen once from the init-time orientation. The binder maps its
        // view ids to the title, media, call-to-action, options, body, icon and advertiser slots
        // that applyClickBlock later looks up.
        int layoutResId= R.layout.c;
        if(orientation==Configuration.ORIENTATION_LANDSCAPE)
            layoutResId= R.layout.d;
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layoutResId)
                .setTitleTextViewId(R.id.d)
                .setMediaContentViewGroupId(R.id.b)
                .setCallToActionButtonId(R.id.a)
                .setOptionsContentViewGroupId(R.id.c)
                .setBodyTextViewId(R.id.f)
                .setIconImageViewId(R.id.i)
                .setAdvertiserTextViewId(R.id.e)
                .build();

        nativeAdView = new MaxNativeAdView(binder, this.activity);
        nativeAdLoader= new MaxNativeAdLoader(this.adId,this.activity);
        nativeAdLoader.setCustomData(adManager.getAdYwInfo());//设置数据回传业务透传信息
        // The revenue callback serves as the show-success signal. It reports the impression,
        // display and show counters, and sends revenue text to the manager only for network names
        // containing bidding or exchange.
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue=ad.getRevenue();
                adManager.reportAdImpressionRevenue(ad);
                applovinAd.reportAdDisplay();
                JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.SHOW_SUCCESS, new AdEventParameter(adId));
                JniHelper.reportAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_SUCCESS);
                JniHelper.reportEventName(com.velsavex.configs.AdLogStrings.nativeInterstitialShowSuccess);
                JniHelper.reportEventName(com.velsavex.configs.AdLogStrings.totalInterstitialShowSuccess);
                Logger.log(JniHelper.getSdkConfig().adName,"native-interstitial onAdRevenuePaid:" + ApplovinAd.doubleTransitionString(revenue, 20));
                String networkName=ad.getNetworkName().toLowerCase();
                String revenueLogs="广告展示价值-native_interstitial-"+networkName+"-"+ApplovinAd.doubleTransitionString(revenue, 8);
                if (networkName.contains("bidding") || networkName.contains("exchange")) {
                    adManager.reportRevenue(revenueLogs);
                }
                Logger.log(JniHelper.getSdkConfig().adName,"native-interstitial revenueLogs:" + revenueLogs);
                // Filled in, but not passed on by anything in this method. JSON errors are
                // ignored.
                JSONObject eventData = new JSONObject();
                try {
                    eventData.put("country", AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode());
                    eventData.put("network_name", ad.getNetworkName());
                    eventData.put("adunit_id", ad.getAdUnitId());
                    eventData.put("adunit_format", ad.getFormat().getLabel());
                    eventData.put("placement", ad.getPlacement());
                    eventData.put("creative_id", ad.getCreativeId());
                    eventData.put("revenue", ad.getRevenue());
                } catch (JSONException e) {
                }
                applovinAd.updateInterAdShowCount("native");
                // Zeroed so the displayed ad can never pass isAdValid again.
                loadedTime =0;
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, MaxAd ad) {
                // Destroys the previously loaded ad before replacing it, so the loader holds at
                // most one unshown ad.
                if(loadedAd != null)
                    nativeAdLoader.destroy(loadedAd);
                NativeInterstitialAd.this.maxAd = ad;
                nativeAdContent=nativeAdView;
                loadedAd = ad;
                JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.REQUEST_SUCCESS, new AdEventParameter(adId));
                adLoaded=true;
                if(preloading){
                    Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd PreLoaded id="+adId+" index="+adIndex);
                }else {
                    Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd onNativeAdLoaded id="+adId+" index="+adIndex);
                }
                JniHelper.reportEventName(com.velsavex.configs.AdLogStrings.nativeInterstitialRequestSuccess);
                JniHelper.reportEventName(com.velsavex.configs.AdLogStrings.totalInterstitialRequestSuccess);
                // The timestamp is set before the manager is told, so an immediate showAd sees a
                // fresh ad.
                loadedTime = System.currentTimeMillis();
                adManager.interstitialLoadSuccess(selfRef);
            }
            @Override
            public void onNativeAdLoadFailed(String s, MaxError error) {
                JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.REQUEST_FAIL, new AdEventParameter(adId, error.getCode(), error.getMessage()));
                JniHelper.reportEventName(com.velsavex.configs.AdLogStrings.nativeInterstitialRequestFail);
                Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd onNativeAdLoadFailed #id="+adId+" #index="+adIndex+" #code="+error.getCode()+" #msg="+error.getMessage());
            }
            @Override
            public void onNativeAdClicked(MaxAd maxAd) {
                Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd onNativeAdClicked #id="+adId+" #index="+adIndex);
                JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.CLICK, new AdEventParameter(adId));
                JniHelper.reportEventName(com.velsavex.configs.AdLogStrings.nativeInterstitialClick);
                adManager.updateNativeInterAdClickCount();
                // With clickCloseEnabled, which is true unless interstitial_click_close says
                // otherwise, a click on the ad closes the overlay as the close button does.
                if(clickCloseEnabled){
                    hideAd();
                }
            }
        });
    }



    /**
     * Reports a request, then asks the loader to fill nativeAdView. Before init, nativeAdView is
     * null and nothing is requested, although the request events are still reported.
     */
    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName,"NativeIntersititialAd loadAd #id="+this.adId+" #index="+this.adIndex);
        JniHelper.reportEventName(com.velsavex.configs.AdLogStrings.nativeInterstitialRequestCall);
        JniHelper.reportAdEventWithObj(AdType.NATIVE_INTERSTITIAL, AdEvent.REQUEST, new AdEventParameter(adId));
        if(nativeAdView!=null)
            nativeAdLoader.loadAd(nativeAdView);
    }



}
