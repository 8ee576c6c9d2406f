package com.ad.applovin;

/**
 * Forwards banner calls to one of three banner kinds: default first, then native, then
 * template. Only the first non-null one is touched.
 */
public class AdDispatcher {

    public String  type = "default";
    public boolean enabled = false;

    private ApplovinAd parent = null;
    public AdDispatcher(ApplovinAd applovinAd)
    {
        parent = applovinAd;
    }

    public DefaultBannerAd defaultBannerAd;
    public NativeBannerAd nativeBannerAd;
    public NativeTemplateBannerAd templateBannerAd;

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
     * Forwards to updateLayout or refreshView. A dispatcher holding only a template ad is left
     * unchanged.
     */
    public void refreshLayout() {
        if(defaultBannerAd!=null)
        {
            defaultBannerAd.updateLayout();
        }
        else if(nativeBannerAd!=null)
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
}
