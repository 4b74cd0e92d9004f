/*
 * Lets code that is not injected, such as static helpers, pull the confirm-payment use case from
 * the application-wide Hilt graph through EntryPoints.
 */
package via.rider.features.payment_methods

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.features.payments.usecase.ConfirmPaymentUseCase

/**
 * Gives code outside injection the payment use cases of the singleton graph.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface PaymentMethodsEntryPoint {
    fun getConfirmPaymentUseCase(): ConfirmPaymentUseCase
}
