/*
 * Sends a CustomDailyRequest, built from a pickup point, an optional dropoff and an optional
 * locations hash, to the API's getPrescheduledTimeslots call, expecting a
 * PrescheduledTimeslotsResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.request.body.CustomDailyRequest;
import via.rider.frontend.response.PrescheduledTimeslotsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPrescheduledTimeslotsRequest extends RiderBaseRequest<PrescheduledTimeslotsResponse, CustomDailyRequest> {
    public GetPrescheduledTimeslotsRequest(
            WhoAmI whoAmI, Long userId, ClientInfo clientInfo, ViaLatLng pickup,
            @Nullable ViaLatLng dropoff, @Nullable String locationsHash,
            ResponseListener<PrescheduledTimeslotsResponse> responseListener, ErrorListener errorListener
    ) {
        // All six values keep their parameter order. dropoff and locationsHash are marked
        // @Nullable and pass through as null when absent, while pickup carries no annotation and
        // is forwarded as given.
        super(new CustomDailyRequest(whoAmI, userId, clientInfo, pickup, dropoff, locationsHash),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<PrescheduledTimeslotsResponse> getCall() {
        return getViaApi().getPrescheduledTimeslots(getRequestBody());
    }
}
