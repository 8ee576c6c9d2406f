/*
 * Interstitial reporting hooks, each keyed by placement: show, show failure, reward credit, close
 * and error.
 */
package ads.report;

public interface InterstitialReportListener extends ReportListener {
    void onInterstitialShow(String placement);

    void onInterstitialShowFail(String placement, String message);

    void onInterstitialAdRewarded(String placement, int credit);

    void onInterstitialClose(String placement);

    void onInterstitialError(String placement, String message);
}
