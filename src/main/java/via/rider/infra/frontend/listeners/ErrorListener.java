/*
 * Callback for request failures, called once per failed attempt rather than once per request.
 */
package via.rider.infra.frontend.listeners;

import via.rider.infra.frontend.error.APIError;

/**
 * Receives each failed attempt of a request, on the main thread; APIError.isFinishedRetries tells
 * whether another attempt follows.
 */
public interface ErrorListener {
    void onErrorResponse(APIError error);
}
