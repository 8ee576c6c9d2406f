/*
 * Older general ad callbacks, marked deprecated. They cover a result object, messages, progress,
 * named events with JSON arguments, readiness, failure, shown, dismissed and closed.
 */
package ads.listener;

import org.json.JSONObject;

@Deprecated
public interface LegacyAdListener extends AdListener {
    void onResult(com.ironsource.sdk.data.a result);

    void onMessage(String message);


    void onEvent(String eventName, JSONObject eventArgs);

    /**
     * 广告数据返回成功
     */
    void onAdReady();

    void onFailure(String error);

    void onProgress(int progress);

    /**
     * 广告显示
     */
    void onAdShown();

    void onAdDismissed();

    void onAdClosed();
}
