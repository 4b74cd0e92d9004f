/*
 * The caller supplies the event name, so one class covers several support events; result and phone
 * are set through stringOrNull.
 */
package via.rider.analytics.logs.trip

import via.rider.analytics.BaseAnalyticsLog

/**
 * A call to support was started ("success") or cancelled by the rider ("fail"). The event name is
 * given by the caller.
 */
class ContactSupportLog(
    private val eventName: String,
    result: String?,
    phone: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = eventName

    init {
        parameters["result"] = stringOrNull(result)
        parameters["phone"] = stringOrNull(phone)
    }
}
