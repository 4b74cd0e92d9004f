/*
 * Collects the results of the city-configuration API calls into one map keyed by call and hands
 * that map to subclasses through onResponsesReady. Each success or error callback records its
 * response, with null for errors, before calling the inherited listener handler. Readiness depends
 * only on the service-area result having arrived, so responses that land later are added and
 * reported again.
 */
package via.rider.features.subservices

import via.rider.frontend.response.FeatureTogglesResponse
import via.rider.frontend.response.GetAccountResponse
import via.rider.frontend.response.GetRiderConfigurationResponse
import via.rider.frontend.response.GetShareConfigurationsResponse
import via.rider.frontend.response.ServiceAreaResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.response.BaseResponse
import via.rider.util.CityConfigSynchronizer

abstract class SubServicesSwitchResultListener : CityConfigSynchronizer.CityConfigListener {

    /**
     * Shared by all callbacks and never cleared, so entries from earlier calls stay in each later
     * report.
     */
    private val responses: MutableMap<ApiCall, BaseResponse?> = mutableMapOf()

    private fun recordResponse(apiCall: ApiCall, response: BaseResponse?) {
        responses[apiCall] = response
        // Notify once the service area call has finished, successfully or not
        if (responses.keys.contains(ApiCall.serviceArea)) {
            onResponsesReady(responses)
        }
    }

    /**
     * Receives the live map itself, so changes a subclass makes to it carry into later reports.
     */
    abstract fun onResponsesReady(data: MutableMap<ApiCall, BaseResponse?>)

    override fun onShareConfigurations(response: GetShareConfigurationsResponse?) {
        recordResponse(ApiCall.shareConfigurations, response)
        super.onShareConfigurations(response)
    }

    override fun onAccount(response: GetAccountResponse?) {
        recordResponse(ApiCall.account, response)
        super.onAccount(response)
    }

    override fun onServiceAreas(response: ServiceAreaResponse?) {
        recordResponse(ApiCall.serviceArea, response)
        super.onServiceAreas(response)
    }

    override fun onServiceAreaError(apiError: APIError?) {
        recordResponse(ApiCall.serviceArea, null)
        super.onServiceAreaError(apiError)
    }

    override fun onFeatureToggles(response: FeatureTogglesResponse?) {
        recordResponse(ApiCall.featureToggle, response)
        super.onFeatureToggles(response)
    }

    override fun onRiderConfiguration(response: GetRiderConfigurationResponse?) {
        recordResponse(ApiCall.riderConfiguration, response)
        super.onRiderConfiguration(response)
    }

    override fun onRiderConfigurationError(apiError: APIError?) {
        recordResponse(ApiCall.riderConfiguration, null)
        super.onRiderConfigurationError(apiError)
    }

    enum class ApiCall {
        featureToggle,
        riderConfiguration,
        shareConfigurations,
        account,
        serviceArea,
        poi,
    }
}
