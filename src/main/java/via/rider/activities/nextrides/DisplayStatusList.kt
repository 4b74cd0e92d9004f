package via.rider.activities.nextrides

import via.rider.frontend.entity.ride.recurring.DisplayStatusInfo

/**
 * The statuses of the next rides banner, in server order.
 */
class DisplayStatusList(val items: List<DisplayStatusItem>) {

    val statuses: List<DisplayStatusInfo>
        get() = items

    fun shouldShow(): Boolean = items.isNotEmpty()

    fun hasSecondStatus(): Boolean = items.size > 1
}
