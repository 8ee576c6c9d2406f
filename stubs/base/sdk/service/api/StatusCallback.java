package base.sdk.service.api;

/**
 * Stand-in for the Athena SDK's service status callback type (outside code, not to be had here).
 * Only the members the SDK implements.
 */
public interface StatusCallback {
    void onSuccess();

    void onFailure(String message);
}
