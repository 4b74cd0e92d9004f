/*
 * Wraps the support-actions list query. The support version and optional ride id go with the
 * rider's common fields into a SupportActionsListRequest, and getCall builds the
 * getSupportActionsList call from it.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.support.SupportActionsListRequest;
import via.rider.frontend.response.GetSupportActionsListResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Fetches the list of support actions, optionally for a given ride.
 */
public class GetSupportActionsListRequest
        extends RiderBaseRequest<GetSupportActionsListResponse, SupportActionsListRequest> {

    /**
     * Takes the same parameters as GetSupportActionDetailsRequest, minus actionId, in the same
     * order. A null rideId reaches the body unchanged.
     */
    public GetSupportActionsListRequest(final WhoAmI whoAmI,
                                        final Long cityId,
                                        final ClientInfo clientInfo,
                                        final String supportVersion,
                                        @Nullable final Long rideId,
                                        final ResponseListener<GetSupportActionsListResponse> responseListener,
                                        final ErrorListener errorListener) {
        super(new SupportActionsListRequest(whoAmI, cityId, clientInfo, supportVersion, rideId),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<GetSupportActionsListResponse> getCall() {
        // Only builds the Retrofit Call on the stored body.
        return getViaApi().getSupportActionsList(getRequestBody());
    }
}
