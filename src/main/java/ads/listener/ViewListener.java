/*
 * View callbacks for close requests, orientation changes and back presses, the last returning a
 * boolean to the caller.
 */
package ads.listener;

public interface ViewListener {
    void onCloseRequested();

    void onOrientationChanged(String from, int to);

    boolean onBackButtonPressed();
}
