/*
 * Reads the account's current snapshot each time it is invoked.
 */
package via.rider.features.payment_methods.usecase

import via.rider.account.data_manager.AccountManager

/**
 * The id of the rider's default payment method; null without an account or a default method.
 */
class GetDefaultPaymentMethodIdUseCase(
    private val accountManager: AccountManager,
) : () -> Long? {
    /**
     * Takes the first method flagged as default; if several carry the flag, list order decides.
     */
    override fun invoke(): Long? =
        accountManager.data.value?.riderAccount?.paymentMethodDetails
            ?.firstOrNull { it.isDefault }
            ?.id
}
