/*
 * Wraps the list under the "consent_types" key so it can be read from and written back to JSON as
 * one object. The list is stored as received, with no copy, filtering or de-duplication, so its
 * order and any repeats are the server's.
 */
package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The kinds of data tracking the rider is asked to consent to in the city (for example
 * "essential_tracking", "analytics_tracking", "marketing_tracking"). Null or empty when the city
 * asks for no consent.
 */
public class RiderConfigurationConsentType implements Serializable {

    private final List<String> mRiderConfigurationConsentType;

    @JsonCreator
    public RiderConfigurationConsentType(@JsonProperty("consent_types") List<String> riderConfigurationConsentType) {
        mRiderConfigurationConsentType = riderConfigurationConsentType;
    }

    @JsonProperty("consent_types")
    public List<String> getRiderConfigurationConsentType() {
        return mRiderConfigurationConsentType;
    }
}
