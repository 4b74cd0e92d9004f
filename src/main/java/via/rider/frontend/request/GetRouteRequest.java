/*
 * Wraps the route lookup. The route identifier goes with the rider's common fields into a
 * RouteRequest, and getCall builds the getRoute call from it.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.RouteRequest;
import via.rider.frontend.response.GetRouteResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Fetches the route (polyline and stops) known by the given route identifier.
 */
public class GetRouteRequest extends RiderBaseRequest<GetRouteResponse, RouteRequest> {

    public GetRouteRequest(final WhoAmI whoAmI,
                           final Long cityId,
                           final String routeIdentifier,
                           final ClientInfo clientInfo,
                           final ResponseListener<GetRouteResponse> responseListener,
                           final ErrorListener errorListener) {
        // The body takes routeIdentifier before clientInfo, the same order as this constructor.
        super(new RouteRequest(whoAmI, cityId, routeIdentifier, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<GetRouteResponse> getCall() {
        // Only builds the Retrofit Call; the identifier is passed through exactly as given.
        return getViaApi().getRoute(getRequestBody());
    }
}
