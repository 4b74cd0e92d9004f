/*
 * Injects this activity's dependencies once through Dagger Hilt. The constructor registers a
 * context-available listener that calls inject(), which passes this instance, cast to
 * ProfileActivity, to ProfileActivityInjector.inject.
 */
package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseHiltUserPhotoActivity extends BaseUserPhotoActivity {
    /**
     * Injection waits for the context-available callback rather than running here in the
     * constructor.
     */
    BaseHiltUserPhotoActivity() {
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
     * Set before the injector runs, so any repeated inject() call on this instance is skipped.
     */
    private boolean injected = false;
    @Override
    protected void inject() {
        if(!injected) {
            injected = true;
            // inject dependencies through the generated component
            ((ProfileActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ProfileActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
