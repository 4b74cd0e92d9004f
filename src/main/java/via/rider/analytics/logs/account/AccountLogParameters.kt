/*
 * Builds plain string maps of event parameters rather than log objects. Null optional values are
 * skipped with let, so their keys are absent rather than holding a placeholder, while required
 * values are always put.
 */
package via.rider.analytics.logs.account

import via.rider.analytics.enums.AccessFromScreenEnum

/**
 * The parameters of the account screen impression; a missing origin is left out.
 */
fun AccountScreenImpressionParameters(
    origin: String?,
    services: String,
): Map<String, String> = buildMap {
    origin?.let { put("origin", it) }
    put("services", services)
}

/**
 * The parameters of the share app button click; a rider without a referral code has none.
 */
fun ShareAppButtonParameters(
    source: AccessFromScreenEnum,
    sharingFlow: String,
    referralCode: String?,
): Map<String, String> = buildMap {
    // source.value is the enum's string, e.g. SideMenu gives side_menu.
    put("source", source.value)
    put("sharing_flow", sharingFlow)
    referralCode?.let { put("referral_code", it) }
}
