package com.ad.applovin;

/**
 * Only one ad field is expected to be set; showAd and preloadAd use the first non-null in the
 * order interstitialAd, rewardedAd, nativeAd.
 */
public class ApplovinAdSlot {
    public int configIndex;
    public DefaultInterstitialAd2 interstitialAd = null;
    public NativeInterstitialAd2 rewardedAd = null;
    public TemplateInterstitialAd nativeAd = null;
    public String slotName="default";
    public ApplovinAd applovinAd = null;
    public boolean isPreloadMode=false;


    public ApplovinAdSlot(ApplovinAd applovinAd) {

        this.applovinAd = applovinAd;


    }





    public void preloadAd(){
        // Outside preload mode the slot loads nothing itself and defers to the next configured
        // index.
        if (isPreloadMode) {
            if (interstitialAd != null) {
                interstitialAd.preLoadAd();
            }else if (rewardedAd != null) {
                rewardedAd.preLoadAd();
            }else if (nativeAd != null) {
                nativeAd.preLoadAd();
            }
        }else {
            applovinAd.preLoadIntersitialAdByConfigs(this.configIndex + 1);
        }
    }


    public void showAd(){
        if (interstitialAd != null) {
            interstitialAd.showAd();
        }else if (rewardedAd != null) {
            rewardedAd.showAd();
        }else if (nativeAd != null) {
            nativeAd.showAd();
        }
    }
}
