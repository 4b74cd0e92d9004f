/*
 * A one-method callback that a camera animation calls once it ends.
 */
package via.rider.interfaces;

/**
 * Told when a camera animation ended.
 */
public interface CameraAnimationCallback {
    void onComplete();
}
