/*
 * Sends a PassengerCountChangeEstimateRequest to the API's estimatePassengerCountChange call. Its
 * inputs match those of UpdatePassengerCountChangeRequest, except that it takes no passengerCount.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.rider.PlusOneType;
import via.rider.frontend.request.body.PassengerCountChangeEstimateRequest;
import via.rider.frontend.response.PassengerCountChangeEstimateResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class EstimatePassengerCountChangeRequest extends RiderBaseRequest<PassengerCountChangeEstimateResponse, PassengerCountChangeEstimateRequest> {

    public EstimatePassengerCountChangeRequest(
            int passengerId, Long updatedServiceId, WhoAmI whoAmI, Long riderId,
            ClientInfo clientInfo, List<PlusOneType> plusOnes,
            ResponseListener<PassengerCountChangeEstimateResponse> responseListener,
            ErrorListener errorListener
    ) {
        // passengerId is a primitive int and cannot be null, while updatedServiceId and riderId
        // are boxed Longs that may be null. All six values are forwarded in parameter order.
        super(new PassengerCountChangeEstimateRequest(passengerId, updatedServiceId, whoAmI, riderId,
                clientInfo, plusOnes), responseListener, errorListener);
    }

    /**
     * Only the stored body is sent; no token argument is added here.
     */
    @NonNull
    @Override
    protected retrofit2.Call<PassengerCountChangeEstimateResponse> getCall() {
        return getViaApi().estimatePassengerCountChange(getRequestBody());
    }
}
