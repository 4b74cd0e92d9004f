/*
 * Runs member injection for the searching-for-driver activity once a context is available. The
 * constructor registers a listener whose callback calls inject(). inject() casts the activity to
 * its generated component holder and passes it to that component's SearchingForDriverActivity
 * injector. A flag turns every call after the first into a no-op.
 */
package via.rider.activities.searchingfordriver;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import via.rider.activities.BaseRiderActivity;

abstract class SearchingForDriverBaseActivity extends BaseRiderActivity {
    private boolean injected = false;

    SearchingForDriverBaseActivity() {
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

    @Override
    protected void inject() {
        // The context listener and any direct call both land here, so the flag keeps the injector
        // from running more than once.
        if (injected) return;
        injected = true;

        ((SearchingForDriverActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectSearchingForDriverActivity((SearchingForDriverActivity) UnsafeCasts.unsafeCast(this));
    }
}
