/*
 * Wraps the identity object found under the "whos_asking" key so it can be read from and written
 * to JSON as one value. The reference is stored as received and is null when the key is absent.
 */
package via.rider.frontend.entity.weblogin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.auth.WhoAmI;

/**
 * An account that already exists for the rider signing in, identified by its credentials.
 */
public class ExistingRiderAccount implements Serializable {

    private final WhoAmI mWhosAsking;

    @JsonCreator
    public ExistingRiderAccount(@JsonProperty("whos_asking") WhoAmI whosAsking) {
        mWhosAsking = whosAsking;
    }

    @JsonProperty("whos_asking")
    public WhoAmI getWhosAsking() {
        return mWhosAsking;
    }
}
