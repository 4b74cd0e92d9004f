/*
 * Injection runs from a context-available listener registered in the constructor, so it happens
 * while the activity is being created, before subclasses use injected members. A flag keeps it to
 * one pass.
 */
package via.rider.activities.support;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import via.rider.activities.ToolbarBaseActivity;

/**
 * Injects the shared support-screen members once the context is available.
 */
public abstract class InjectedBaseSupportActivity extends ToolbarBaseActivity {
    private boolean injected = false;

    InjectedBaseSupportActivity() {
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
            // The flag is set before injecting. The casts require a Hilt-generated component that
            // implements ActivityInjector and an instance that is a BaseSupportActivity; otherwise
            // they throw ClassCastException.
            injected = true;
            ((ActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMembers((BaseSupportActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
