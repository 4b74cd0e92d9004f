/*
 * Sends a PassengerCountChangeUpdateRequest to the API's updatePassengerCountChange call. Compared
 * with EstimatePassengerCountChangeRequest, it adds a passengerCount and uses its own endpoint and
 * response type.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.rider.PlusOneType;
import via.rider.frontend.request.body.PassengerCountChangeUpdateRequest;
import via.rider.frontend.response.PassengerCountChangeUpdateResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class UpdatePassengerCountChangeRequest extends RiderBaseRequest<PassengerCountChangeUpdateResponse, PassengerCountChangeUpdateRequest> {

    public UpdatePassengerCountChangeRequest(
            int passengerId, int passengerCount, Long updatedServiceId, WhoAmI whoAmI, Long riderId,
            ClientInfo clientInfo, List<PlusOneType> plusOnes,
            ResponseListener<PassengerCountChangeUpdateResponse> responseListener,
            ErrorListener errorListener
    ) {
        // passengerId and passengerCount are both primitive ints in the first two positions, so
        // swapping them would compile without error. The remaining values follow in parameter
        // order, with plusOnes handed over as given.
        super(new PassengerCountChangeUpdateRequest(passengerId, passengerCount, updatedServiceId,
                whoAmI, riderId, clientInfo, plusOnes), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<PassengerCountChangeUpdateResponse> getCall() {
        return getViaApi().updatePassengerCountChange(getRequestBody());
    }
}
