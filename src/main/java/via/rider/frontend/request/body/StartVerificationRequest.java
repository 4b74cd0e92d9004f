/*
 * Asks the server to begin verifying a phone number. The phone, the verification type, an optional
 * service type and an optional code length are stored once in the annotated constructor, beside
 * the base rider, city and client values. Jackson reads them out through the annotated getters.
 * Only the service type and digit count are left out when null; the phone and verification type
 * are always written.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.verification.VerificationType;

/**
 * Body that starts the verification of a phone number: the server sends a code the way the
 * verification type says.
 */
public class StartVerificationRequest extends BaseRequestBody {

    @JsonProperty("phone")
    private final String mPhone;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("service_type")
    private final String mServiceType;

    @JsonProperty("verification_type")
    private final VerificationType mVerificationType;

    /**
     * How long a code the client expects; left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("number_of_digits")
    private final String mNumberOfDigits;

    /**
     * The parameter order differs from most bodies here: client info is second and the city id
     * sixth, so Java callers must follow this list rather than the base class order.
     */
    @JsonCreator
    public StartVerificationRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                    @JsonProperty("client_details") final ClientInfo clientInfo,
                                    @JsonProperty("phone") final String phone,
                                    @JsonProperty("service_type") final String serviceType,
                                    @JsonProperty("verification_type") final VerificationType verificationType,
                                    @JsonProperty("city_id") final Long cityId,
                                    @JsonProperty("number_of_digits") final String numberOfDigits) {
        super(whoAmI, cityId, clientInfo);
        mPhone = phone;
        mServiceType = serviceType;
        mVerificationType = verificationType;
        mNumberOfDigits = numberOfDigits;
    }

    @JsonProperty("phone")
    public String getPhone() {
        return mPhone;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("service_type")
    public String getVerificationServiceType() {
        return mServiceType;
    }

    @JsonProperty("verification_type")
    public VerificationType getVerificationType() {
        return mVerificationType;
    }

    /**
     * The digit count is a String, kept exactly as the caller passed it.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("number_of_digits")
    public String getNumberOfDigits() {
        return mNumberOfDigits;
    }
}
