/*
 * Wraps the share settings fetch as a rider request. The constructor packs the rider, city and
 * client details into an EmptyRequest body and hands it, with both listeners, to RiderBaseRequest.
 * getCall later turns that stored body into the Retrofit call.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.EmptyRequest;
import via.rider.frontend.response.GetShareConfigurationsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Fetches the city's share settings (the texts and links the rider can share).
 */
public class ShareConfigurationsRequest extends RiderBaseRequest<GetShareConfigurationsResponse, EmptyRequest> {

    public ShareConfigurationsRequest(final WhoAmI whoAmI,
                                      final Long cityId,
                                      final ClientInfo clientInfo,
                                      final ResponseListener<GetShareConfigurationsResponse> responseListener,
                                      final ErrorListener errorListener) {
        // The body is built once here, and getCall reads back this same instance through
        // getRequestBody.
        super(new EmptyRequest(whoAmI, cityId, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<GetShareConfigurationsResponse> getCall() {
        return getViaApi().getShareConfigurations(getRequestBody());
    }
}
