/*
 * Injects this activity's dependencies once through Dagger Hilt. The constructor registers a
 * context-available listener that calls inject(), which passes this instance, cast to
 * MapActivityKt, to MapActivityKtInjector.injectMapActivityKt.
 */
package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltMapActivityBase extends MapActivity {
    /**
     * Injection waits for the context-available callback rather than running here in the
     * constructor.
     */
    HiltMapActivityBase() {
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
     * Private to this class and set before injecting, so any repeat inject() call through this
     * override is skipped.
     */
    private boolean injected = false;
    @Override
    protected void inject() {
        if(!injected) {
            injected = true;
            // inject dependencies through the generated component
            ((MapActivityKtInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMapActivityKt((MapActivityKt) UnsafeCasts.unsafeCast(this));
        }
    }
}
