/*
 * Carries one profile to and from the server as JSON through Jackson. Every field is boxed and
 * final. The class-level non-null rule drops each null field from the written JSON, so a profile
 * sent without an id, a default payment method or one of the settings simply has no such key. An
 * object read from JSON has null for each missing key.
 */
package via.rider.frontend.entity.person;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One of the rider's profiles (personal or business): its id, email, default payment method and
 * the auto-refill and auto-renew settings. A new profile is sent with a null id, which the server
 * assigns.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PersonaInfo implements Serializable {

    /**
     * Null for a profile that has not been created yet, and then the id key is left out.
     */
    private final Long mPersonaId;
    private final String mEmail;
    /**
     * Boxed so that having no default method can be null, which drops the key instead of sending
     * zero.
     */
    private final Long mDefaultPaymentMethodId;
    private final PersonaType mPersonaType;
    /**
     * The keys autorefill and autorenew have no underscore, unlike the other keys; renaming the
     * Java members does not change them, because the annotations fix the JSON names.
     */
    private final Boolean mAutoRefill;
    private final Boolean mAutoRenew;

    @JsonCreator
    public PersonaInfo(@JsonProperty("id") Long personaId,
                       @JsonProperty("email") String email,
                       @JsonProperty("default_payment_method_id") Long defaultPaymentMethodId,
                       @JsonProperty("persona_type") PersonaType personaType,
                       @JsonProperty("autorefill") Boolean autoRefill,
                       @JsonProperty("autorenew") Boolean autoRenew) {
        mPersonaId = personaId;
        mEmail = email;
        mDefaultPaymentMethodId = defaultPaymentMethodId;
        mPersonaType = personaType;
        mAutoRefill = autoRefill;
        mAutoRenew = autoRenew;
    }

    @JsonProperty("id")
    public Long getPersonaId() {
        return mPersonaId;
    }

    @JsonProperty("email")
    public String getEmail() {
        return mEmail;
    }

    @JsonProperty("default_payment_method_id")
    public Long getDefaultPaymentMethodId() {
        return mDefaultPaymentMethodId;
    }

    @JsonProperty("persona_type")
    public PersonaType getPersonaType() {
        return mPersonaType;
    }

    @JsonProperty("autorefill")
    public Boolean getAutoRefill() {
        return mAutoRefill;
    }

    @JsonProperty("autorenew")
    public Boolean getAutoRenew() {
        return mAutoRenew;
    }
}
