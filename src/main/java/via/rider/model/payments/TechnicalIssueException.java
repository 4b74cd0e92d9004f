/*
 * Checked exception for provider-side technical failures, optionally wrapping the underlying cause
 * so its stack trace is kept.
 */
package via.rider.model.payments;

/**
 * A payment failed for a technical reason on the provider's side, not because of the rider's
 * payment details.
 */
public class TechnicalIssueException extends Exception {

    public TechnicalIssueException(String message) {
        super(message);
    }

    public TechnicalIssueException(String message, Throwable cause) {
        super(message, cause);
    }
}
