/*
 * Sends the feature-toggles request for a city with the current credentials and client info, and
 * hands results to optional listeners.
 */
package via.rider.features.common.repository

import javax.inject.Inject

import via.rider.features.city.CityManager
import via.rider.frontend.RiderFrontendConsts
import via.rider.frontend.request.FeatureTogglesRequest
import via.rider.frontend.response.FeatureTogglesResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.model.RequestFailureInvestigation
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class FeatureTogglesRepository @Inject constructor(
        private val credentialsRepository: CredentialsRepository,
        private val cityRepository: CityManager,
        private val clientUtil: ClientInfoProvider
) {

    /**
     * When omitted, the city id is read from CityManager on each call, not once when the
     * repository is built.
     */
    fun fetchFeatureToggles(
            cityId: Long = cityRepository.getCityId(),
            responseListener: ResponseListener<FeatureTogglesResponse>? = null,
            errorListener: ErrorListener? = null
    ) {
        FeatureTogglesRequest(
                credentialsRepository.credentials.orElse(null),
                cityId,
                clientUtil.createClientInfo(),
                RiderFrontendConsts.SUPPORTED_PAYMENT_METHODS,
                responseListener,
                errorListener
        ).apply {
            // This runs inside apply, before send, so the request carries this class and the
            // use-case label from the start.
            setFailureInvestigation(
                    RequestFailureInvestigation(
                            FeatureTogglesRepository::class.java,
                            "GetFeatureTogglesForSplashUseCase")
            )
        }.send()
    }
}
