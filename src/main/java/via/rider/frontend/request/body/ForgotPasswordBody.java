/*
 * Holds the identifier for a password reset alongside the city and client details. The two
 * identifier fields are set once, and each key is written only when its value is non-null.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of the forgotten password call: the rider is known by phone or by email, whichever was
 * given. There is no "whos_asking": the rider is not logged in.
 */
public class ForgotPasswordBody extends BaseRequestBody {

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("phone")
    private final String mPhone;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("email")
    private final String mEmail;

    @JsonCreator
    public ForgotPasswordBody(@JsonProperty("phone") final String phone,
                              @JsonProperty("email") final String email,
                              @JsonProperty("client_details") final ClientInfo clientInfo,
                              @JsonProperty("city_id") final Long cityId) {
        // Nothing here requires exactly one of phone and email: with both null the body has
        // neither key, and with both set both are sent. The city comes last in this constructor.
        super(null, cityId, clientInfo);
        mPhone = phone;
        mEmail = email;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("phone")
    public String getPhone() {
        return mPhone;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("email")
    public String getEmail() {
        return mEmail;
    }
}
