/*
 * Holds a structured phone number that Jackson reads through the constructor and writes through
 * the getters. The three strings are stored as given. Nothing here checks that the calling code
 * matches the start of the E.164 number, or that the ISO code agrees with either of them.
 */
package via.rider.frontend.entity.person;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A phone number in structured form: the country's ISO code, the full E.164 number and the
 * country calling code (for example "US", "+15550100100", "+1").
 */
public class PhoneDetails implements Serializable {

    private final String mISOCountryCode;
    /**
     * Its key, e164Format, is camel case while the other two keys are snake case; the annotations,
     * not the field names, fix each key.
     */
    private final String mE164Format;
    private final String mCountryPhoneCode;

    @JsonCreator
    public PhoneDetails(@JsonProperty("country_iso_code") String isoCountryCode,
                        @JsonProperty("e164Format") String e164Format,
                        @JsonProperty("country_code") String countryPhoneCode) {
        mISOCountryCode = isoCountryCode;
        mE164Format = e164Format;
        mCountryPhoneCode = countryPhoneCode;
    }

    @JsonProperty("country_iso_code")
    public String getISOCountryCode() {
        return mISOCountryCode;
    }

    @JsonProperty("e164Format")
    public String getE164Format() {
        return mE164Format;
    }

    @JsonProperty("country_code")
    public String getCountryPhoneCode() {
        return mCountryPhoneCode;
    }
}
