/*
 * Checks, requests and remembers Android runtime permissions, and opens the system settings
 * screens for them. Checks go straight to ContextCompat. A request stores one pending callback,
 * then either answers at once when nothing is missing or asks the system; the result, which the
 * activity must forward to onRequestPermissionsResult, updates a stored per-permission status and
 * is handed to that callback. The stored status is 0 for granted, 1 for denied but askable again
 * and 2 for denied permanently, and the instance rationale and permanent-denial queries read it.
 * It also reads and writes camera-dialog flags in the same repository and keeps an in-memory
 * requested flag.
 */
package via.rider.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import via.rider.components.ActivityDialog;
import via.rider.infra.R;
import via.rider.infra.ViaInfra;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.repository.RepositoriesContainer;
import via.statemachine.utils.ActionCallback;

public final class PermissionsHelper {
    private static final ViaLogger logger = ViaLogger.getLogger(PermissionsHelper.class);
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Single CALL_PHONE permission; permissionCallback below is the same array.
     */
    public static final String[] CALL = {
            Manifest.permission.CALL_PHONE
    };
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };
    /**
     * POST_NOTIFICATIONS exists only from API level 33, so the annotation limits where this array
     * may be used.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static final String[] PERMISSIONS = {
            Manifest.permission.POST_NOTIFICATIONS
    };
    /**
     * The precise location alone.
     */
    public static final String[] FINE_LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * The fine-location name as a single string, for calls that take one permission rather than an
     * array.
     */
    public static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Taking the profile photo.
     */
    public static final String[] PHOTO_PERMISSIONS = CAMERA_PERMISSIONS;
    /**
     * The same as {@link #CALL}.
     */
    public static final String[] permissionCallback = CALL;

    /**
     * Whether the one-time permission prompt was asked for in this run of the app.
     */
    private static boolean permissionRequested;

    /**
     * Holds one waiting callback at a time. A new request replaces one still waiting, and the
     * callback is cleared just before it is called once.
     */
    private static PermissionCallback pendingCallback;

    public static void setCameraDialogShownAfterBooking(boolean isCameraPermissionDialogShownAfterBooking) {
        // Persisted through the permissions repository and read back by
        // isCameraDialogShownAfterBooking.
        RepositoriesContainer.getInstance().getPermissionsRepository().setCameraPermissionDialogShownAfterBooking(isCameraPermissionDialogShownAfterBooking);
    }

    public static void setCameraDialogShownBeforeBoarding(boolean isCameraPermissionDialogShownBeforeBoarding) {
        RepositoriesContainer.getInstance().getPermissionsRepository().setCameraPermissionDialogShownBeforeBoarding(isCameraPermissionDialogShownBeforeBoarding);
    }

    private void markGrantedPermissions(String... requestedPermissions) {
        for (String requestedPermission : requestedPermissions) {
            // Writes status 0 for each permission the system reports as granted now, such as one
            // turned on in the settings, and leaves the others' stored status as it was.
            if (hasPermissions(ViaInfra.getContext(), requestedPermission)) {
                setPermissionStatus(requestedPermission, 0);
            }
        }
    }

    private boolean allPermissionsGranted(@NonNull List<String> granted, @NonNull String... permissions) {
        logger.debug("Permissions: validatePermissionResult(); granted: " + Arrays.toString(granted.toArray()) +
                "; requested: " + Arrays.toString(permissions));
        // Empty lists give false, so a cancelled request, which returns no results, counts as not
        // granted. Example: granted [FINE], requested [FINE, COARSE] fails at COARSE.
        if (granted.size() <= 0 || permissions.length <= 0) {
            return false;
        }
        for (String permission : permissions) {
            if (!granted.contains(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check as hasPermissions, taking an array.
     */
    public static boolean isPermissionGranted(@NonNull Context context, @NonNull String[] requestedPermission) {
        return getDeniedPermissions(context, requestedPermission).isEmpty();
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        // An empty permission list has nothing denied, so this returns true.
        return getDeniedPermissions(context, permissions).isEmpty();
    }

    public static ActivityDialog showSettingsDialog(@NonNull Activity activity, @NonNull String title, @NonNull ActionCallback<Boolean> callback) {
        logger.debug("Permissions: askToGrantPermissionsThroughSettings");
        // Yes calls back true and No calls back false; opening the settings is up to the callback.
        return DialogUtils.showNegativeDialog(activity, title,
                activity.getString(R.string.yes), (dialog, which) -> onSettingsDialogOk(callback, dialog, which),
                activity.getString(R.string.no), (dialog, which) -> onSettingsDialogCancel(callback, dialog, which),
                false);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        // Asks the system directly, unlike the instance overload, which reads the stored status.
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * The same as {@link #showSettingsDialog(Activity, String, ActionCallback)}.
     */
    public static ActivityDialog showSettingsPrompt(@NonNull Activity activity, @NonNull String message, @NonNull ActionCallback<Boolean> callback) {
        return showSettingsDialog(activity, message, callback);
    }

    /**
     * The same as {@link #showSettingsDialog(Activity, String, ActionCallback)}.
     */
    public static ActivityDialog showPermissionPrompt(@NonNull Activity activity, @NonNull String message, @NonNull ActionCallback<Boolean> callback) {
        return showSettingsDialog(activity, message, callback);
    }

    /**
     * The same as {@link #showSettingsDialog(Activity, String, ActionCallback)}.
     */
    public static ActivityDialog showRationale(@NonNull Activity activity, @NonNull String message, @NonNull ActionCallback<Boolean> callback) {
        return showSettingsDialog(activity, message, callback);
    }

    /**
     * The same as {@link #showSettingsDialog(Activity, String, ActionCallback)}.
     */
    public static ActivityDialog showPermissionDialog(@NonNull Activity activity, @NonNull String message, @NonNull ActionCallback<Boolean> callback) {
        return showSettingsDialog(activity, message, callback);
    }

    public static boolean wasPermissionRequested() {
        // Kept only in a static field, so the flag starts false again in each new process.
        return permissionRequested;
    }

    public static void setPermissionRequested(boolean requested) {
        permissionRequested = requested;
    }

    /**
     * True when any of the permissions was denied and may still be asked for (stored status 1).
     */
    public boolean shouldShowRationale(@NonNull String... permissions) {
        for (String permission : permissions) {
            // Checks the stored status, not the system's rationale flag; the first permission with
            // status 1 makes it true.
            if (getPermissionStatus(permission) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any of the permissions was denied for good (stored status 2), so only the
     * settings can grant it.
     */
    public boolean isPermanentlyDenied(@NonNull String... permissions) {
        for (String permission : permissions) {
            // The first permission with stored status 2 makes it true; an empty list gives false.
            if (getPermissionStatus(permission) == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same as {@link #isPermanentlyDenied(String...)}.
     */
    public boolean isPermissionDeniedPermanently(@NonNull String... permissions) {
        return isPermanentlyDenied(permissions);
    }

    /**
     * The same as {@link #isPermanentlyDenied(String...)}: the rider is to be sent to the settings.
     */
    public boolean shouldShowPermissionPrompt(@NonNull String... permissions) {
        return isPermanentlyDenied(permissions);
    }

    public static List<String> getDeniedPermissions(@NonNull Context context, @NonNull String... permissions) {
        // An RxJava filter run with blockingGet on the calling thread; the result keeps the input
        // order and holds only the permissions not granted.
        return io.reactivex.Observable.fromIterable(Arrays.asList(permissions))
                .filter(permission -> isPermissionDenied(context, permission))
                .toList()
                .blockingGet();
    }

    public static boolean isCameraDialogShownAfterBooking() {
        return RepositoriesContainer.getInstance().getPermissionsRepository().isCameraPermissionDialogShownAfterBooking();
    }

    public static boolean isCameraDialogShownBeforeBoarding() {
        return RepositoriesContainer.getInstance().getPermissionsRepository().isCameraPermissionDialogShownBeforeBoarding();
    }

    /**
     * Reads live system state: true when the permission isn't granted and the activity reports no
     * rationale to show for it.
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        return !hasPermissions(activity, permission) && !shouldShowRationale(activity, permission);
    }

    private static boolean isPermanentlyDenied(String permission) throws Exception {
        // Used as the RxJava filter in allPermissionsRequestable, hence the checked-exception
        // signature.
        return RepositoriesContainer.getInstance().getPermissionsRepository().isPermissionDeniedPermanently(permission);
    }

    private static void onSettingsDialogOk(ActionCallback<Boolean> callback, DialogInterface dialog, int which) {
        logger.debug("Permissions: askToGrantPermissionsThroughSettings: ok");
        callback.call(true);
    }

    private static void onSettingsDialogCancel(ActionCallback<Boolean> callback, DialogInterface dialog, int which) {
        logger.debug("Permissions: askToGrantPermissionsThroughSettings: no");
        callback.call(false);
    }

    private static boolean isPermissionDenied(Context context, String permission) throws Exception {
        return ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED;
    }

    private void notifyPermissionResult(ActionCallback<Boolean> callback, String[] permissions, int requestCode,
                                        List<String> grantedPermissions, List<String> deniedPermissions) {
        // Only the requested array and the granted list decide the boolean; the request code and
        // denied list are not used.
        boolean allGranted = allPermissionsGranted(grantedPermissions, permissions);

        callback.call(allGranted);
    }

    /**
     * Opens this app's notification settings page, chosen through EXTRA_APP_PACKAGE.
     */
    public static void openNotificationSettings(Context context) {
        logger.debug("Permissions: openNotificationSettings");
        // NEW_TASK lets a non-activity context start it; NO_HISTORY and EXCLUDE_FROM_RECENTS keep
        // the settings screen out of the back stack and the recents list.
        Intent intentOpenNotificationSettings = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .putExtra(Settings.EXTRA_CHANNEL_ID, Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        context.startActivity(intentOpenNotificationSettings);
    }

    /**
     * The same as {@link #openAppSettings(Context)}.
     */
    public static void openPermissionSettings(@NonNull Context context) {
        openAppSettings(context);
    }

    /**
     * The same as {@link #openAppSettings(Context)}.
     */
    public static void openSettings(@NonNull Context context) {
        openAppSettings(context);
    }

    public static void openAppSettings(@NonNull Context context) {
        logger.debug("Permissions: openPermissionsSettings");
        // The package URI opens this app's own details page, where permissions can be switched on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    private void handlePermissionResults(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] results) {
        // No results, as when the request is cancelled, or arrays of different length leave every
        // stored status unchanged.
        if (results.length <= 0 || (permissions.length != results.length)) {
            return;
        }
        for (int position = 0; position < permissions.length; position++) {
            String requestedPermission = permissions[position];
            // Status 0 is written for every granted result, replacing an earlier denial.
            if (results[position] == PackageManager.PERMISSION_GRANTED) {
                setPermissionStatus(requestedPermission, 0);
            } else {
                int currentStatus = getPermissionStatus(requestedPermission);
                // A repeated denial without a rationale is stored as status 2, any other denial as 1
                int newStatus = (currentStatus != 2 && getPermissionStatus(requestedPermission) != 1) || shouldShowRationale(activity, requestedPermission)
                        ? 1
                        : 2;
                // Example: a permission stored as 1 and denied again with no rationale is saved as
                // 2; one stored as 0 and denied becomes 1 even without a rationale.
                setPermissionStatus(requestedPermission, newStatus);
            }
        }
    }

    public void setPermissionStatus(String permission, int status) {
        // All statuses live in the permissions repository; nothing is cached here.
        RepositoriesContainer.getInstance().getPermissionsRepository().setPermissionStatus(permission, status);
    }

    public boolean allPermissionsRequestable(String... permissions) {
        // Granted permissions are marked first, then the list is requestable only if the
        // repository reports none of them as permanently denied.
        markGrantedPermissions(permissions);
        return io.reactivex.Observable.fromIterable(Arrays.asList(permissions))
                .filter(PermissionsHelper::isPermanentlyDenied)
                .toList()
                .blockingGet()
                .isEmpty();
    }

    public int getPermissionStatus(String permission) {
        // Returns the repository's stored code, one of the 0, 1 or 2 values this class writes.
        return RepositoriesContainer.getInstance().getPermissionsRepository().getPermissionStatus(permission);
    }

    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        logger.debug("Permissions: onRequestPermissionsResult(); requested: " + Arrays.toString(permissions) +
                "; result: " + Arrays.toString(grantResults));
        handlePermissionResults(activity, permissions, grantResults);
        // Without a pending callback only the stored statuses change.
        if (pendingCallback != null) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // A cancelled request arrives with empty arrays, so the callback gets two empty lists.
            if (permissions.length > 0 && grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {

                    // Each index pairs a permission with the result at the same position.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i]);
                    } else {
                        denied.add(permissions[i]);

                    }
                }
            }
            logger.debug("Permissions: onRequestPermissionsResult(); already granted: " + Arrays.toString(granted.toArray()) +
                    "; denied: " + Arrays.toString(denied.toArray()));
            PermissionCallback callback = pendingCallback;
            // Cleared before the call so that a request started from inside the callback keeps its
            // own pending callback.
            pendingCallback = null;
            callback.onPermissionsResult(requestCode, granted, denied);
        }
    }

    /**
     * Synchronized on this helper, so two calls on the same instance don't interleave setting the
     * callback and checking permissions.
     */
    public synchronized void requestPermissions(@NonNull Activity activity, int requestCode,
                                                @NonNull PermissionCallback permissionCallback, @NonNull String... permissions) {
        logger.debug("Permissions: requestPermissions() " + Arrays.toString(permissions));
        // Checked against live system state, not the stored statuses.
        List<String> permissionsToRequest = getDeniedPermissions(activity, permissions);
        // Stored before branching because the all-granted path answers synchronously through
        // onRequestPermissionsResult.
        pendingCallback = permissionCallback;
        if (permissionsToRequest == null || permissionsToRequest.isEmpty()) {
            logger.debug("Permissions: requestPermissions(): all permissions already granted");
            // When everything is already granted, a result is made up as granted for every
            // requested permission and run through the normal result path, so the callback fires
            // before this method returns.
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else {
            logger.debug("Permissions: requestPermissions(); requesting " + Arrays.toString(permissionsToRequest.toArray()));
            // The system is asked for the full array, granted ones included; the denied subset
            // only decides whether to ask.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public synchronized void requestPermissions(@NonNull Activity activity, int requestCode, @NonNull ActionCallback<Boolean> actionCallback, @NonNull String... permissions) {
        // Adapts the boolean callback: true only when every requested permission is in the granted
        // list.
        requestPermissions(activity, requestCode,
                (resultCode, granted, denied) -> notifyPermissionResult(actionCallback, permissions, resultCode, granted, denied),
                permissions);
    }

    /**
     * The same as {@link #requestPermissions(Activity, int, ActionCallback, String...)}.
     */
    public void requestPermission(@NonNull Activity activity, int requestCode, @NonNull ActionCallback<Boolean> actionCallback, @NonNull String... permissions) {
        requestPermissions(activity, requestCode, actionCallback, permissions);
    }

    public interface PermissionCallback {
        /**
         * Both lists keep the order of the request, and both are empty for a cancelled request.
         */
        void onPermissionsResult(int requestCode, @NonNull List<String> grantedPermissions, @NonNull List<String> deniedPermissions);
    }

    /** Same as {@link #onRequestPermissionsResult}. */
    public void handlePermissionsResult(@NonNull Activity activity, int requestCode,
                                        @NonNull String[] permissions, @NonNull int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
