package via.sdk.consentmanager

/**
 * Whether an event may be sent under the rider's current consent.
 */
sealed class EventVerificationResult {

    /**
     * The event may be sent; [consents] are the consent types it needed, all granted.
     */
    data class Success(val consents: Set<ConsentType>) : EventVerificationResult()

    /**
     * The event needs a consent the rider has not granted.
     */
    object Failure : EventVerificationResult()

    /**
     * The rider's consent is not known yet.
     */
    object Unknown : EventVerificationResult()
}
