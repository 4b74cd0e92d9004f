/*
 * Builds a log whose name comes from the constructor, so one class serves several event names. The
 * init block fills three parameters, each passed through stringOrNull, so all three keys are
 * always set.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

/**
 * A dialog blocking the payment method (here: a CPF is needed) was shown. The event name is given
 * by the caller.
 */
class CpfNeededLog(
    private val eventName: String,
    blocker: String?,
    accessFromScreen: String?,
    paymentMethodType: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = eventName

    init {
        parameters["blocker"] = stringOrNull(blocker)
        parameters["access_from_screen"] = stringOrNull(accessFromScreen)
        parameters["pm_type"] = stringOrNull(paymentMethodType)
    }
}
