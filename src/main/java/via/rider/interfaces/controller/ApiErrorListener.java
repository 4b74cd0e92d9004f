/*
 * Callback that receives an APIError when a backend call fails.
 */
package via.rider.interfaces.controller;

import via.rider.infra.frontend.error.APIError;

public interface ApiErrorListener {
    void onApiError(APIError error);
}
