package via.rider.activities.nextrides;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import via.rider.activities.ToolbarBaseActivity;

/**
 * Injects MyNextJourneysActivity once the context is available.
 */
public abstract class NextRidesBaseActivity extends ToolbarBaseActivity {
    private boolean injected = false;

    NextRidesBaseActivity() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((NextRidesActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMyNextJourneysActivity((MyNextJourneysActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
