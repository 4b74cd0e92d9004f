/*
 * Provides a listener whose six main callbacks do nothing, so a subclass overrides only the events
 * it needs, as the sync helpers in CityConfigSynchronizer do.
 */
package via.rider.util;

import via.rider.frontend.response.FeatureTogglesResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.frontend.response.GetShareConfigurationsResponse;
import via.rider.frontend.response.ServiceAreaResponse;
import via.rider.infra.frontend.error.APIError;

public class EmptyCityConfigListener implements CityConfigSynchronizer.CityConfigListener
{
    /**
     * These empty overrides replace the interface defaults, so the Loaded methods never run for
     * these events, while onServiceAreaError still reaches the empty onError.
     */
    @Override
    public void onFeatureToggles(FeatureTogglesResponse featureTogglesResponse)
    {

    }

    @Override
    public void onRiderConfiguration(GetRiderConfigurationResponse riderConfigurationResponse)
    {

    }

    @Override
    public void onAccount(GetAccountResponse accountResponse)
    {

    }

    @Override
    public void onServiceAreas(ServiceAreaResponse serviceAreaResponse)
    {

    }

    @Override
    public void onShareConfigurations(GetShareConfigurationsResponse shareConfigurationsResponse)
    {

    }

    @Override
    public void onRiderConfigurationError(APIError apiError)
    {

    }
}
