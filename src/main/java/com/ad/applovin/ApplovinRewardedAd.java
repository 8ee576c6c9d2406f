/*
 * Wraps an AppLovin MAX rewarded ad for one placement and reports its outcome to the parent
 * ApplovinAd. init stores the activity, parent and placement; if the parent says the SDK is ready,
 * it creates the ad, attaches this listener and a revenue listener, and posts a delayed preload. A
 * load is either a preload, which only caches the ad (isPreload true), or a caller-driven load
 * started by showAd, which onAdLoaded shows at once and a 3-second timeout fails. Results reach
 * the caller through the parent's event sender as doFail or doComplete. When the preload-time
 * config is positive, closing the ad, a display failure and a failed preload each schedule another
 * preload.
 */
package com.ad.applovin;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import com.velsavex.advertise.Logger;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinRewardedAd implements MaxRewardedAdListener {
    private MaxRewardedAd rewardedAd;
    private String placement;

    private Activity activity;
    private ApplovinAd parentAd;
    /**
     * Set false by showAd and true by onUserRewarded, then read 200 ms after
     * onRewardedVideoCompleted to decide whether to report a reward failure.
     */
    private boolean rewardGranted = false; // 奖励是否已发放

    /**
     * When true, a loaded ad is only cached and a load failure is retried instead of being sent to
     * the caller; showAd clears it and the show timeout sets it again.
     */
    private boolean isPreload = false; // 是否预加载

    /**
     * Consecutive preload failures, reset by onAdLoaded; it is the backoff exponent, capped at 6.
     */
    private int retryCount = 0; // 重试计数器

    /**
     * Needs activity, placement and parentAd set first, as init does; showAd also calls it to
     * rebuild the ad when none exists.
     */
    private void createAndSchedulePreload() {
        this.rewardedAd = MaxRewardedAd.getInstance( placement, activity );
        this.rewardedAd.setListener( this );
        this.rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double value = ad.getRevenue();
                parentAd.reportAdImpressionRevenue(ad);
                Logger.log(JniHelper.getSdkConfig().adName,"reward_video onAdRevenuePaid:" + ApplovinAd.doubleTransitionString(value,20));
                String networkName = ad.getNetworkName().toLowerCase();
                String revenueLogs = "广告展示价值-reward_video-"+ networkName +"-" + ApplovinAd.doubleTransitionString(value,8);
                // Every impression goes to reportAdImpressionRevenue, but reportRevenue receives
                // only networks whose lowercased name contains "bidding" or "exchange".
                if(networkName.contains("bidding") || networkName.contains("exchange")){
                    parentAd.reportRevenue(revenueLogs);
                }

                Logger.log(JniHelper.getSdkConfig().adName,"reward_video revenueLogs:" + revenueLogs);
            }
        });

        double preloadTime = 25.0;// 默认时间
        // 检查配置中是否存在预加载时间
        if (JniHelper.hasConfigKey( "reward_video_preload_time" )
                &&JniHelper.getDoubleConfig( "reward_video_preload_time" ) > -1.0) {

            // Any configured value above -1.0 replaces the 25 s default, so 0 preloads at once;
            // 2.5 gives Math.round(2500.0) = 2500 ms.
            preloadTime = JniHelper.getDoubleConfig( "reward_video_preload_time" );
        }
        // 无论是否为默认值，都启动预加载
        Logger.log(JniHelper.getSdkConfig().adName,"延迟"+ preloadTime+"s,预加载激励视频" );
        // loadAd sets the handler to null, so it is rebuilt here before posting.
        if (loadHandler == null) {
            loadHandler = new Handler();
        }
        loadHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                preload();
            }
        }, Math.round( preloadTime * 1000D ) );
    }

    public void init(Activity activity, ApplovinAd parent, String placeId ) {
        this.activity = activity;
        this.parentAd = parent;
        this.placement = placeId;
        // With the SDK not ready, rewardedAd stays null, so a later showAd takes its
        // rebuild-and-fail branch.
        if (!parent.maxSdkInit) {
            JniHelper.reportEventName(AdLogStrings.rewardInitSdkNotReady);
            Logger.log(JniHelper.getSdkConfig().adName, "initDefaultBannerAd SDK未初始化成功！!");
            return;
        }
        createAndSchedulePreload();
    }

    public void loadAd() {
        // Cancels any pending delayed preload so it cannot start a second load after this one; the
        // null handler makes createAndSchedulePreload build a new one.
        if(this.loadHandler!=null){
            this.loadHandler.removeCallbacksAndMessages(null);
            this.loadHandler = null;
        }
        Logger.log(JniHelper.getSdkConfig().adName,"激励视频 -- LoadAd");

        if(this.rewardedAd != null){
            this.rewardedAd.loadAd();
            JniHelper.reportAdEvent( AdType.REWARD_VIDEO, AdEvent.REQUEST);
            JniHelper.reportEventName(AdLogStrings.rewardRequestCall);
        }else{
            // With no ad object there is nothing to load, so the caller is told of the failure at
            // once.
            parentAd._eventSender.doFail( "Video","No video ads" );
        }
    }
    // 延迟预加载 Handler
    private Handler loadHandler = new Handler();
    // 超时检测 Handler
    private Handler timeoutHandler = new Handler();

    public void preload() {
        Logger.log(JniHelper.getSdkConfig().adName,"激励视频 -- PreLoadAd --#isReady=" + (rewardedAd!= null && rewardedAd.isReady()));
        // Loads only when no ad is cached, so a ready ad is kept; isPreload is set before loadAd
        // so onAdLoaded will not show the result.
        if(this.rewardedAd != null && !this.rewardedAd.isReady()){
            isPreload = true;
            this.loadAd();
        }
    }
    /**
     * 显示激励视频；未就绪时请求加载，3秒内未加载成功则回调失败
     * */
    public void showAd() {
        // Marks the next load as caller-driven, so onAdLoaded shows the ad as soon as it arrives.
        // A new video has earned no reward yet.
        isPreload = false;
        rewardGranted = false;
        Logger.log(JniHelper.getSdkConfig().adName,"激励视频 -- ShowAd --#isReady=" + (rewardedAd!= null && rewardedAd.isReady()));
        if(this.rewardedAd != null){
            if (this.rewardedAd.isReady()) {
                // A cached ad is shown directly, with no timeout posted.
                rewardedAd.showAd( placement,parentAd.getAdYwInfo() );
            }
            else {
                loadAd();
                Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd not isReady!");
                // 启动超时检测（使用 Handler）
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 3000 ms after an unanswered load; setting isPreload makes a late
                        // onAdLoaded only cache the ad and a late failure skip a second doFail.
                        parentAd._eventSender.doFail( "Video","Reward Video Ad Load Fail !" );
                        isPreload = true;
                        Logger.log(JniHelper.getSdkConfig().adName, "激励视频请求超时，回调失败！");
                    }
                }, 3000); // 3秒后执行

            }

        }
        else {
            JniHelper.reportEventName(AdLogStrings.totalRewardCallErrorNotInit);
            // Rebuilds the ad and schedules a preload for later calls, but this call still fails
            // at once.
            this.createAndSchedulePreload();
            parentAd._eventSender.doFail( "Video","No video ads" );
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        // A success ends the failure streak, so the next backoff starts again at 2 s.
        retryCount=0;
        Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd onAdLoaded: #isPreload="+isPreload );
        // Only a caller-driven load is shown; its timeout is cancelled first so the caller does
        // not get both a display and a doFail.
        if(!isPreload){
            // 取消超时任务
            timeoutHandler.removeCallbacksAndMessages(null);
            rewardedAd.showAd(placement,parentAd.getAdYwInfo());
        }
        JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO,AdEvent.REQUEST_SUCCESS,new AdEventParameter(placement));
        JniHelper.reportEventName(AdLogStrings.rewardRequestSuccess);
    }
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {
        Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd onAdLoadFailed:#code="+error.getCode() +
                " #msg="+error.getMessage());
        JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO,AdEvent.REQUEST_FAIL,new AdEventParameter(placement,error.getCode(),error.getMessage()));
        JniHelper.reportEventName(AdLogStrings.rewardRequestFail);
        if(!isPreload) {
            // The failure is told once: the timeout of this request is cancelled.
            timeoutHandler.removeCallbacksAndMessages(null);
            parentAd._eventSender.doFail("Video", "No video ads");
            JniHelper.reportEventName(AdLogStrings.totalRewardRequestError);
        }
        else {
            // Retries need a strictly positive config value, while init also accepts 0 as a delay.
            if (JniHelper.hasConfigKey("reward_video_preload_time")&&
                    JniHelper.getDoubleConfig("reward_video_preload_time") > 0) {
                // 指数退避重试，最长 64 秒
                long delay =  TimeUnit.SECONDS.toMillis((long)Math.pow(2.0, Math.min(6,++retryCount)));
                // The delay is 2^min(6, retryCount) seconds after the increment: 2000 ms on the
                // first failure, then 4, 8, 16, 32 s, and 64 s from the sixth failure on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preload();
                    }
                },delay);
            }
        }
    }
    @Override
    public void onAdDisplayed(MaxAd ad) {
        JSONObject context = new JSONObject();
        try {
            context.put("country",
                    AppLovinSdk.getInstance(activity)
                            .getConfiguration()
                            .getCountryCode());
            context.put("network_name", ad.getNetworkName());
            context.put("adunit_id", ad.getAdUnitId());
            context.put("adunit_format",
                    ad.getFormat().getLabel());
            context.put("placement", ad.getPlacement());
            context.put("creative_id",
                    ad.getCreativeId());
            context.put("revenue", ad.getRevenue());

            // These reports sit inside the try, so they run only if every put above succeeds.
            JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO,AdEvent.SHOW_SUCCESS,new AdEventParameter(this.placement));
            JniHelper.reportAdEvent(AdType.REWARD_VIDEO,AdEvent.AD_ID_REQUEST_SUCCESS);
            JniHelper.reportEventName(AdLogStrings.rewardShowSuccess);
            JniHelper.reportEventName(AdLogStrings.totalRewardShowSuccess);
            parentAd.reportAdDisplay();
        } catch (JSONException ignored) {
        }
        Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd onAdDisplayed:"+ad.toString());
    }
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd onAdDisplayFailed:"+error.getCode()+"---"+error.getMessage());
        JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO,AdEvent.SHOW_FAIL,new AdEventParameter(this.placement,error.getCode(),error.getMessage()));
        // A display failure is always passed to the caller; a new preload follows only when the
        // config value is positive.
        parentAd._eventSender.doFail( "Video","No video ads" );
        if(JniHelper.hasConfigKey( "reward_video_preload_time" )
                &&JniHelper.getDoubleConfig( "reward_video_preload_time" ) > 0.0) {
            preload();
        }
        JniHelper.reportEventName(AdLogStrings.rewardShowFail);
        JniHelper.reportEventName(AdLogStrings.totalRewardRequestError);
        JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO,AdEvent.REQUEST,new AdEventParameter(this.placement));
    }
    @Override
    public void onAdHidden(MaxAd ad)
    {
        Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd onAdHidden:");
        if(JniHelper.hasConfigKey( "reward_video_preload_time" )
                &&JniHelper.getDoubleConfig( "reward_video_preload_time" ) > 0.0) {
            // With the config absent or not positive, nothing reloads after close, so the next
            // showAd goes through loadAd and the 3-second timeout.
            preload();
        }

    }
    @Override
    public void onAdClicked(MaxAd ad)
    {
        JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO,AdEvent.CLICK,new AdEventParameter(this.placement));

        Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd onAdClicked:");
        JniHelper.reportEventName(AdLogStrings.rewardClick);
    }
    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        rewardGranted = true; // 标记奖励已发放
        Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd onUserRewarded:");
        JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO,AdEvent.REWARD_SUCCESS,
                new AdEventParameter(placement));
        JniHelper.reportEventName(AdLogStrings.videoAdRewardGranted);
        // This is the only place the caller gets a success for a rewarded video.
        parentAd._eventSender.doComplete( "Video" );
    }
    @Override
    public void onRewardedVideoStarted(final MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd onRewardedVideoStarted:");
        JniHelper.reportEventName(AdLogStrings.rewardStartPlay);
    }
    @Override
    public void onRewardedVideoCompleted(final MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd onRewardedVideoCompleted"+rewardGranted);
        // Waiting 200 ms lets an onUserRewarded that arrives after completion set rewardGranted
        // before it is checked; if it is still false, the caller gets doFail.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!rewardGranted){
                    JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO,AdEvent.REWARD_FAIL,new AdEventParameter(placement));
                    JniHelper.reportEventName(AdLogStrings.rewardNotFinished);
                    parentAd._eventSender.doFail( "Video","The video ad is not finished and cannot be rewarded！" );
                    Logger.log(JniHelper.getSdkConfig().adName,"rewardedAd 未播放完成！");
                }
            }
        },200);
    }
}
