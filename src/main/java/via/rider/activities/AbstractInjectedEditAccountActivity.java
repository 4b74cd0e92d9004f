/*
 * Runs member injection for the edit account screen as soon as the activity's context is
 * available. Both the listener and any direct call to inject pass through the injected flag, so
 * injectEditAccountInfoActivity runs once per activity instance.
 */
package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects EditAccountInfoActivity once the context is available.
 */
public abstract class AbstractInjectedEditAccountActivity extends ToolbarBaseActivity {
    private boolean injected = false;

    AbstractInjectedEditAccountActivity() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The casts assume this is an EditAccountInfoActivity whose component implements
        // AccountActivityInjector; otherwise they throw ClassCastException.
        if (!injected) {
            injected = true;
            ((AccountActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectEditAccountInfoActivity((EditAccountInfoActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
