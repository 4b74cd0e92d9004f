/*
 * Sends the rider configuration request through one path: every fetch method ends in
 * requestConfiguration, which builds the request from credentials, a city id and client info and
 * sends it. The methods differ only in whether the city id comes from CityManager or from the
 * caller.
 */
package via.rider.features.common.repository

import javax.inject.Inject

import via.rider.features.city.CityManager
import via.rider.frontend.request.GetRiderConfigurationRequest
import via.rider.frontend.response.GetRiderConfigurationResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class RiderConfigurationRepository @Inject constructor(
        private val credentialsRepository: CredentialsRepository,
        private val cityRepository: CityManager,
        private val clientUtil: ClientInfoProvider
) {

    /**
     * Uses the city id CityManager reports at the moment of the call, and sends no sub-services.
     */
    fun fetchConfiguration(
            responseListener: ResponseListener<GetRiderConfigurationResponse>?,
            errorListener: ErrorListener?,
            isUseRetryPolicy: Boolean,
    ) {
        requestConfiguration(
                responseListener = responseListener,
                errorListener = errorListener,
                useRetryPolicy = isUseRetryPolicy
        )
    }

    /** [fetchConfiguration] under the name the base activity calls. */
    fun fetchRiderConfiguration(
            responseListener: ResponseListener<GetRiderConfigurationResponse>?,
            errorListener: ErrorListener?,
            isUseRetryPolicy: Boolean,
    ) = fetchConfiguration(responseListener, errorListener, isUseRetryPolicy)

    /**
     * Same as fetchConfiguration, but for the given city, which need not be the current one.
     */
    fun fetchConfigurationForCity(
            responseListener: ResponseListener<GetRiderConfigurationResponse>?,
            errorListener: ErrorListener?,
            isUseRetryPolicy: Boolean,
            cityId: Long
    ) {
        requestConfiguration(
                responseListener = responseListener,
                errorListener = errorListener,
                useRetryPolicy = isUseRetryPolicy,
                cityId = cityId
        )
    }

    /** [fetchConfigurationForCity] under the name the city config synchronizer calls. */
    fun getRiderConfiguration(
            responseListener: ResponseListener<GetRiderConfigurationResponse>?,
            errorListener: ErrorListener?,
            isUseRetryPolicy: Boolean,
            cityId: Long
    ) = fetchConfigurationForCity(responseListener, errorListener, isUseRetryPolicy, cityId)

    /**
     * Only direct callers of this method can pass sub-services; every other entry point leaves
     * them null. When cityId is omitted it is read per call, and useRetryPolicy has no default, so
     * each caller must choose it.
     */
    fun requestConfiguration(
        responseListener: ResponseListener<GetRiderConfigurationResponse>? = null,
        errorListener: ErrorListener? = null,
        useRetryPolicy: Boolean,
        cityId: Long = cityRepository.getCityId(),
        subServiceForConfiguration: List<String>? = null,
    ) {
        GetRiderConfigurationRequest(
                credentialsRepository.credentials.orElse(null),
                cityId,
                clientUtil.createClientInfo(),
                subServiceForConfiguration,
                responseListener,
                errorListener,
                useRetryPolicy
        ).send()
    }
}
