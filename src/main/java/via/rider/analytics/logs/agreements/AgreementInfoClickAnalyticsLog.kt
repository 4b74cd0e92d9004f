/*
 * Builds the agreement info click event from the screen it was opened from and the rider
 * configuration. The entries of an AgreementInfoClickParameters map built from both are merged
 * into the inherited parameters.
 */
package via.rider.analytics.logs.agreements

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.frontend.entity.rider.configurations.RiderConfiguration

class AgreementInfoClickAnalyticsLog(
    fromScreen: AccessFromScreenEnum,
    data: RiderConfiguration,
) : BaseAnalyticsLog() {
    override fun getName(): String = "agreement_info_click"

    /**
     * Returns the name of MParticle's Other event type in place of whatever type the base class
     * reports.
     */
    override fun getType(): String = MParticle.EventType.Other.toString()

    init {
        parameters.putAll(
            AgreementInfoClickParameters(
                fromScreen = fromScreen,
                data = data,
            ),
        )
    }
}
