package com.ad.applovin;

public class RevenueDispatcher {

    public String  type = "default";
    public boolean enabled = false;
    /**
     * Scales the reported revenue; 1.0 keeps the raw value.
     */
    public double ecpmDiscount = 1.0;
    private ApplovinAd parent = null;
    public RevenueDispatcher(ApplovinAd applovinAd)
    {
        parent = applovinAd;
    }
    public BiddingBannerAd defaultBannerAd;
    public BiddingNativeBannerView nativeBannerAd;
    public NativeTemplateBannerAd templateBannerAd;
    /**
     * Returns the first valid ad's revenue times ecpmDiscount. A non-positive product becomes
     * 1e-15, so a loaded ad still ranks above no ad (0.0). Example: 0.002 × 1.5 = 0.003.
     */
    public double getRevenue()
    {
        double revenue;
        if(defaultBannerAd!=null && defaultBannerAd.getValidAd()!=null)
        {
            if(defaultBannerAd.loadedAd.getRevenue() * ecpmDiscount <= 0.0) {
                revenue = 1e-15;
            }else{
                revenue = defaultBannerAd.loadedAd.getRevenue() * ecpmDiscount;
            }
        }
        else if(nativeBannerAd!=null && nativeBannerAd.getValidAd()!=null)
        {
            if(nativeBannerAd.nativeAd.getRevenue() * ecpmDiscount <= 0.0) {
                revenue = 1e-15;
            }else{
                revenue = nativeBannerAd.nativeAd.getRevenue() * ecpmDiscount;
            }

        }
        else
        {
            revenue = 0.0;
        }
        return revenue;
    }
    public void destroy()
    {
        if(defaultBannerAd!=null)
        {
            defaultBannerAd.hideAd();
        }
        else if(nativeBannerAd!=null)
        {
            nativeBannerAd.hideAd();
        }
        else if(templateBannerAd!=null)
        {
            templateBannerAd.hideAd();
        }
    }
    /**
     * Only the default or native ad is forwarded; a template ad gets no call.
     */
    public void refreshLayout()
    {
        if(defaultBannerAd != null)
        {
            defaultBannerAd.updateLayoutParams();
        }
        else if(nativeBannerAd != null)
        {
            nativeBannerAd.refreshView();
        }
    }

    /**
     * At least one ad must be set; templateBannerAd is called without a null check.
     */
    public void showBanner()
    {
        if(defaultBannerAd!=null)
        {
            defaultBannerAd.showAd();
        }
        else if(nativeBannerAd!=null)
        {
            nativeBannerAd.showAd(parent.location_st_banner_width,parent.location_banner_height);
        }
        else
        {
            templateBannerAd.showAd();
        }
    }

    /**
     * Mirrors refreshLayout(): only the default or native ad is forwarded.
     */
    public void showLoadedAd()
    {
        if(defaultBannerAd != null)
        {
            defaultBannerAd.showAdView();
        }
        else if(nativeBannerAd!=null)
        {
            nativeBannerAd.setupAdViews();
        }
    }
}
