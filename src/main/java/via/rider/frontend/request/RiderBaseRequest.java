/*
 * Base for the rider app's requests. It passes the body and listeners to BaseRequest and gives
 * subclasses accessors for four Retrofit API interfaces held by APIManager. Subclasses implement
 * getCall with one of these accessors. send adds one analytics event for account requests before
 * delegating, and a flag read on each call controls timeout monitoring.
 */
package via.rider.frontend.request;

import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.ViaRiderApplication;
import via.rider.frontend.GoogleApi;
import via.rider.frontend.ViaAlgoApi;
import via.rider.frontend.ViaApi;
import via.rider.frontend.ViaGeocodeApi;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.frontend.BaseRequest;
import via.rider.infra.frontend.IBaseReq;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.ABTestingRepository;

/**
 * Response and Request are type variables, the parsed reply type and the body type; Request must
 * implement IBaseReq.
 */
public abstract class RiderBaseRequest<Response, Request extends IBaseReq>
        extends BaseRequest<Response, Request> {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(RiderBaseRequest.class);

    public RiderBaseRequest(Request request, ResponseListener<Response> responseListener, ErrorListener errorListener) {
        super(request, responseListener, errorListener);
    }

    /**
     * Each accessor asks the APIManager singleton on every call rather than caching, so a subclass
     * always gets whatever instance APIManager holds at that moment.
     */
    protected GoogleApi getGoogleApi() {
        return APIManager.getInstance().getApi(GoogleApi.class);
    }

    protected ViaAlgoApi getViaAlgoApi() {
        return APIManager.getInstance().getApi(ViaAlgoApi.class);
    }

    protected ViaApi getViaApi() {
        return APIManager.getInstance().getApi(ViaApi.class);
    }

    protected ViaGeocodeApi getViaGeocodeApi() {
        return APIManager.getInstance().getApi(ViaGeocodeApi.class);
    }

    @Override
    protected void send(retrofit2.Call<Response> callToEnqueue) {
        // Only GetAccountRequest instances that carry failure-investigation data, the inherited
        // mFailureInvestigation, log the get_account_sent event.
        if (this instanceof GetAccountRequest && mFailureInvestigation != null) {
            LOGGER.debug("NetworkRequest: reporting getAccount request to MParticle. place_in_code=" +
                    mFailureInvestigation.getOriginClass() + "." + mFailureInvestigation.getOriginMethod() +
                    " has_connectivity=" + mFailureInvestigation.hasConnectivity());
            // The anonymous HashMap copies the investigation's analytics params into the event's
            // properties.
            AnalyticsLogger.logCustomProperty("get_account_sent", MParticle.EventType.Other, new HashMap<String, String>() {{
                putAll(mFailureInvestigation.getAnalyticsParams());
            }});
        }

        // Runs for every request, whether or not the event above was logged.
        super.send(callToEnqueue);
    }

    @Override
    protected boolean shouldMonitorTimeouts()  {
        // Builds a new ABTestingRepository and reads the monitor_timeouts flag on each call, so a
        // flag change affects later requests.
        return new ABTestingRepository(ViaRiderApplication.getInstance()).isABBooleanEnabled("monitor_timeouts");
    }
}
