/*
 * Factory methods that build the payment-method pieces: tap handling, mapping to UI models,
 * account-backed lookups, repositories and the feature-toggle use case. Each method only
 * constructs its result from its arguments, and none keeps state between calls, so every call
 * returns a new instance. The companion gives the Hilt entry point to code that cannot be
 * injected.
 */
package via.rider.features.payment_methods

import android.content.Context
import android.content.res.Resources
import dagger.hilt.EntryPoints
import via.rider.account.data_manager.AccountManager
import via.rider.eventbus.EventBus
import via.rider.eventbus.event.AccessFromScreenEvent
import via.rider.features.city.CityManager
import via.rider.features.payment_methods.mapper.PaymentMethodMapper
import via.rider.features.payment_methods.usecase.GetDefaultPaymentMethodIdUseCase
import via.rider.features.payment_methods.usecase.GetPaymentMethodByIdUseCase
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel
import via.rider.features.payments.repository.PaymentRepository
import via.rider.features.payments.repository.PaymentsSecondaryRepository
import via.rider.features.payments.usecase.PaymentMethodsUseCase
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.util.ClientInfoProvider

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

    /**
     * The mapper needs Resources only for its fallback title string.
     */
    fun providePaymentMethodMapper(resources: Resources): PaymentMethodMapper = PaymentMethodMapper(resources)

    /**
     * Both lookups read the account manager's current value each time they are invoked, so one
     * instance stays correct as the account changes.
     */
    fun provideGetDefaultPaymentMethodIdUseCase(accountManager: AccountManager): GetDefaultPaymentMethodIdUseCase =
        GetDefaultPaymentMethodIdUseCase(accountManager)

    fun provideGetPaymentMethodByIdUseCase(accountManager: AccountManager): GetPaymentMethodByIdUseCase =
        GetPaymentMethodByIdUseCase(accountManager)

    /**
     * The payment repository takes the rider, city and client info with each call, so it is built
     * without them.
     */
    @Suppress("UNUSED_PARAMETER")
    fun providePaymentRepository(
        credentialsRepository: CredentialsRepository,
        clientInfoProvider: ClientInfoProvider,
        cityManager: CityManager,
    ): PaymentRepository = PaymentRepository()

    /**
     * Unlike the main repository, this one is constructed with the client info and the city
     * manager.
     */
    fun providePaymentsSecondaryRepository(
        clientInfoProvider: ClientInfoProvider,
        cityManager: CityManager,
    ): PaymentsSecondaryRepository = PaymentsSecondaryRepository(clientInfoProvider, cityManager)

    fun providePaymentMethodsUseCase(featureToggleRepository: LocalFeatureToggleRepository): PaymentMethodsUseCase =
        PaymentMethodsUseCase(featureToggleRepository)

    /**
     * Passing the application context ties the lookup to the singleton graph, so an activity,
     * service or view context all reach the same use cases.
     */
    companion object {
        /**
         * The payment use cases of the application's graph, for code outside injection.
         */
        @JvmStatic
        fun getInstance(context: Context): PaymentMethodsEntryPoint =
            EntryPoints.get(context.applicationContext, PaymentMethodsEntryPoint::class.java)
    }
}
