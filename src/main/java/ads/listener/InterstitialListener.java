/*
 * Interstitial callbacks for init, load, show, open, close and click outcomes. Failures carry a
 * message, rewards carry an id and an amount, and named events carry JSON parameters.
 */
package ads.listener;

import org.json.JSONObject;

public interface InterstitialListener extends AdListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFailed(String error);

    void onInterstitialShowSuccess();

    void onInterstitialShowFailed(String error);

    void onInterstitialClose();

    void onInterstitialOpen();

    void onInterstitialClick();

    void onInterstitialInitSuccess();

    void onInterstitialInitFailed(String error);

    void onInterstitialAdRewarded(String id, int reward);

    void onInterstitialEventNotificationReceived(String eventName, JSONObject params);
}
