/*
 * Wraps the timeslot-methods query. Origin and destination go with the rider's common fields into
 * a TodayNowRequest body, and getCall builds the getPrescheduledTimeslotsMethods call from it. The
 * class is open and PrescheduledTimeslotsRequest extends it, so any change to its constructor or
 * getCall reaches that subclass too.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.request.body.TodayNowRequest;
import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Asks which timeslot methods and booking types (now, later today, another day) are offered for a
 * ride from the origin to the destination.
 */
public class GetPrescheduledTimeslotsMethodsRequest
        extends RiderBaseRequest<PrescheduledTimeslotsMethodsResponse, TodayNowRequest> {

    /**
     * @param whoAmI           the rider details
     * @param cityId           the rider selected City ID
     * @param clientInfo       object containing details about client version
     * @param origin           the pickup point; null sends none
     * @param destination      the dropoff point
     * @param responseListener a response listener
     * @param errorListener    an error listener
     */
    public GetPrescheduledTimeslotsMethodsRequest(final WhoAmI whoAmI,
                                                  final Long cityId,
                                                  final ClientInfo clientInfo,
                                                  @Nullable final ViaLatLng origin,
                                                  final ViaLatLng destination,
                                                  final ResponseListener<PrescheduledTimeslotsMethodsResponse> responseListener,
                                                  final ErrorListener errorListener) {
        // Both points have the same ViaLatLng type, so passing them in the wrong order compiles.
        // origin may be null and reaches the body as null; destination is not marked nullable.
        super(new TodayNowRequest(whoAmI, cityId, clientInfo, origin, destination), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PrescheduledTimeslotsMethodsResponse> getCall() {
        // Only builds the Retrofit Call from the stored body; the subclass inherits this endpoint
        // unchanged.
        return getViaApi().getPrescheduledTimeslotsMethods(getRequestBody());
    }
}
