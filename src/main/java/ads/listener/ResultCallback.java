/*
 * Outcome callback for an operation: plain success, or failure with an error object.
 */
package ads.listener;

public interface ResultCallback {
    void onSuccess();

    void onFail(com.ironsource.sdk.data.e_2 error);
}
