/*
 * Finds a saved method by id in the account snapshot held at call time.
 */
package via.rider.features.payment_methods.usecase

import via.rider.account.data_manager.AccountManager
import via.rider.frontend.entity.payment.PaymentMethodDetails

/**
 * The rider's saved payment method with the given id; null when the account has none with it.
 */
class GetPaymentMethodByIdUseCase(
    private val accountManager: AccountManager,
) : (Long) -> PaymentMethodDetails? {
    /**
     * A missing account, rider account or method list all end in null, the same as an unknown id.
     */
    override fun invoke(paymentMethodId: Long): PaymentMethodDetails? =
        accountManager.data.value?.riderAccount?.paymentMethodDetails
            ?.firstOrNull { it.id == paymentMethodId }
}
