/*
 * Validates an email for a persona. Identity, the email, city and client info go into a
 * ValidateEmailBody, and getCall sends it to ViaApi.validateEmailForPersonaRequest.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.ValidateEmailBody;
import via.rider.frontend.response.ValidateEmailForPersonaResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ValidateEmailForPersonaRequest extends RiderBaseRequest<ValidateEmailForPersonaResponse, ValidateEmailBody> {

    public ValidateEmailForPersonaRequest(WhoAmI whoAmI, String email, Long cityId,
                                          ClientInfo clientInfo, ResponseListener<ValidateEmailForPersonaResponse> responseListener,
                                          ErrorListener errorListener) {
        // Arguments reach ValidateEmailBody in the same order they arrive; any answer or error
        // comes back through the two listeners.
        super(new ValidateEmailBody(whoAmI, email, cityId, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<ValidateEmailForPersonaResponse> getCall() {
        return getViaApi().validateEmailForPersonaRequest(getRequestBody());
    }
}
