/*
 * Keeps a status code for each permission and two camera-dialog flags in their own preferences
 * file, using BaseRepository's int and boolean accessors. Each permission gets its own key, made
 * of a fixed prefix plus the permission string, so the statuses of different permissions never
 * overwrite one another. The caller decides which code to store.
 */
package via.rider.infra.repository;

import android.content.Context;

/**
 * Remembers what the app learned about its runtime permissions: each permission's last status
 * (0 granted, 1 denied, 2 denied for good, i.e. denied again without a rationale; -1 never asked)
 * and whether the camera permission dialogs were already shown.
 */
public class PermissionsRepository extends BaseRepository {

    private static final String PREFS = "via.rider.infra.repository.PERMISSIONS_PREFS";
    private static final String PERMISSION_STATUS_PREFIX = "via.rider.infra.repository.PERMISSION_STATUS.";
    private static final String CAMERA_DIALOG_SHOWN_AFTER_BOOKING = "via.rider.infra.repository.CAMERA_DIALOG_SHOWN_AFTER_BOOKING";
    private static final String CAMERA_DIALOG_SHOWN_BEFORE_BOARDING = "via.rider.infra.repository.CAMERA_DIALOG_SHOWN_BEFORE_BOARDING";

    /**
     * Returned for a permission whose key was never written, and also after drop clears the file.
     */
    private static final int STATUS_NOT_REQUESTED = -1;
    private static final int STATUS_DENIED_PERMANENTLY = 2;

    public PermissionsRepository(Context context) {
        super(context, PREFS);
    }

    public int getPermissionStatus(String permission) {
        return getInt(PERMISSION_STATUS_PREFIX + permission, STATUS_NOT_REQUESTED);
    }

    /**
     * Any int is accepted; nothing here keeps status within the documented codes.
     */
    public void setPermissionStatus(String permission, int status) {
        setInt(PERMISSION_STATUS_PREFIX + permission, status);
    }

    public boolean isPermissionDeniedPermanently(String permission) {
        // Only the exact code 2 counts; 1 (denied) or -1 (never asked) gives false.
        return getPermissionStatus(permission) == STATUS_DENIED_PERMANENTLY;
    }

    public boolean isCameraPermissionDialogShownAfterBooking() {
        return getBoolean(CAMERA_DIALOG_SHOWN_AFTER_BOOKING, false);
    }

    public void setCameraPermissionDialogShownAfterBooking(boolean shown) {
        setBoolean(CAMERA_DIALOG_SHOWN_AFTER_BOOKING, shown);
    }

    public boolean isCameraPermissionDialogShownBeforeBoarding() {
        return getBoolean(CAMERA_DIALOG_SHOWN_BEFORE_BOARDING, false);
    }

    public void setCameraPermissionDialogShownBeforeBoarding(boolean shown) {
        setBoolean(CAMERA_DIALOG_SHOWN_BEFORE_BOARDING, shown);
    }
}
