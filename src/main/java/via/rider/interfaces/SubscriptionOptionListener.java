/*
 * Callback that reports a subscription purchase option, its position, and whether it is now
 * selected.
 */
package via.rider.interfaces;

import via.rider.frontend.entity.purchase.SubscriptionPurchaseOption;

public interface SubscriptionOptionListener {
    void onOptionSelected(SubscriptionPurchaseOption purchaseOption, Integer position, boolean selected);
}
