/*
 * Runs field injection for StreetViewActivity from a listener registered in the constructor, so
 * injection happens when the activity's context becomes available. The injected flag keeps any
 * later inject() call from writing the fields again.
 */
package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects StreetViewActivity once the context is available.
 */
public abstract class StreetViewBaseActivity extends ToolbarBaseActivity {
    private boolean injected = false;

    StreetViewBaseActivity() {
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
            ((AccessibilityActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectStreetViewActivity((StreetViewActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
