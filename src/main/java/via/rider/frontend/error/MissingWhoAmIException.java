/*
 * Checked exception, so callers must catch or declare it; the no-argument form always carries the
 * same fixed message.
 */
package via.rider.frontend.error;

/**
 * Thrown, or logged, when a call that needs the rider's credentials is made before the rider has
 * any (not logged in yet, or logged out).
 */
public class MissingWhoAmIException extends Exception {

    public MissingWhoAmIException() {
        super("whoAmI is missing");
    }

    public MissingWhoAmIException(String message) {
        super(message);
    }
}
