/*
 * Adds injection of the help center's own members on top of BaseSupportActivity. A listener
 * registered in the constructor calls inject() once the context exists, and inject() passes the
 * activity to the component's HelpActivityInjector.
 */
package via.rider.activities.support;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import via.rider.activities.HelpActivityInjector;

/**
 * Injects SupportCenterActivity once the context is available.
 */
public abstract class InjectedSupportCenterBase extends BaseSupportActivity {
    private boolean injected = false;

    InjectedSupportCenterBase() {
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
            // Runs once. The casts throw unless the component implements HelpActivityInjector and
            // this instance is a SupportCenterActivity.
            injected = true;
            ((HelpActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSupportCenterActivity((SupportCenterActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
