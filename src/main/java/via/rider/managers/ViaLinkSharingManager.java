/*
 * Fetches through ShareConfigurationsManager and, on error, tries fetchConfigurationsFallback once
 * before reporting failure, so the listener gets exactly one result.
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
 * Share configurations for sharing the app link (refer a friend), falling back to the stored
 * configuration when the request fails.
 */
public class ViaLinkSharingManager {

    public void fetchShareConfigurations(@NonNull Context context, @Nullable WhoAmI whoAmI, boolean forceRefresh,
                                         @NonNull ShareConfigurationsListener listener) {
        ShareConfigurationsManager manager = new ShareConfigurationsManager();
        // With forceRefresh false and a stored copy, the first call returns that copy without any
        // request and the fallback never runs.
        manager.fetchConfigurations(context, whoAmI, forceRefresh, new ShareConfigurationsCallback() {
            @Override
            public void onSuccess(@NonNull GetShareConfigurationsResponse shareConfigResponse) {
                listener.onSuccess(shareConfigResponse);
            }

            @Override
            public void onError(@NonNull Throwable t) {
                // The first error is dropped, and only the fallback's outcome reaches the
                // listener. A failed request saves nothing, so when no copy was stored before, the
                // fallback finds none and sends a second request. That makes at most two requests
                // in all.
                manager.fetchConfigurationsFallback(context, whoAmI, forceRefresh, new ShareConfigurationsCallback() {
                    @Override
                    public void onSuccess(@NonNull GetShareConfigurationsResponse shareConfigResponse) {
                        listener.onSuccess(shareConfigResponse);
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        listener.onFailure(error);
                    }
                });
            }
        });
    }
}
