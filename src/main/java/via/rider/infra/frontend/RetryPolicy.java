/*
 * Immutable retry settings built through Builder and read by BaseRequest after each failed
 * attempt. getMaxRetries caps how many retries follow the first attempt, and getDelayForRetry
 * gives the wait before each one. The builder does not check its values.
 */
package via.rider.infra.frontend;

import androidx.annotation.NonNull;

/**
 * How often a failed request is sent again and how long to wait before each attempt. The wait
 * before retry n (n = 1, 2, ...) is initialDelay * retryMultiplier^(n-1) milliseconds, e.g.
 * initial delay 4 and multiplier 2 give 4, 8, 16, ...
 */
public final class RetryPolicy {

    private final int mInitialDelay;
    private final int mMaxRetries;
    private final int mRetryMultiplier;

    private RetryPolicy(Builder builder) {
        mInitialDelay = builder.mInitialDelay;
        mMaxRetries = builder.mMaxRetries;
        mRetryMultiplier = builder.mRetryMultiplier;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public int getInitialDelay() {
        return mInitialDelay;
    }

    public int getMaxRetries() {
        return mMaxRetries;
    }

    public int getRetryMultiplier() {
        return mRetryMultiplier;
    }

    /**
     * Milliseconds to wait before retry number retry (1 for the first retry).
     */
    public long getDelayForRetry(int retry) {
        long delay = mInitialDelay;
        // Loops retry - 1 times, so retry 0 or less returns the initial delay unchanged. With
        // initial delay 500 and multiplier 3, retry 3 gives 500 * 3 * 3 = 4500.
        for (int i = 1; i < retry; i++) {
            delay *= mRetryMultiplier;
        }
        // A negative initial delay or multiplier, or a product that overflows long, can go below
        // zero; such a result becomes 0, meaning no wait.
        return Math.max(0, delay);
    }

    /**
     * Defaults: no retries, no delay, multiplier 1.
     */
    public static final class Builder {
        private int mInitialDelay;
        private int mMaxRetries;
        /**
         * The default of 1 keeps every delay equal to the initial delay; 0 would make every retry
         * after the first wait 0.
         */
        private int mRetryMultiplier = 1;

        private Builder() {
        }

        @NonNull
        public Builder withInitialDelay(int initialDelay) {
            mInitialDelay = initialDelay;
            return this;
        }

        @NonNull
        public Builder withMaxRetries(int maxRetries) {
            mMaxRetries = maxRetries;
            return this;
        }

        @NonNull
        public Builder withRetryMultiplier(int retryMultiplier) {
            mRetryMultiplier = retryMultiplier;
            return this;
        }

        @NonNull
        public RetryPolicy build() {
            return new RetryPolicy(this);
        }
    }
}
