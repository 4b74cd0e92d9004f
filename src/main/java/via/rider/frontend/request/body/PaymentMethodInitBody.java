package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.PaymentMethodForInit;

/**
 * Payment method init request.
 */
public class PaymentMethodInitBody extends BaseRequestBody {

    /**
     * Has no field-level property name; it is serialized through its getter as
     * payment_method_details.
     */
    private PaymentMethodForInit mPaymentMethodDetails;
    /**
     * Left out of the JSON when null, so a request with no persona sends no persona_id key at all.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("persona_id")
    private Long mPersonaId;

    /**
     * PaymentMethodInitBody constructor.
     *  @param whoAmI        the rider uuid
     * @param cityId        the rider selected City ID
     * @param clientVersion object containing details about client version
     * @param paymentMethodDetails the payment method details
     * @param personaId     the persona ID
     */
    @JsonCreator
    public PaymentMethodInitBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                 @JsonProperty("city_id") final Long cityId,
                                 @JsonProperty("client_details") final ClientInfo clientVersion,
                                 @JsonProperty("payment_method_details") PaymentMethodForInit paymentMethodDetails,
                                 @JsonProperty("persona_id") Long personaId) {
        // The common fields are set by the base body before this class adds its own.
        super(whoAmI, cityId, clientVersion);
        mPaymentMethodDetails = paymentMethodDetails;
        mPersonaId = personaId;
    }

    @JsonProperty("payment_method_details")
    public PaymentMethodForInit getPaymentMethodDetails() {
        return mPaymentMethodDetails;
    }

    /**
     * The getter repeats the NON_NULL rule so serialization through the getter also drops a null
     * id.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("persona_id")
    public Long getPersonaId() {
        return mPersonaId;
    }
}
