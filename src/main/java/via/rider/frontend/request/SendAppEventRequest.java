/*
 * Wraps an app-event report. The event name and its payload go with the rider's common fields into
 * an EventBody, and getCall builds the sendAppEvent call from it.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.EventBody;
import via.rider.frontend.response.SendAppEventResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Reports an app event (for example the approval of terms and conditions) to the server.
 */
public class SendAppEventRequest extends RiderBaseRequest<SendAppEventResponse, EventBody> {

    /**
     * @param whoAmI           the rider details
     * @param cityId           the rider selected City ID
     * @param clientInfo       object containing details about client version
     * @param eventType        the event's name
     * @param eventInfo        the event's payload
     * @param responseListener a response listener
     * @param errorListener    an error listener
     */
    public SendAppEventRequest(final WhoAmI whoAmI,
                               final Long cityId,
                               final ClientInfo clientInfo,
                               @NonNull final String eventType,
                               @NonNull final AppEventRequestWrapper eventInfo,
                               final ResponseListener<SendAppEventResponse> responseListener,
                               final ErrorListener errorListener) {
        // eventInfo is an AppEventRequestWrapper, which leaves out its null fields when
        // serialized. For example, an event carrying only an announcement id sends event_info with
        // just announcement_id, and accepted_agreements_for_proposal_options is not sent at all.
        super(new EventBody(whoAmI, cityId, clientInfo, eventType, eventInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<SendAppEventResponse> getCall() {
        // Only builds the Retrofit Call from the stored EventBody.
        return getViaApi().sendAppEvent(getRequestBody());
    }
}
