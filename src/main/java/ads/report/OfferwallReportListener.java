/*
 * Offerwall reporting per placement: credit amount, show and error message.
 */
package ads.report;

public interface OfferwallReportListener extends ReportListener {
    void onOfferwallCredit(String placement, int credit);

    void onOfferwallShow(String placement);

    void onOfferwallError(String placement, String message);
}
