/*
 * Adds no fields or behavior. The constructor forwards every argument unchanged to
 * GetPrescheduledTimeslotsMethodsRequest and inherits that class's getCall.
 */
package via.rider.frontend.request;

import androidx.annotation.Nullable;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * The timeslot methods request under the name PreschedulingManager knows it by: the same call and
 * body as {@link GetPrescheduledTimeslotsMethodsRequest}.
 */
public class PrescheduledTimeslotsRequest extends GetPrescheduledTimeslotsMethodsRequest {

    public PrescheduledTimeslotsRequest(final WhoAmI whoAmI,
                                        final Long cityId,
                                        final ClientInfo clientInfo,
                                        @Nullable final ViaLatLng origin,
                                        final ViaLatLng destination,
                                        final ResponseListener<PrescheduledTimeslotsMethodsResponse> responseListener,
                                        final ErrorListener errorListener) {
        // Arguments go to the parent in the same order, so the two classes always send identical
        // bodies to the same endpoint. A change to the parent's constructor must be mirrored here
        // for this class to compile.
        super(whoAmI, cityId, clientInfo, origin, destination, responseListener, errorListener);
    }
}
