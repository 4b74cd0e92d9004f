package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.c;
import dagger.hilt.internal.e;

/**
 * Injects ProfileActivity on the first available context; the flag makes later calls do nothing.
 */
abstract class BaseHiltUserPhotoActivity extends BaseUserPhotoActivity {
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


    private boolean injected = false;
    @Override
    protected void inject() {
        if(!injected) {
            injected = true;
            // inject dependencies through the generated component
            ((ProfileActivityInjector) ((c) e.a(this)).c0()).inject((ProfileActivity) e.a(this));
        }
    }
}
