/*
 * Sends a changed persona, and optionally a new payment method for it, beside the base rider, city
 * and client values handed to the superclass. The persona is always written, while the payment
 * details are omitted when null, so a plain persona edit passes null for them. Both objects are
 * kept as given and written by Jackson as nested JSON.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.NonceDetails;
import via.rider.frontend.entity.person.PersonaInfo;

/**
 * Body of the update of a persona, optionally with a new payment method for it.
 */
public class UpdatePersonaBody extends BaseRequestBody {

    @JsonProperty("persona")
    private final PersonaInfo mPersona;

    /**
     * Left out when the payment method is not changed.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("payment_method_details")
    private final NonceDetails mPaymentMethodDetails;

    @JsonCreator
    public UpdatePersonaBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                             @JsonProperty("city_id") final Long cityId,
                             @JsonProperty("client_details") final ClientInfo clientInfo,
                             @JsonProperty("persona") final PersonaInfo persona,
                             @JsonProperty("payment_method_details") final NonceDetails paymentMethodDetails) {
        super(whoAmI, cityId, clientInfo);
        mPersona = persona;
        // The nonce goes out under payment_method_details, not the nonce_details key that the
        // purchase and tip bodies use for the same type.
        mPaymentMethodDetails = paymentMethodDetails;
    }

    @JsonProperty("persona")
    public PersonaInfo getPersona() {
        return mPersona;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("payment_method_details")
    public NonceDetails getPaymentMethodDetails() {
        return mPaymentMethodDetails;
    }
}
