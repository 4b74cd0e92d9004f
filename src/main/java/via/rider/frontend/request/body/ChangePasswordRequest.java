package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Change Password Request.
 */
public class ChangePasswordRequest extends BaseRequestBody {

    /**
     * Both passwords are held as plain strings and go into toString() JSON as well as the request.
     */
    private final String currentPassword;
    private final String newPassword;

    /**
     * Constructor for changing the password. Call super constructor to set WhoAmI.
     * @param whosAsking      see {@link WhoAmI}.
     * @param cityId          city id.
     * @param currentPassword current password.
     * @param newPassword     new password.
     * @param clientDetails       {@link ClientInfo}.
     */
    @JsonCreator
    public ChangePasswordRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "city_id") Long cityId,
            @JsonProperty(value = "current_password") String currentPassword,
            @JsonProperty(value = "new_password") String newPassword,
            @JsonProperty(value = "client_details") ClientInfo clientDetails) {

        super(whosAsking, cityId, clientDetails);
        this.currentPassword = currentPassword;
        // Neither password is compared or validated here; an equal or empty pair is sent as given.
        this.newPassword = newPassword;
    }

    @JsonProperty("current_password")
    public String getCurrentPassword() {
        return currentPassword;
    }

    @JsonProperty("new_password")
    public String getNewPassword() {
        return newPassword;
    }

}
