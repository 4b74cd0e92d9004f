/*
 * Pairs each verification reason with a fixed snake_case label read through getValue.
 */
package via.rider.model;

/**
 * Why the phone number is being verified: while creating a profile or editing one. Passed to the
 * code entry screen as a Serializable extra.
 */
public enum PhoneVerificationFlow {
    CREATE_PROFILE("create_profile"),
    EDIT_PROFILE("edit_profile");

    /**
     * E.g. EDIT_PROFILE gives "edit_profile"; the label never changes after construction.
     */
    private final String value;

    PhoneVerificationFlow(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
