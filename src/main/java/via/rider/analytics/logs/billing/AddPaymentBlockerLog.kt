/*
 * Records an event about a dialog that blocks adding a payment method. The event name comes from
 * the constructor, so this one class serves every name a caller picks. All five parameters go
 * through stringOrNull, and each key is always assigned.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

/**
 * A dialog that blocks adding a payment method (e.g. a missing CPF) was answered. The event name
 * is given by the caller.
 */
class AddPaymentBlockerLog(
    private val eventName: String,
    blocker: String?,
    accessFromScreen: String?,
    paymentMethodType: String?,
    ctaTap: String?,
    devicePress: String?,
) : BaseAnalyticsLog() {
    /**
     * Returns the constructor's name unchanged, with no check or mapping.
     */
    override fun getName(): String = eventName

    init {
        parameters["blocker"] = stringOrNull(blocker)
        parameters["access_from_screen"] = stringOrNull(accessFromScreen)
        parameters["pm_type"] = stringOrNull(paymentMethodType)
        parameters["cta_tap"] = stringOrNull(ctaTap)
        parameters["device_press"] = stringOrNull(devicePress)
    }
}
