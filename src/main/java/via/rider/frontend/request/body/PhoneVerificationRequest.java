package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Phone Verification Request.
 */
public class PhoneVerificationRequest extends BaseRequestBody {

    private String mPhone;
    private String mCountryCode;
    private String mVerificationCode;
    /**
     * The field and its getter both map to "signup_type"; keep the two names the same.
     */
    @JsonProperty("signup_type")
    private String signUpType;

    /**
     * Constructor for verification code request. Call super constructor to set WhoAmI.
     * @param whosAsking        see {@link WhoAmI}.
     * @param clientDetails    {@link ClientInfo}.
     * @param phone             Rider's phone.
     * @param countryCode       Rider's country code.
     * @param verificationCode String or Method as chosen by rider for how to send the verification
     *                         code.
     * @param cityId            city id.
     */
    @JsonCreator
    public PhoneVerificationRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "phone") String phone,
            @JsonProperty(value = "country_code") String countryCode,
            @JsonProperty(value = "verification_code") String verificationCode,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "signup_type") String signUpType) {
        super(whosAsking, cityId, clientDetails);
        mPhone = phone;
        mCountryCode = countryCode;
        // This field carries either the code itself or the chosen delivery method, depending on
        // the call.
        mVerificationCode = verificationCode;
        this.signUpType = signUpType;
    }

    @JsonProperty("country_code")
    public String getCountryCode() {
        return mCountryCode;
    }

    @JsonProperty("phone")
    public String getPhone() {
        return mPhone;
    }

    @JsonProperty("signup_type")
    public String getSignUpType() {
        return signUpType;
    }

    /**
     * The getter name differs from the JSON key; the value is still the verification_code field.
     */
    @JsonProperty("verification_code")
    public String getWayOfCommunication() {
        return mVerificationCode;
    }
}
