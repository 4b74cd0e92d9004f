package via.rider.features.payments.repository

import via.rider.features.city.CityManager
import via.rider.util.ClientInfoProvider

/**
 * The payments repository for calls made without the rider's credentials: it holds only the
 * client info and the city, unlike [PaymentRepository]'s callers, which also pass the rider.
 */
class PaymentsSecondaryRepository(
    private val clientInfoProvider: ClientInfoProvider,
    private val cityManager: CityManager,
)
