/*
 * Builds the share-app button click event. The source, sharing flow and nullable referral code go
 * into a ShareAppButtonParameters map, and all of its entries are copied into the inherited
 * parameters during construction.
 */
package via.rider.analytics.logs.account

import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum

class ShareAppButtonAnalyticsLog(
    source: AccessFromScreenEnum,
    sharingFlow: String,
    referralCode: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "share_app_button_click"

    init {
        parameters.putAll(
            ShareAppButtonParameters(
                source = source,
                sharingFlow = sharingFlow,
                referralCode = referralCode,
            ),
        )
    }
}
