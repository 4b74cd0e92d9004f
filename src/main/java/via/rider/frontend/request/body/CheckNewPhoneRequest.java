/*
 * Adds the new phone number to the common rider fields in two forms: the displayed string and a
 * PhoneDetails object. Both are set once in the constructor and read by the Jackson getters.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.person.PhoneDetails;

/**
 * Body of the check that a new phone number can be used for the account.
 */
public class CheckNewPhoneRequest extends BaseRequestBody {

    /**
     * The number as the rider sees it.
     */
    @JsonProperty("phone")
    private final String mPhone;

    /**
     * Neither phone field has a NON_NULL rule, so this class does not drop them when null. Nothing
     * here checks that the two forms describe the same number.
     */
    @JsonProperty("phone_details")
    private final PhoneDetails mPhoneDetails;

    @JsonCreator
    public CheckNewPhoneRequest(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                @JsonProperty("city_id") final Long cityId,
                                @JsonProperty("client_details") final ClientInfo clientInfo,
                                @JsonProperty("phone") final String phone,
                                @JsonProperty("phone_details") final PhoneDetails phoneDetails) {
        super(whoAmI, cityId, clientInfo);
        mPhone = phone;
        mPhoneDetails = phoneDetails;
    }

    @JsonProperty("phone")
    public String getPhone() {
        return mPhone;
    }

    @JsonProperty("phone_details")
    public PhoneDetails getPhoneDetails() {
        return mPhoneDetails;
    }
}
