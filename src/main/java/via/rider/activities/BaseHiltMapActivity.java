/*
 * Injects this activity's dependencies once through Dagger Hilt. The constructor registers a
 * context-available listener, and that listener calls inject(), which passes this instance, cast
 * to MapActivity, to the component's MapActivityInjector.
 */
package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseHiltMapActivity extends BasePaymentActivity {
    /**
     * Injection is deferred until the activity's context exists, because the component is only
     * reached through the activity at that point.
     */
    BaseHiltMapActivity() {
        registerContextListener();
    }
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {

            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }


    /**
     * The flag is set before injecting, so any further inject() call on this instance does
     * nothing.
     */
    private boolean injected = false;
    @Override
    protected void inject() {
        if(!injected) {
            injected = true;
            // inject dependencies through the generated component
            ((MapActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMapActivity((MapActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
