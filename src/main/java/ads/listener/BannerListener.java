/*
 * Banner ad callbacks: init success, load success carrying the ad and its description, load
 * failure with a message, show and click.
 */
package ads.listener;

public interface BannerListener extends AdListener {
    void onBannerInitSuccess();

    void onBannerLoadSuccess(com.ironsource.sdk.b_2 ad, com.ironsource.sdk.WPAD.b_2 description);

    void onBannerLoadFail(String error);

    void onBannerShowSuccess();

    void onBannerClick();
}
