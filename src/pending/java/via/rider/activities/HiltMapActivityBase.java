package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.c;
import dagger.hilt.internal.e;

/**
 * Injects MapActivityKt through its component on the first available context, only once.
 */
public abstract class HiltMapActivityBase extends MapActivity {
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


    private boolean injected = false;
    @Override
    protected void inject() {
        if(!injected) {
            injected = true;
            // inject dependencies through the generated component
            ((MapActivityInjector2) ((c) e.a(this)).c0()).injectMapActivityKt((MapActivityKt) e.a(this));
        }
    }
}
