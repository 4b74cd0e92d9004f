package via.rider.frontend.network

import via.rider.features.city.CityManager
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

/**
 * What the callback-based requests need to fill in a body (the rider's credentials, the client
 * details and the current city), bundled so repositories outside injection can be given it in
 * one piece.
 */
class LegacyNetworkingDI(
    val credentialsRepository: CredentialsRepository,
    val clientUtil: ClientInfoProvider,
    val cityRepository: CityManager
)
