/*
 * Forwards to the helper's own requestPermissions, wrapping the callback in a lambda and spreading
 * the vararg permissions back out with the * operator.
 */
package via.rider.features.trip_details.usecase.zoom_handling

import android.app.Activity
import via.rider.util.PermissionsHelper

/**
 * Asks for [permissions] under [requestCode]; [permissionGrantedCallback] gets true only when every
 * one of them was granted (at once when all already are).
 */
internal fun PermissionsHelper.requestPermissions(
    activity: Activity,
    requestCode: Int,
    permissionGrantedCallback: (Boolean) -> Unit,
    vararg permissions: String,
) {
    requestPermissions(activity, requestCode, { permissionGrantedCallback(it) }, *permissions)
}
