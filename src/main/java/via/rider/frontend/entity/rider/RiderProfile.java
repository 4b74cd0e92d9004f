/*
 * Carries the rider profile in both directions with one set of snake_case keys. NON_NULL keeps
 * null properties out of written JSON, so a profile sent back with only some values filled carries
 * only those keys. The wheelchair flag is the only field that can change after construction.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import via.rider.frontend.entity.person.ContactDetails;
import via.rider.frontend.entity.person.PersonName;
import via.rider.frontend.entity.rider.configurations.HiddenAccountFields;

/**
 * The rider's profile: name and contact, the marketing opt-in text, whether a wheelchair
 * accessible vehicle is required, which fields may not be edited or shown, and consent answers
 * (consent type to status name) when they are being updated.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RiderProfile implements Serializable {

    private final PersonName mName;
    private final ContactDetails mContact;
    private final String mMarketingToggleText;
    /**
     * Boxed so that null (no value, and the key omitted when written) stays distinct from false.
     */
    private Boolean mWavRequired;
    /**
     * This list holds a type from this package, while the hidden fields come from the
     * configurations package. Both lists are kept as passed.
     */
    private final List<DisabledAccountFields> mDisabledAccountFields;
    private final List<HiddenAccountFields> mHiddenAccountFields;
    /**
     * Declared as HashMap rather than Map, so Jackson builds a HashMap and callers get that
     * concrete type. It is null when rider_consent is absent, and is then not written.
     */
    private final HashMap<String, String> mRiderConsent;

    @JsonCreator
    public RiderProfile(@JsonProperty("name") PersonName name,
                        @JsonProperty("contact") ContactDetails contact,
                        @JsonProperty("marketing_toggle_text") String marketingToggleText,
                        @JsonProperty("is_wav_required") Boolean wavRequired,
                        @JsonProperty("disabled_account_fields") List<DisabledAccountFields> disabledAccountFields,
                        @JsonProperty("hidden_account_fields") List<HiddenAccountFields> hiddenAccountFields,
                        @JsonProperty("rider_consent") HashMap<String, String> riderConsent) {
        mName = name;
        mContact = contact;
        mMarketingToggleText = marketingToggleText;
        mWavRequired = wavRequired;
        mDisabledAccountFields = disabledAccountFields;
        mHiddenAccountFields = hiddenAccountFields;
        mRiderConsent = riderConsent;
    }

    @JsonProperty("name")
    public PersonName getName() {
        return mName;
    }

    @JsonProperty("contact")
    public ContactDetails getContact() {
        return mContact;
    }

    @JsonProperty("marketing_toggle_text")
    public String getMarketingToggleText() {
        return mMarketingToggleText;
    }

    /**
     * Returns the Boolean as stored; unboxing it in a condition throws NullPointerException when
     * the value is null.
     */
    @JsonProperty("is_wav_required")
    public Boolean isWavRequired() {
        return mWavRequired;
    }

    /**
     * Setting null drops is_wav_required from the written JSON instead of sending false.
     */
    public void setWavRequired(Boolean wavRequired) {
        mWavRequired = wavRequired;
    }

    @JsonProperty("disabled_account_fields")
    public List<DisabledAccountFields> getDisabledAccountFields() {
        return mDisabledAccountFields;
    }

    @JsonProperty("hidden_account_fields")
    public List<HiddenAccountFields> getHiddenAccountFields() {
        return mHiddenAccountFields;
    }

    @JsonProperty("rider_consent")
    public HashMap<String, String> getRiderConsent() {
        return mRiderConsent;
    }
}
