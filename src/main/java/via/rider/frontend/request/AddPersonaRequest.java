/*
 * Wraps the create-persona call. The new persona's info goes into a NewPersonaBody with the
 * rider's common fields, and getCall builds the Retrofit call from that body.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.person.PersonaInfo;
import via.rider.frontend.request.body.NewPersonaBody;
import via.rider.frontend.response.AddPersonaResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Creates a new persona (profile) for the rider. The persona id is left null; the server assigns
 * it and returns it in the response.
 */
public class AddPersonaRequest extends RiderBaseRequest<AddPersonaResponse, NewPersonaBody> {

    /**
     * Unlike most requests here, the persona comes before cityId in the parameter list, so callers
     * must not copy another request's argument order.
     */
    public AddPersonaRequest(final WhoAmI whoAmI,
                             final PersonaInfo newPersona,
                             final Long cityId,
                             final ClientInfo clientInfo,
                             final ResponseListener<AddPersonaResponse> responseListener,
                             final ErrorListener errorListener) {
        super(new NewPersonaBody(whoAmI, newPersona, cityId, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<AddPersonaResponse> getCall() {
        // Only builds the Call on addPersonaRequest; running it is left to whoever calls getCall.
        return getViaApi().addPersonaRequest(getRequestBody());
    }
}
