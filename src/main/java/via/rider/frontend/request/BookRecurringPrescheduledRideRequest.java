/*
 * Sends a ThirdPartyProposalBody, built from a ride, its recurring-series details and a payment
 * context, to the API's bookRecurringPreScheduledRide call. The response type is
 * PrescheduledRecurringRideResponse. The constructor fixes the body once, together with the
 * response and error listeners, inside RiderBaseRequest. getCall later reads that stored body
 * back, so nothing changed in the arguments after construction reaches the request through this
 * class.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.PaymentAccountContext;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.request.body.ThirdPartyProposalBody;
import via.rider.frontend.response.PrescheduledRecurringRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class BookRecurringPrescheduledRideRequest extends RiderBaseRequest<PrescheduledRecurringRideResponse, ThirdPartyProposalBody> {

    public BookRecurringPrescheduledRideRequest(
            WhoAmI whoAmI, Long rideId, String rideCode, Long serviceId,
            PrescheduledRecurringSeriesRideDetails recurringRideDetails,
            PrescheduledRecurringSeriesDetails prescheduledRecurringSeries, @Nullable Long pickupAreaId,
            @Nullable Long dropoffAreaId, ClientInfo clientInfo, String platformSource, String languageCode,
            PaymentAccountContext paymentAccountContext,
            ResponseListener<PrescheduledRecurringRideResponse> responseListener,
            ErrorListener errorListener
    ) {
        // All twelve values go to the body in the order this constructor receives them.
        // pickupAreaId and dropoffAreaId may be null, and they are forwarded as null rather than
        // replaced.
        super(new ThirdPartyProposalBody(whoAmI, rideId, rideCode, serviceId, recurringRideDetails,
                        prescheduledRecurringSeries, pickupAreaId, dropoffAreaId, clientInfo, platformSource,
                        languageCode, paymentAccountContext),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<PrescheduledRecurringRideResponse> getCall() {
        return getViaApi().bookRecurringPreScheduledRide(getRequestBody());
    }
}
