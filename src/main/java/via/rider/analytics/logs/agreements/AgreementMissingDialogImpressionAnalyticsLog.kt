/*
 * Builds the impression event for the dialog about missing agreements. The origin screen and the
 * missing agreements text go into an AgreementMissingDialogImpressionParameters map, which is
 * merged into the inherited parameters.
 */
package via.rider.analytics.logs.agreements

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum

class AgreementMissingDialogImpressionAnalyticsLog(
    fromScreen: AccessFromScreenEnum,
    missingAgreements: String,
) : BaseAnalyticsLog() {
    override fun getName(): String = "agreement_missing_dialog_impression"

    /**
     * Returns the name of MParticle's Other event type in place of whatever type the base class
     * reports.
     */
    override fun getType(): String = MParticle.EventType.Other.toString()

    init {
        parameters.putAll(
            AgreementMissingDialogImpressionParameters(
                fromScreen = fromScreen,
                missingAgreements = missingAgreements,
            ),
        )
    }
}
