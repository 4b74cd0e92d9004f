/*
 * Callbacks for when a map camera starts moving, is canceled, or goes idle.
 */
package via.rider.interfaces;

public interface CameraMoveListener {
    void onCameraMoveStarted(int reason);

    void onCameraMoveCanceled();

    void onCameraIdle();
}
