/*
 * The same two outcomes as ShareConfigurationsCallback, with the failure method named onFailure.
 */
package via.rider.interfaces;

import via.rider.frontend.response.GetShareConfigurationsResponse;

/**
 * The result of a share configurations request made through a sharing manager.
 */
public interface ShareConfigurationsListener {
    void onSuccess(GetShareConfigurationsResponse response);

    void onFailure(Throwable throwable);
}
