/*
 * Wraps the recurring-series listing. The body holds only the rider's common fields, so nothing
 * narrows the query beyond who asks and the city. getCall builds the getRecurringPreScheduledRide
 * call from that body.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;
import via.rider.frontend.response.PrescheduledRecurringSeriesRidesResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Fetches the rider's upcoming prescheduled rides, grouped by recurring series.
 */
public class PrescheduledRecurringSeriesRidesRequest
        extends RiderBaseRequest<PrescheduledRecurringSeriesRidesResponse, BaseRequestBody> {

    public PrescheduledRecurringSeriesRidesRequest(final WhoAmI whoAmI,
                                                   final Long cityId,
                                                   final ClientInfo clientInfo,
                                                   final ResponseListener<PrescheduledRecurringSeriesRidesResponse> responseListener,
                                                   final ErrorListener errorListener) {
        // A plain BaseRequestBody is enough because the listing takes no parameters of its own.
        super(new BaseRequestBody(whoAmI, cityId, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PrescheduledRecurringSeriesRidesResponse> getCall() {
        // Only builds the Retrofit Call on the stored body.
        return getViaApi().getRecurringPreScheduledRide(getRequestBody());
    }
}
