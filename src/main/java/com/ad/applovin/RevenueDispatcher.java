package com.ad.applovin;

public class RevenueDispatcher {

    public String  placement = "default";
    public boolean enabled = false;
    /**
     * Scales the reported revenue; 1.0 keeps the raw value.
     */
    public double revenueMultiplier = 1.0;
    private ApplovinAd parent = null;
    public RevenueDispatcher(ApplovinAd _this)
    {
        parent = _this;
    }
    public BiddingBannerAd primaryAd;
    public BiddingNativeBannerView secondaryAd;
    public NativeTemplateBannerAd tertiaryAd;
    /**
     * Returns the first valid ad's revenue times revenueMultiplier. A non-positive product becomes
     * 1e-15, so a loaded ad still ranks above no ad (0.0). Example: 0.002 × 1.5 = 0.003.
     */
    public double getRevenue()
    {
        double revenue;
        if(primaryAd!=null && primaryAd.getValidAd()!=null)
        {
            if(primaryAd.loadedAd.getRevenue() * revenueMultiplier <= 0.0) {
                revenue = 1e-15;
            }else{
                revenue = primaryAd.loadedAd.getRevenue() * revenueMultiplier;
            }
        }
        else if(secondaryAd!=null && secondaryAd.getValidAd()!=null)
        {
            if(secondaryAd.nativeAd.getRevenue() * revenueMultiplier <= 0.0) {
                revenue = 1e-15;
            }else{
                revenue = secondaryAd.nativeAd.getRevenue() * revenueMultiplier;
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
        if(primaryAd!=null)
        {
            primaryAd.hideAd();
        }
        else if(secondaryAd!=null)
        {
            secondaryAd.hideAd();
        }
        else if(tertiaryAd!=null)
        {
            tertiaryAd.hideAd();
        }
    }
    /**
     * Only the primary or secondary ad is forwarded; a tertiary ad gets no call.
     */
    public void pause()
    {
        if(primaryAd != null)
        {
            primaryAd.updateLayoutParams();
        }
        else if(secondaryAd != null)
        {
            secondaryAd.refreshView();
        }
    }

    /**
     * At least one ad must be set; tertiaryAd is called without a null check.
     */
    public void showBanner()
    {
        if(primaryAd!=null)
        {
            primaryAd.showAd();
        }
        else if(secondaryAd!=null)
        {
            secondaryAd.showAd(parent.location_st_banner_width,parent.location_banner_height);
        }
        else
        {
            tertiaryAd.showAd();
        }
    }

    /**
     * Mirrors pause(): only the primary or secondary ad is forwarded.
     */
    public void resume()
    {
        if(primaryAd != null)
        {
            primaryAd.showAdView();
        }
        else if(secondaryAd!=null)
        {
            secondaryAd.setupAdViews();
        }
    }
}
