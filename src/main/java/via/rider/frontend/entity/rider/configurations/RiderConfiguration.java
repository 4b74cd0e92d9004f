/*
 * Immutable holder for the rider part of the server configuration, filled from JSON through the
 * annotated constructor and written back under the same snake_case keys by the getters. Every
 * field is final and set once, and a key missing from the JSON leaves its field null, so each
 * getter's result needs a null check before use.
 */
package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.response.account.PaymentProviderConfigs;

/**
 * Rider settings of the configuration: the public settings of the payment providers and the
 * rider agreement (terms) the rider is asked to accept.
 */
public class RiderConfiguration implements Serializable {

    /**
     * Kept as the deserialized object itself; its contents are neither copied nor checked here.
     */
    private final PaymentProviderConfigs mPaymentProviderPublicConfigs;
    private final String mAgreementId;
    private final String mAgreementUrl;

    @JsonCreator
    public RiderConfiguration(@JsonProperty("payment_provider_public_configs") PaymentProviderConfigs paymentProviderPublicConfigs,
                              @JsonProperty("agreement_id") String agreementId,
                              @JsonProperty("agreement_url") String agreementUrl) {
        mPaymentProviderPublicConfigs = paymentProviderPublicConfigs;
        mAgreementId = agreementId;
        mAgreementUrl = agreementUrl;
    }

    @JsonProperty("payment_provider_public_configs")
    public PaymentProviderConfigs getPaymentProviderPublicConfigs() {
        return mPaymentProviderPublicConfigs;
    }

    @JsonProperty("agreement_id")
    public String getAgreementId() {
        return mAgreementId;
    }

    @JsonProperty("agreement_url")
    public String getAgreementUrl() {
        return mAgreementUrl;
    }
}
