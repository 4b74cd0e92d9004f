/*
 * Sends an EditRecurringRideRequest body for one ride of a recurring series to the API's
 * editRecurringPreScheduledRide call. The result is the same PrescheduledRecurringRideResponse
 * type that booking a series returns.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRide;
import via.rider.frontend.request.body.EditRecurringRideRequest;
import via.rider.frontend.response.PrescheduledRecurringRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class EditRecurringPrescheduledRideRequest extends RiderBaseRequest<PrescheduledRecurringRideResponse, EditRecurringRideRequest> {

    public EditRecurringPrescheduledRideRequest(
            WhoAmI whoAmI, Long requestId, PrescheduledRecurringSeriesRide seriesRide,
            Boolean syncSeries, ClientInfo clientInfo,
            ResponseListener<PrescheduledRecurringRideResponse> responseListener,
            ErrorListener errorListener
    ) {
        // The five values keep their parameter order. syncSeries is a boxed Boolean, so null is
        // accepted here and handed to the body unchanged.
        super(new EditRecurringRideRequest(whoAmI, requestId, seriesRide, syncSeries, clientInfo),
                responseListener, errorListener);
    }

    /**
     * Each call to getCall builds a new Retrofit call from the body stored at construction.
     */
    @NonNull
    @Override
    protected retrofit2.Call<PrescheduledRecurringRideResponse> getCall() {
        return getViaApi().editRecurringPreScheduledRide(getRequestBody());
    }
}
