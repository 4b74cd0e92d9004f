/*
 * Callbacks that bracket a load: one when it starts, and one when it ends with a success flag.
 */
package via.rider.interfaces;

public interface LoadStateListener {
    void onLoadStarted();

    void onLoadFinished(boolean success);
}
