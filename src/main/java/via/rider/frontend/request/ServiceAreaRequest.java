/*
 * Abstract request that posts a prepared SubServicesRequest body to ViaApi.getServiceArea and
 * yields a ServiceAreaResponse; subclasses only decide how that body is built.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.request.body.SubServicesRequest;
import via.rider.frontend.response.ServiceAreaResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Base request for getting service areas.
 */
public abstract class ServiceAreaRequest extends RiderBaseRequest<ServiceAreaResponse, SubServicesRequest> {

    /**
     * The body is stored as given; nothing is assembled here.
     */
    public ServiceAreaRequest(SubServicesRequest body, ResponseListener<ServiceAreaResponse> responseListener,
                              ErrorListener errorListener) {
        super(body, responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<ServiceAreaResponse> getCall() {
        return getViaApi().getServiceArea(getRequestBody());
    }
}
