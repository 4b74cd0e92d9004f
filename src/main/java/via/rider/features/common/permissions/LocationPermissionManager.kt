/*
 * Checks, in order, that location services are on and that the location permissions are held, then
 * reports the outcome through one of three callbacks. If location is off, the permission state is
 * never looked at. If permissions are missing, a request is made and its result picks the callback
 * later.
 */
package via.rider.features.common.permissions

import android.app.Activity

import via.rider.infra.utils.LocationUtils
import via.rider.util.PermissionsHelper

object LocationPermissionManager {

    fun checkLocationAndPermissions(
            activity: Activity,
            onTurnedOfGPS: () -> Unit,
            onPermissionGranted: () -> Unit,
            onPermissionDisable: () -> Unit,
    ) {
        // The instance that makes the request is the one later asked for the rationale, so it is
        // handed to the result handler.
        val permissionsHelper = PermissionsHelper()

        // If location services are disabled, trigger the GPS-disabled callback.
        if (!LocationUtils.isLocationServicesEnabled(activity)) {
            onTurnedOfGPS()
            return
        }

        val locationPermissions = PermissionsHelper.LOCATION_PERMISSIONS
        if (PermissionsHelper.hasPermissions(activity, *locationPermissions)) {
            onPermissionGranted()
            return
        }

        // Request the missing location permissions.
        permissionsHelper.requestPermissions(
                activity,
                2,
                { permissionsGranted ->
                    // Handle the result of the permission request.
                    handlePermissionResult(
                            onPermissionGranted,
                            permissionsHelper,
                            onPermissionDisable,
                            permissionsGranted
                    )
                },
                *locationPermissions
        )
    }

    private fun handlePermissionResult(
            onPermissionGranted: () -> Unit,
            permissionsHelper: PermissionsHelper,
            onPermissionDisable: () -> Unit,
            permissionsGranted: Boolean
    ) {
        // A denial runs onPermissionDisable only when a rationale should be shown; otherwise no
        // callback runs at all.
        when {
            permissionsGranted -> {
                onPermissionGranted()
            }

            permissionsHelper.shouldShowRationale(*PermissionsHelper.LOCATION_PERMISSIONS) -> {
                onPermissionDisable()
            }
        }
    }
}
