/*
 * Reports auto-renew without an active subscription, forwarding message, error name and uuid
 * unchanged to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * Server error: auto-renew needs an active subscription.
 */
public class MustHaveSubscriptionToAutoRenewError extends APIError {

    public MustHaveSubscriptionToAutoRenewError(String message, String error, String uuid) {
        super(message, error, uuid);
    }
}
