/*
 * Wraps the recurring-series cancel call. The constructor puts the ride id, the cancelAll flag and
 * an optional reason into a body, and getCall sends it to cancelRecurringPreScheduledRide. The
 * body type imported here is the one in the body package: the single-type import wins over the
 * same-package request class that has the same simple name, CancelPrescheduledRideRequest.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.CancelPrescheduledRideRequest;
import via.rider.frontend.response.CancelPrescheduledRecurringSeriesRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Cancels one ride of a prescheduled recurring series, or the whole series when cancelAll is true.
 */
public class CancelPrescheduledRecurringSeriesRideRequest
        extends RiderBaseRequest<CancelPrescheduledRecurringSeriesRideResponse, CancelPrescheduledRideRequest> {

    /**
     * @param whoAmI             the rider details
     * @param cityId             the rider selected City ID
     * @param prescheduledRideId the ride of the series to cancel
     * @param cancelAll          whether the rest of the series is cancelled too
     * @param clientInfo         object containing details about client version
     * @param cancellationReason the reason the rider picked; null sends none
     * @param responseListener   a response listener
     * @param errorListener      an error listener
     */
    public CancelPrescheduledRecurringSeriesRideRequest(final WhoAmI whoAmI,
                                                        final Long cityId,
                                                        final Long prescheduledRideId,
                                                        final Boolean cancelAll,
                                                        final ClientInfo clientInfo,
                                                        @Nullable final String cancellationReason,
                                                        final ResponseListener<CancelPrescheduledRecurringSeriesRideResponse> responseListener,
                                                        final ErrorListener errorListener) {
        // Arguments pass straight through in the order the body constructor expects, with
        // clientInfo moved after cancelAll. cancelAll is a boxed Boolean, so a null reaches the
        // body unchanged rather than becoming false.
        super(new CancelPrescheduledRideRequest(whoAmI, cityId, prescheduledRideId, cancelAll, clientInfo,
                cancellationReason), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<CancelPrescheduledRecurringSeriesRideResponse> getCall() {
        // Builds the Call only. The response type belongs to this series endpoint, unlike the
        // single-ride cancel, which answers with CancelRideResponse.
        return getViaApi().cancelRecurringPreScheduledRide(getRequestBody());
    }
}
