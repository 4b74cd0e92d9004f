package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.NonceDetails;
import via.rider.frontend.entity.person.PersonaInfo;
import via.rider.frontend.request.body.UpdatePersonaBody;
import via.rider.frontend.response.UpdatePersonaResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Updates a persona and optionally sets its payment method.
 */
public class UpdatePersonaRequest extends RiderBaseRequest<UpdatePersonaResponse, UpdatePersonaBody> {

    /**
     * UpdatePersonaRequest constructor
     *
     * @param whoAmI                the rider details
     * @param cityId                the rider selected City ID
     * @param clientVersion         object containing details about client version
     * @param personaId             persona info
     * @param paymentMethodDetails  payment method (with nonce)
     * @param responseListener      a response listener
     * @param errorListener         an error listener
     */
    public UpdatePersonaRequest(final WhoAmI whoAmI,
                                final Long cityId,
                                final ClientInfo clientVersion,
                                @NonNull final PersonaInfo personaId,
                                final NonceDetails paymentMethodDetails,
                                final ResponseListener<UpdatePersonaResponse> responseListener,
                                final ErrorListener errorListener) {

        // The persona must not be null, while the payment details may be left out.
        super(new UpdatePersonaBody(whoAmI, cityId, clientVersion, personaId, paymentMethodDetails),
                responseListener, errorListener);
    }

    /**
     * The API method name ends in Request, unlike most of the others here.
     */
    @NonNull
    @Override
    protected Call<UpdatePersonaResponse> getCall() {
        // Sends the body only, with no separate token.
        return getViaApi().updatePersonaRequest(getRequestBody());
    }

}
