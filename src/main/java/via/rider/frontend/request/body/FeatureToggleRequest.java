/*
 * Adds the client's supported payment method types to the common rider fields. The list is set
 * once in the constructor and read by the getter when Jackson writes "supported_payment_methods".
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.PaymentMethodType;

/**
 * Body of the feature toggles fetch. It tells the server which payment method types this client
 * supports.
 */
public class FeatureToggleRequest extends BaseRequestBody {

    @JsonProperty("supported_payment_methods")
    private final List<PaymentMethodType> mPaymentMethodTypes;

    @JsonCreator
    public FeatureToggleRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                @JsonProperty("city_id") final Long cityId,
                                @JsonProperty("client_details") final ClientInfo clientInfo,
                                @JsonProperty("supported_payment_methods") final List<PaymentMethodType> paymentMethodTypes) {
        super(whoAmI, cityId, clientInfo);
        // The list is stored by reference, so later changes to the caller's list show in the JSON.
        // With no NON_NULL rule, this class does not drop a null list.
        mPaymentMethodTypes = paymentMethodTypes;
    }

    @JsonProperty("supported_payment_methods")
    public List<PaymentMethodType> getPaymentMethodTypes() {
        return mPaymentMethodTypes;
    }
}
