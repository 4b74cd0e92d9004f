/*
 * Maps each way in to the fixed lowercase label analytics receives.
 */
package via.rider.model;

/**
 * How the rider got into the app, as reported to analytics.
 */
public enum MParticleLoginType {
    SIGNUP("signup"),
    SIGNIN("signin"),
    AUTO("auto");

    /**
     * Lowercase label, e.g. AUTO gives "auto".
     */
    private final String value;

    MParticleLoginType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
