package com.ad.applovin;

/**
 * Forwards banner calls to one of three banner kinds: primary first, then secondary, then
 * tertiary. Only the first non-null one is touched.
 */
public class AdDispatcher {

    public String  placement = "default";
    public boolean enabled = false;

    private ApplovinAd parent = null;
    public AdDispatcher(ApplovinAd _this)
    {
        parent = _this;
    }

    public DefaultBannerAd primaryAd;
    public NativeBannerAd secondaryAd;
    public NativeTemplateBannerAd tertiaryAd;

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
     * Forwards to updateLayout or refreshView. A dispatcher holding only a tertiary ad is left
     * unchanged.
     */
    public void hide() {
        if(primaryAd!=null)
        {
            primaryAd.updateLayout();
        }
        else if(secondaryAd!=null)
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
}
