/*
 * Holds the login identifiers and an optional location on top of the city and client details. All
 * are set once in the constructor and read back by Jackson through the getters.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;

/**
 * Body of the email login. It carries the password hash, never the raw password. There is no
 * "whos_asking": the rider is not logged in.
 */
public class LoginBody extends BaseRequestBody {

    @JsonProperty("email")
    private final String mEmail;

    @JsonProperty("password_hash")
    private final String mPasswordHash;

    /**
     * Where the rider logs in from; left out when unknown.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("location")
    private final ViaLatLng mStartLatLng;

    @JsonCreator
    public LoginBody(@JsonProperty("email") final String email,
                     @JsonProperty("password_hash") final String passwordHash,
                     @JsonProperty("city_id") final Long cityId,
                     @JsonProperty("client_details") final ClientInfo clientInfo,
                     @JsonProperty("location") final ViaLatLng startLatLng) {
        // Passing null for the rider drops "whos_asking" through the base's NON_NULL rule, and the
        // creator has no such parameter either.
        super(null, cityId, clientInfo);
        mEmail = email;
        mPasswordHash = passwordHash;
        // The JSON key for this field is "location", which is neither the field's name nor the
        // "geolocation" key used by the account creation body. Renaming the field or the getter
        // leaves the wire format unchanged.
        mStartLatLng = startLatLng;
    }

    @JsonProperty("email")
    public String getEmail() {
        return mEmail;
    }

    @JsonProperty("password_hash")
    public String getPasswordHash() {
        return mPasswordHash;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("location")
    public ViaLatLng getStartLatLng() {
        return mStartLatLng;
    }
}
