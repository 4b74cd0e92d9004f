/*
 * Builds the click event for confirming a credits purchase. It records the source, the item row,
 * the purchase option id and the confirmation result.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

class CreditsItemPurchaseConfirmationClickAnalyticsLog(
    source: String,
    itemIndex: Int,
    purchaseId: Int,
    purchaseConfirmationResult: PurchaseActionType,
) : BaseAnalyticsLog() {
    override fun getName(): String = "credits_item_purchase_confirmation_click"

    init {
        addParameter("source", source)
        // Numbers are sent as decimal strings. For example, row index 3 becomes "3" and option id
        // 12 becomes "12".
        addParameter("item_row_index", itemIndex.toString())
        addParameter("credit_purchase_option_id", purchaseId.toString())
        addParameter("result", purchaseConfirmationResult.value)
    }
}
