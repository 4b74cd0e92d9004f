/*
 * Adapts ShareConfigurationsManager's callback to a ShareConfigurationsListener for a single fetch
 * with no retry, so a failed request goes straight to onFailure.
 */
package via.rider.managers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.response.GetShareConfigurationsResponse;
import via.rider.interfaces.ShareConfigurationsCallback;
import via.rider.interfaces.ShareConfigurationsListener;

/**
 * Share configurations for sharing a ride in progress.
 */
public class SharingManager {

    public void getShareConfigurations(@NonNull Context context, @Nullable WhoAmI whoAmI, boolean forceRefresh,
                                       @NonNull ShareConfigurationsListener listener) {
        // A new manager for each call is enough, since ShareConfigurationsManager keeps no state
        // between calls. With forceRefresh false, a stored configuration is returned without a
        // request.
        new ShareConfigurationsManager().fetchConfigurations(context, whoAmI, forceRefresh, new ShareConfigurationsCallback() {
            @Override
            public void onSuccess(@NonNull GetShareConfigurationsResponse shareConfigResponse) {
                listener.onSuccess(shareConfigResponse);
            }

            @Override
            public void onError(@NonNull Throwable t) {
                listener.onFailure(t);
            }
        });
    }
}
