/*
 * Injection base for the favorite picker. The constructor registers a context-available listener,
 * and inject() asks the generated component to inject this instance as a FavoritePickerActivity.
 */
package via.rider.activities.favorite.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import via.rider.activities.CommonBaseMapActivity;

/**
 * Injects FavoritePickerActivity once the context is available.
 */
public abstract class FavoritePickerBaseActivity extends CommonBaseMapActivity {
    private boolean injected = false;

    FavoritePickerBaseActivity() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag keeps repeated calls to inject() from injecting the same instance twice.
        if (!injected) {
            injected = true;
            ((FavoriteSearchActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFavoritePickerActivity((FavoritePickerActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
