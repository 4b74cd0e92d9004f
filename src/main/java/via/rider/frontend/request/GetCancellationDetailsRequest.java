/*
 * Fetches cancellation details for one ride from ViaApi. The constructor packs rider identity,
 * city, ride id, client info and ride supplier into a CancellationDetailsBody. getCall hands that
 * stored body to getCancellationDetails.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.request.body.CancellationDetailsBody;
import via.rider.frontend.response.GetCancellationDetailsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetCancellationDetailsRequest extends RiderBaseRequest<GetCancellationDetailsResponse, CancellationDetailsBody> {

    public GetCancellationDetailsRequest(WhoAmI whoAmI,
                                         Long cityId, Long rideId, ClientInfo clientInfo, RideSupplier rideSupplier,
                                         ResponseListener<GetCancellationDetailsResponse> responseListener,
                                         ErrorListener errorListener) {
        // The argument order here matches CancellationDetailsBody's constructor one to one.
        super(new CancellationDetailsBody(whoAmI, cityId, rideId, clientInfo, rideSupplier), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<GetCancellationDetailsResponse> getCall() {
        // Builds a new Retrofit call from the stored body each time it runs.
        return getViaApi().getCancellationDetails(getRequestBody());
    }
}
