/*
 * Immutable holder, bound by Jackson, for one token value.
 */
package via.rider.frontend.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to the payment provider initialization call: the token the provider's SDK is
 * initialized with.
 */
public class InitPaymentProviderResponse {

    private final String mToken;

    /**
     * Jackson calls this creator with the token field. A missing token arrives as null, so callers
     * must check for it.
     */
    @JsonCreator
    public InitPaymentProviderResponse(@JsonProperty("token") String token) {
        mToken = token;
    }

    @JsonProperty("token")
    public String getToken() {
        return mToken;
    }
}
