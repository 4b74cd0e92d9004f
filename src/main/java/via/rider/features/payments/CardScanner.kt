/*
 * Starts a card.io card scan once camera permission is granted. scanCard asks for permission, and
 * the result arrives in handleScanPermission and then handleCameraPermission. On grant, the scan
 * is logged, the keyboard is hidden and the scanner opens with manual entry, confirmation and its
 * logo suppressed. On denial, an explanation is shown only when the helper says a prompt is due.
 * Accepting that explanation opens the app settings.
 */
package via.rider.features.payments

import android.content.Intent
import io.card.payment.CardIOActivity
import ridewithvia.RMVOnDemand.R
import via.rider.activities.ViaRiderActivity
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.logs.billing.BillingLog
import via.rider.infra.utils.KeyboardUtils
import via.rider.interfaces.payments.PaymentActions
import via.rider.util.PermissionsHelper

class CardScanner(
        private val activity: ViaRiderActivity,
        private val permissionsHelper: PermissionsHelper
) : PaymentActions {

    private fun handleScanPermission(isAllowed: Boolean) {
        handleCameraPermission(isAllowed)
    }

    private fun handleCameraPermission(isAllowed: Boolean) {
        if (isAllowed) {
            // A BillingLog is recorded on each granted scan, before the scanner activity is
            // started.
            AnalyticsTracker.getInstance(activity).trackAnalyticsLog(BillingLog())
            // Hiding the keyboard first keeps it from staying over the scanner screen.
            KeyboardUtils.hideKeyboard(activity)
            val scanIntent = Intent(activity, CardIOActivity::class.java).apply {
                putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
                // Expiry-date scanning is set with a raw extra key instead of a CardIOActivity
                // constant.
                putExtra("io.card.payment.scanExpiry", true)
                putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)
                putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
                putExtra("io.card.payment.intentSenderIsPayPal", false)
            }
            // 3 is the request code of the card scan result
            activity.startActivityForResultSlide(scanIntent, 3)
        } else if (permissionsHelper.shouldShowPermissionPrompt(*PermissionsHelper.CAMERA_PERMISSIONS)) {
            PermissionsHelper.showPermissionPrompt(
                activity,
                activity.getString(R.string.permission_camera_prompt)
            ) { isAccepted ->
                openAppSettings(isAccepted)
            }
        }
    }

    /**
     * isAllowed is the rider's answer to the explanation prompt. Declining leaves the permission
     * denied and does nothing further.
     */
    private fun openAppSettings(isAllowed: Boolean) {
        if (isAllowed) {
            PermissionsHelper.openAppSettings(activity)
        }
    }

    override fun scanCard() {
        // 8 is the request code of the camera permission request
        permissionsHelper.requestPermissions(
            activity,
            8,
            this::handleScanPermission,
            *PermissionsHelper.CAMERA_PERMISSIONS
        )
    }
}
