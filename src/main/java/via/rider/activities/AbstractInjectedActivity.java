/*
 * Runs member injection for map screens as soon as the activity's context is available, during the
 * framework's onCreate. Both the listener and any direct call to inject pass through the injected
 * flag, so injectBaseActivity runs once per activity instance.
 */
package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects the shared map-screen members once the context is available.
 */
public abstract class AbstractInjectedActivity extends ToolbarBaseActivity {
    private boolean injected = false;

    AbstractInjectedActivity() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The casts assume this is a CommonBaseMapActivity whose component implements
        // BaseMapActivityInjector; otherwise they throw ClassCastException.
        if (!injected) {
            injected = true;
            ((BaseMapActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectBaseActivity((CommonBaseMapActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
