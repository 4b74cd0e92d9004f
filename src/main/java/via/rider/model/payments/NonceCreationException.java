/*
 * Signals a failed or cancelled nonce request; a non-null cancel request code separates a rider's
 * cancellation from an actual error.
 */
package via.rider.model.payments;

import androidx.annotation.Nullable;

/**
 * A payment provider could not create a payment nonce. When the provider's screen was closed by
 * the rider, the request code of that cancellation is kept, and no error needs to be shown.
 */
public class NonceCreationException extends Exception {

    @Nullable
    private final Integer mCancelRequestCode;

    /**
     * Both shorter constructors pass a null request code, so exceptions built through them always
     * count as real failures rather than cancellations.
     */
    public NonceCreationException(String message) {
        this(message, null, null);
    }

    public NonceCreationException(String message, @Nullable Throwable cause) {
        this(message, cause, null);
    }

    public NonceCreationException(String message, @Nullable Throwable cause, @Nullable Integer cancelRequestCode) {
        super(message, cause);
        mCancelRequestCode = cancelRequestCode;
    }

    /**
     * The request code of the provider screen the rider cancelled; null for a real failure.
     */
    @Nullable
    public Integer getCancelRequestCode() {
        return mCancelRequestCode;
    }
}
