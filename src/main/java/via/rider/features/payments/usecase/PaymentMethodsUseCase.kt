package via.rider.features.payments.usecase

import via.rider.repository.LocalFeatureToggleRepository

/**
 * The payment methods use case of the application's graph, built on the locally stored feature
 * toggles.
 */
class PaymentMethodsUseCase(
    private val localFeatureToggleRepository: LocalFeatureToggleRepository,
)
