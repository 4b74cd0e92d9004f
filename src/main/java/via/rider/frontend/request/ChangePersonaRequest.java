/*
 * Wraps the persona switch. The chosen persona id goes into a ChoosePersonaRequest body, and
 * getCall builds the choosePersonaRequest call from it.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.ChoosePersonaRequest;
import via.rider.frontend.response.ChoosePersonaResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Makes another of the rider's personas the active one. The response carries the updated
 * personas.
 */
public class ChangePersonaRequest extends RiderBaseRequest<ChoosePersonaResponse, ChoosePersonaRequest> {

    /**
     * cityId and personaId are both Long and only clientInfo sits between them, so argument order
     * matters. The body takes personaId last.
     */
    public ChangePersonaRequest(final WhoAmI whoAmI,
                                final Long cityId,
                                final ClientInfo clientInfo,
                                final Long personaId,
                                final ResponseListener<ChoosePersonaResponse> responseListener,
                                final ErrorListener errorListener) {
        super(new ChoosePersonaRequest(whoAmI, cityId, clientInfo, personaId), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<ChoosePersonaResponse> getCall() {
        // Only builds the Call on choosePersonaRequest from the stored body.
        return getViaApi().choosePersonaRequest(getRequestBody());
    }
}
