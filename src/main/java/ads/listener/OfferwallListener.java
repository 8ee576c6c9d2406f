/*
 * Offerwall callbacks for credits, show, close, init and named events; unlike the ad listeners
 * here it does not extend AdListener.
 */
package ads.listener;

import org.json.JSONObject;

public interface OfferwallListener {
    /**
     * The only callback in these listeners that hands a boolean back to its caller.
     */
    boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOWCreditsFailed(String error);

    void onOWShowSuccess(String placementName);

    void onOWShowFail(String error);

    void onOWAdClosed();

    void onOfferwallInitSuccess();

    void onOfferwallInitFail(String error);

    void onOfferwallEventNotificationReceived(String eventName, JSONObject eventArgs);
}
