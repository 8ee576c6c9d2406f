/*
 * Banner load reporting per placement: a load with its data, or an error message.
 */
package ads.report;

public interface LoadReportListener extends ReportListener {
    void onBannerLoad(String placement, com.ironsource.sdk.WPAD.b_2 data);

    void onBannerError(String placement, String message);
}
