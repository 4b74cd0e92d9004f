/*
 * Wraps a single-ride cancel. The constructor packs the ride id, optional supplier and optional
 * reason into a RideCancellationRequest, and getCall sends it to the shared cancelRide endpoint. A
 * class with the same simple name in the body package serves the recurring-series cancel instead.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.request.body.RideCancellationRequest;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Cancels a booked (prescheduled) ride by its ride id, through the ride cancel endpoint.
 */
public class CancelPrescheduledRideRequest extends RiderBaseRequest<CancelRideResponse, RideCancellationRequest> {

    /**
     * @param whoAmI             the rider details
     * @param cityId             the rider selected City ID
     * @param rideId             the ride to cancel
     * @param clientInfo         object containing details about client version
     * @param rideSupplier       who supplies the ride; null sends none
     * @param responseListener   a response listener
     * @param errorListener      an error listener
     * @param cancellationReason the reason the rider picked; null sends none
     */
    public CancelPrescheduledRideRequest(final WhoAmI whoAmI,
                                         final Long cityId,
                                         final Long rideId,
                                         final ClientInfo clientInfo,
                                         @Nullable final RideSupplier rideSupplier,
                                         final ResponseListener<CancelRideResponse> responseListener,
                                         final ErrorListener errorListener,
                                         @Nullable final String cancellationReason) {
        // cancellationReason comes after the listeners in this signature but goes last into the
        // body, after rideSupplier. Both nullable values reach the body unchanged, and rideId,
        // being a boxed Long, is passed on without any check.
        super(new RideCancellationRequest(whoAmI, cityId, rideId, clientInfo, rideSupplier, cancellationReason),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<CancelRideResponse> getCall() {
        // Uses the same cancelRide endpoint and CancelRideResponse as any ride cancel; only the
        // body says which ride. This builds the Retrofit Call and does not send it.
        return getViaApi().cancelRide(getRequestBody());
    }
}
