package via.rider.activities.nextrides

import via.rider.frontend.entity.ride.recurring.DisplayStatusInfo

/**
 * One status of the next rides banner; only a status with both a type and a text is shown.
 */
class DisplayStatusItem(type: String?, text: String?) : DisplayStatusInfo(type, text) {

    val isValid: Boolean
        get() = !type.isNullOrEmpty() && !text.isNullOrEmpty()
}
