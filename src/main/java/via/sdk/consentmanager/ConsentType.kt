package via.sdk.consentmanager

/**
 * The categories of data use a rider can consent to.
 */
enum class ConsentType {
    /** Data needed to run the service. */
    OPERATIONAL,

    /** Usage analytics. */
    ANALYTICS,

    /** Marketing. */
    MARKETING
}
