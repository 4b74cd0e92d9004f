/*
 * Jackson builds it from the "available_payment_methods_details" list and the "payment_provider"
 * value through the annotated constructor, and the getters write them back under the same names.
 * Both are stored as received: the list keeps the server's order and is not copied, and either
 * member is null when its field is absent.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The payment methods the rider can add, in the order the server offers them, and the provider
 * they are processed by.
 */
public class GetAvailablePaymentMethodsResponse extends BaseResponse {

    private final List<PaymentMethodInfo> mAvailablePaymentMethodsDetails;
    /**
     * A single provider for the whole list; no per-method provider is held here.
     */
    private final PaymentProviderType mPaymentProvider;

    @JsonCreator
    public GetAvailablePaymentMethodsResponse(@JsonProperty("uuid") String uuid,
                                              @JsonProperty("available_payment_methods_details") List<PaymentMethodInfo> availablePaymentMethodsDetails,
                                              @JsonProperty("payment_provider") PaymentProviderType paymentProvider) {
        super(uuid);
        mAvailablePaymentMethodsDetails = availablePaymentMethodsDetails;
        mPaymentProvider = paymentProvider;
    }

    @JsonProperty("available_payment_methods_details")
    public List<PaymentMethodInfo> getAvailablePaymentMethodsDetails() {
        return mAvailablePaymentMethodsDetails;
    }

    @JsonProperty("payment_provider")
    public PaymentProviderType getPaymentProvider() {
        return mPaymentProvider;
    }
}
