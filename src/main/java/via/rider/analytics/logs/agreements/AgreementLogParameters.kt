/*
 * Builds parameter maps for agreement events. The click map always holds access_from_screen and
 * adds agreement_id and agreement_url only when the rider configuration has them. The dialog map
 * always holds both of its keys, with the missing agreements passed as one string.
 */
package via.rider.analytics.logs.agreements

import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.frontend.entity.rider.configurations.RiderConfiguration

/**
 * The parameters of the agreement info click: the screen and the agreement shown.
 */
fun AgreementInfoClickParameters(
    fromScreen: AccessFromScreenEnum,
    data: RiderConfiguration,
): Map<String, String> = buildMap {
    put("access_from_screen", fromScreen.value)
    // With neither id nor url, the map holds only access_from_screen.
    data.agreementId?.let { put("agreement_id", it) }
    data.agreementUrl?.let { put("agreement_url", it) }
}

/**
 * The parameters of the missing agreements dialog impression.
 */
fun AgreementMissingDialogImpressionParameters(
    fromScreen: AccessFromScreenEnum,
    missingAgreements: String,
): Map<String, String> = mapOf(
    "access_from_screen" to fromScreen.value,
    "missing_agreements" to missingAgreements,
)
