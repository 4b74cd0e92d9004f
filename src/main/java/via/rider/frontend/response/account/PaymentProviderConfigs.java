/*
 * Parses "payment_provider_public_configs" into a map from provider name to PaymentProviderConfig
 * and writes it back under the same key. Looking up a provider that is not in the map gives null.
 * Both classes are Serializable with final fields set only by their constructors.
 */
package via.rider.frontend.response.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * The public settings of each payment provider the city uses, keyed by provider name (for example
 * "stripe_v2").
 */
public class PaymentProviderConfigs implements Serializable {

    /**
     * Stored as given and null when the key is absent; the getter returns this same map.
     */
    private final Map<String, PaymentProviderConfig> mPaymentProviderPublicConfigs;

    @JsonCreator
    public PaymentProviderConfigs(@JsonProperty("payment_provider_public_configs") Map<String, PaymentProviderConfig> paymentProviderPublicConfigs) {
        mPaymentProviderPublicConfigs = paymentProviderPublicConfigs;
    }

    @JsonProperty("payment_provider_public_configs")
    public Map<String, PaymentProviderConfig> getPaymentProviderPublicConfigs() {
        return mPaymentProviderPublicConfigs;
    }

    /**
     * What a provider's SDK needs on the device: the publishable key and, for a connected account,
     * its id.
     */
    public static class PaymentProviderConfig implements Serializable {

        private final String mClientSdkPublishKey;
        /**
         * Null when the JSON has no "account_id", as for a provider without a connected account.
         */
        private final String mAccountId;

        @JsonCreator
        public PaymentProviderConfig(@JsonProperty("client_sdk_publish_key") String clientSdkPublishKey,
                                     @JsonProperty("account_id") String accountId) {
            mClientSdkPublishKey = clientSdkPublishKey;
            mAccountId = accountId;
        }

        @JsonProperty("client_sdk_publish_key")
        public String getClientSdkPublishKey() {
            return mClientSdkPublishKey;
        }

        @JsonProperty("account_id")
        public String getAccountId() {
            return mAccountId;
        }
    }
}
