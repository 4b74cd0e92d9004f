/*
 * Fetches prescheduling timeslots for a trip through two chained backend requests, then caches the
 * result in the timeslots repository. fetchPrescheduledTimeslots clears earlier cached responses
 * and loads the rider's credentials and client info into fields. If no credentials are stored, it
 * clears all app data instead of sending a request. When the prescheduling v3 toggle is on, it
 * asks for the city at the pickup point, and onCityLoaded uses that city id to request timeslots.
 * On success, the booking types and supported timeslot methods are stored before the caller's
 * listener runs. A failure in either request goes to the same error listener.
 */
package via.rider.managers;

import via.rider.activities.CommonBaseMapActivity;
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint;
import via.rider.frontend.RiderFrontendConsts;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.request.GetCityRequest;
import via.rider.frontend.request.PrescheduledTimeslotsRequest;
import via.rider.frontend.response.GetCityResponse;
import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.utils.Optional;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.util.AppDataUtils;
import via.rider.util.ClientInfoProvider;

public class PreschedulingManager {
    private static PreschedulingManager instance;
    private boolean requested;
    private PreschedulingTimeslotsRepository timeslotsRepository;
    private PrescheduledTimeslotsRequest timeslotsRequest;
    /**
     * These fields are filled by loadCredentials at the start of each fetch and read later by the
     * request callbacks. A second fetch started before the first finishes replaces the values that
     * the first fetch's callback reads.
     */
    private Optional<WhoAmI> whoAmI;
    private ClientInfo clientInfo;
    private GetCityRequest cityRequest;

    private PreschedulingManager() {
        this.timeslotsRepository = PreschedulingTimeslotsRepository.getInstance();
    }

    public static PreschedulingManager getInstance() {
        if (instance == null) {
            instance = new PreschedulingManager();
        }

        return instance;
    }

    private void notifyTimeslotsLoaded(ResponseListener<PrescheduledTimeslotsMethodsResponse> responseListener, PrescheduledTimeslotsMethodsResponse response) {
        // The repository is updated first, so the listener can read the new booking types and
        // methods inside onResponse.
        this.storeTimeslotsConfig(response);
        responseListener.onResponse(response);
    }

    private void onCityLoaded(ViaLatLng sourceLatLng, ViaLatLng destinationLatLng, ResponseListener<PrescheduledTimeslotsMethodsResponse> responseListener, ErrorListener errorListener, GetCityResponse response) {
        Long cityId = response.getCityInfo().getCityId();
        // The timeslots request uses the city id from the city response, not the activity's own
        // city id that was sent in the city request.
        this.timeslotsRequest = new PrescheduledTimeslotsRequest(this.whoAmI.get(), cityId, this.clientInfo, sourceLatLng, destinationLatLng, (responseN) -> this.notifyTimeslotsLoaded(responseListener, responseN), errorListener);
        this.timeslotsRequest.send();
    }

    private void loadCredentials(CommonBaseMapActivity app) {
        this.whoAmI = (new CredentialsRepository(app)).getCredentials();
        this.clientInfo = (new ClientInfoProvider(app)).createClientInfo();
    }

    private void storeTimeslotsConfig(PrescheduledTimeslotsMethodsResponse response) {
        this.timeslotsRepository.setBookingTypes(response.getBookingTypes());
        this.timeslotsRepository.setSupportedTimeslotMethods(response.getSupportedTimeslotsMethods());
    }

    public void fetchPrescheduledTimeslots(CommonBaseMapActivity app, ViaLatLng sourceLatLng, ViaLatLng destinationLatLng, ResponseListener<PrescheduledTimeslotsMethodsResponse> responseListener, ErrorListener errorListener) {
        this.requested = true;
        // The cache is cleared before anything else, so stale responses are gone even when no
        // request ends up being sent.
        this.timeslotsRepository.getResponseMap().clear();
        this.loadCredentials(app);
        // Without credentials, the app data is wiped and neither listener is called.
        if (!this.whoAmI.isPresent()) {
            AppDataUtils.clearAllData(app);
        } else {
            // With the toggle off, nothing is requested and neither listener is called.
            if (FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository().isPreschedulingV3Enabled()) {
                this.cityRequest = new GetCityRequest(sourceLatLng, app.getCityId(), this.clientInfo, this.whoAmI.get(), RiderFrontendConsts.DEFAULT_TIMEOUT_IN_MILLIS, (response) -> this.onCityLoaded(sourceLatLng, destinationLatLng, responseListener, errorListener, response), errorListener);
                this.cityRequest.send();
            }

        }
    }
}
