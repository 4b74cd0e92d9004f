/*
 * Requests configuration values by key. The constructor builds a KeysBody from identity, client
 * info, city and the list of wanted keys. getCall sends it to ViaApi.getConfiguration.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.KeysBody;
import via.rider.frontend.response.GetConfigurationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetConfigurationRequest extends RiderBaseRequest<GetConfigurationResponse, KeysBody> {

    public GetConfigurationRequest(WhoAmI whoAmI, Long cityId, ClientInfo clientInfo, List<String> keys,
                                   ResponseListener<GetConfigurationResponse> mResponseListener,
                                   ErrorListener mErrorListener) {
        // KeysBody expects client info before city id, the reverse of this constructor's parameter
        // order; the key list is passed on as given.
        super(new KeysBody(whoAmI, clientInfo, cityId, keys), mResponseListener, mErrorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<GetConfigurationResponse> getCall() {
        return getViaApi().getConfiguration(getRequestBody());
    }
}
