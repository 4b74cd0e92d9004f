/*
 * An untyped result callback: the response arrives as Object, so callers must cast it.
 */
package via.rider.interfaces.payments;

import via.rider.infra.frontend.error.APIError;

/**
 * The result of an API call.
 */
public interface ApiCallback {
    void onResponse(Object model);

    void onError(APIError apiError);
}
