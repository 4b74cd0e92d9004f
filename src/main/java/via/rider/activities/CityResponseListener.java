/*
 * Routes each piece of city configuration that CityConfigSynchronizer delivers to the activity
 * that asked for it. Share configuration and feature toggles are saved in that activity's
 * repositories, rider configuration and errors go to its configuration handlers, and account
 * responses are posted on the application event bus. Service-area responses are handled only when
 * the activity is a MapActivity; each response is mapped once into a ServiceAreaModel and given
 * both to the map and to the shared polygon-update state.
 */
package via.rider.activities;

import via.rider.ViaRiderApplication;
import via.rider.features.service_area.model.ServiceAreaModel;
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule;
import via.rider.features.service_area.module.ServiceAreaMapperModule;
import via.rider.frontend.response.FeatureTogglesResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.frontend.response.GetShareConfigurationsResponse;
import via.rider.frontend.response.ServiceAreaResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.util.CityConfigSynchronizer;

class CityResponseListener implements CityConfigSynchronizer.CityConfigListener {
    final ViaRiderActivity activity;

    CityResponseListener(ViaRiderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareConfigurationLoaded(GetShareConfigurationsResponse response) {
        activity.shareConfigurationRepository.save(response);
    }

    @Override
    public void onRiderConfigurationLoaded(GetRiderConfigurationResponse response) {
        activity.onConfigurationResponse(response);
    }

    @Override
    public void onAccountLoaded(GetAccountResponse response) {
        ViaRiderApplication.getInstance().getEventBus().post(response);
    }

    @Override
    public void onServiceAreaLoaded(ServiceAreaResponse response) {
        // Any other activity drops the service-area response. The mapped model goes to the
        // activity first and is then published, so both receive the same instance.
        if (activity instanceof MapActivity) {
            ServiceAreaModel serviceAreaModel = ServiceAreaMapperModule.getMapper().invoke(response);
            ((MapActivity) activity).onServiceAreaChanged(serviceAreaModel);
            PolygonsUpdateDelegateModule.getDelegate().getServiceAreaState().setValue(serviceAreaModel);
        }
    }

    @Override
    public void onFeatureTogglesLoaded(FeatureTogglesResponse response) {
        activity.localFeatureToggleRepository.save(response);
    }

    @Override
    public void onError(APIError requestError) {
        activity.onConfigurationError(requestError);
    }
}
