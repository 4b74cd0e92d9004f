/*
 * Fetches the manual-selection whitelists of one type for a sub-service. The constructor builds a
 * ManualSelectionWhitelistsBody, and getCall sends it to ViaApi.getManualSelectionWhitelists.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ManualSelectionWhitelistType;
import via.rider.frontend.request.body.ManualSelectionWhitelistsBody;
import via.rider.frontend.response.ManualSelectionWhitelistsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ManualSelectionWhitelistsRequest extends RiderBaseRequest<ManualSelectionWhitelistsResponse, ManualSelectionWhitelistsBody> {

    public ManualSelectionWhitelistsRequest(WhoAmI userInfo, int subServiceId, Long cityId,
                                            ClientInfo clientInfo, ManualSelectionWhitelistType type,
                                            ResponseListener<ManualSelectionWhitelistsResponse> responseListener,
                                            ErrorListener errorListener) {
        // The body constructor takes identity, client info, sub-service id, type, then city id.
        // That order differs from this constructor's parameters, so keep the mapping in mind when
        // adding or reordering arguments.
        super(new ManualSelectionWhitelistsBody(userInfo, clientInfo, subServiceId, type, cityId), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<ManualSelectionWhitelistsResponse> getCall() {
        return getViaApi().getManualSelectionWhitelists(getRequestBody());
    }
}
