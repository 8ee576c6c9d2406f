/*
 * Holds one interstitial variant for a config slot of ApplovinAd and forwards load and show calls
 * to it. In preload mode it preloads its own ad; otherwise it hands preloading back to ApplovinAd.
 */
package com.ad.applovin;

/**
 * Only one ad field is expected to be set; showAd and preloadAd use the first non-null in the
 * order defaultAd, nativeAd, templateAd.
 */
public class ApplovinAdSlot {
    /**
     * Position of this slot in the interstitial config list; preloadAd uses it to continue with
     * the next entry.
     */
    public int configIndex;
    public DefaultInterstitialAd2 defaultAd = null;
    public NativeInterstitialAd2 nativeAd = null;
    public TemplateInterstitialAd templateAd = null;
    public String type="default";
    public ApplovinAd applovinAd = null;
    public boolean isPreloadMode=false;


    public ApplovinAdSlot(ApplovinAd applovinAd) {

        this.applovinAd = applovinAd;


    }





    public void preloadAd(){
        if (isPreloadMode) {
            if (defaultAd != null) {
                defaultAd.preLoadAd();
            }else if (nativeAd != null) {
                nativeAd.preLoadAd();
            }else if (templateAd != null) {
                templateAd.preLoadAd();
            }
        }else {
            // Without preload mode the owner preloads from the following config, so configIndex 2
            // continues at index 3.
            applovinAd.preLoadIntersitialAdByConfigs(this.configIndex + 1);
        }
    }


    public void showAd(){
        if (defaultAd != null) {
            defaultAd.showAd();
        }else if (nativeAd != null) {
            nativeAd.showAd();
        }else if (templateAd != null) {
            templateAd.showAd();
        }
    }
}
