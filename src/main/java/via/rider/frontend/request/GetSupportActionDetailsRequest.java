/*
 * Wraps the support-action-details query. The support version, optional ride id and action id go
 * with the rider's common fields into a SupportActionDetailsRequest, and getCall builds the
 * getSupportActionDetails call from it. Its body repeats the list request's fields and adds
 * actionId.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.support.SupportActionDetailsRequest;
import via.rider.frontend.response.GetSupportActionDetailsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Fetches the screen of one support action, optionally about a given ride.
 */
public class GetSupportActionDetailsRequest
        extends RiderBaseRequest<GetSupportActionDetailsResponse, SupportActionDetailsRequest> {

    /**
     * @param whoAmI           the rider details
     * @param cityId           the rider selected City ID
     * @param clientInfo       object containing details about client version
     * @param supportVersion   the version of the support flow the client implements
     * @param rideId           the ride the rider asks about; null for a general question
     * @param actionId         the support action to open
     * @param responseListener a response listener
     * @param errorListener    an error listener
     */
    public GetSupportActionDetailsRequest(final WhoAmI whoAmI,
                                          final Long cityId,
                                          final ClientInfo clientInfo,
                                          final String supportVersion,
                                          @Nullable final Long rideId,
                                          final String actionId,
                                          final ResponseListener<GetSupportActionDetailsResponse> responseListener,
                                          final ErrorListener errorListener) {
        // Arguments reach the body in constructor order. supportVersion and actionId are both
        // Strings with rideId between them, so swapping them compiles and sends the wrong values.
        // A null rideId passes through unchanged.
        super(new SupportActionDetailsRequest(whoAmI, cityId, clientInfo, supportVersion, rideId, actionId),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<GetSupportActionDetailsResponse> getCall() {
        // Only builds the Call from the stored body; nothing is sent until the Call is executed or
        // enqueued.
        return getViaApi().getSupportActionDetails(getRequestBody());
    }
}
