/*
 * Carries one email address to be checked, beside the base rider, city and client values passed to
 * the superclass, all set once through the annotated constructor.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of the check that an email can be used for a persona.
 */
public class ValidateEmailBody extends BaseRequestBody {

    @JsonProperty("email")
    private final String mEmail;

    /**
     * The email comes second, between whoAmI and the city id, unlike most bodies here, where the
     * city id follows whoAmI.
     */
    @JsonCreator
    public ValidateEmailBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                             @JsonProperty("email") final String email,
                             @JsonProperty("city_id") final Long cityId,
                             @JsonProperty("client_details") final ClientInfo clientInfo) {
        super(whoAmI, cityId, clientInfo);
        mEmail = email;
    }

    @JsonProperty("email")
    public String getEmail() {
        return mEmail;
    }
}
