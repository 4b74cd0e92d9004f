/*
 * Pairs the client spec with a location-services sample in one immutable JSON object with the keys
 * "client_spec" and "location_status". Jackson builds it through the annotated constructor and
 * writes it from the getters, so the same two keys are used both ways. Neither part is checked, so
 * either may be null.
 */
package via.rider.frontend.entity.clientinfo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Describes the calling client, sent as "client_details" with requests: what app and device it is,
 * and the state of location services when the request was built.
 */
public class ClientInfo implements Serializable {

    private final ClientSpec mClientSpec;
    private final ClientLocationStatus mLocationStatus;

    @JsonCreator
    public ClientInfo(@JsonProperty("client_spec") ClientSpec clientSpec,
                      @JsonProperty("location_status") ClientLocationStatus locationStatus) {
        mClientSpec = clientSpec;
        mLocationStatus = locationStatus;
    }

    @JsonProperty("client_spec")
    public ClientSpec getClientSpec() {
        return mClientSpec;
    }

    @JsonProperty("location_status")
    public ClientLocationStatus getLocationStatus() {
        return mLocationStatus;
    }
}
