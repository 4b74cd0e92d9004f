/*
 * Lets a dialog tell its owner when a profile update begins and when it ends.
 */
package via.rider.interfaces;

/**
 * Start and end of a profile update started from a dialog.
 */
public interface ProfileUpdateCallbacks {
    void onStart();

    void onFinish();
}
