package via.rider.features.payment_methods

import android.content.Context
import android.content.res.Resources
import dagger.hilt.EntryPoints
import via.rider.account.data_manager.AccountManager
import via.rider.eventbus.EventBus
import via.rider.eventbus.event.AccessFromScreenEvent
import via.rider.features.payment_methods.mapper.PaymentMethodMapper
import via.rider.features.payment_methods.usecase.GetDefaultPaymentMethodIdUseCase
import via.rider.features.payment_methods.usecase.GetPaymentMethodByIdUseCase
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel

/**
 * How the current-payment-method pieces of the singleton graph are built.
 */
class PaymentMethodsModule {

    /**
     * A tap on the current payment method asks the map to open the payment methods, telling it
     * which screen the tap came from.
     */
    fun providePaymentMethodClickListener(eventBus: EventBus): CurrentPaymentMethodViewModel.PaymentMethodClickListener =
        CurrentPaymentMethodViewModel.PaymentMethodClickListener { screenType ->
            eventBus.post(AccessFromScreenEvent(screenType))
        }

    fun providePaymentMethodMapper(resources: Resources): PaymentMethodMapper = PaymentMethodMapper(resources)

    fun provideGetDefaultPaymentMethodIdUseCase(accountManager: AccountManager): GetDefaultPaymentMethodIdUseCase =
        GetDefaultPaymentMethodIdUseCase(accountManager)

    fun provideGetPaymentMethodByIdUseCase(accountManager: AccountManager): GetPaymentMethodByIdUseCase =
        GetPaymentMethodByIdUseCase(accountManager)

    companion object {
        /**
         * The payment use cases of the application's graph, for code outside injection.
         */
        @JvmStatic
        fun getInstance(context: Context): PaymentMethodsEntryPoint =
            EntryPoints.get(context.applicationContext, PaymentMethodsEntryPoint::class.java)
    }
}
