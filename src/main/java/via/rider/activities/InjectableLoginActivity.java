/*
 * When the activity's context becomes available, hands this instance, cast to LoginActivity, to
 * the component's onLoginActivityReady callback. The injected flag checked in inject() limits this
 * to one call, even if a subclass or the listener invokes inject() again.
 */
package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableLoginActivity extends AuthBaseActivity {
    private boolean injected = false;

    InjectableLoginActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectableLoginActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before the callback, so later calls do nothing.
            injected = true;
            ((LoginActivityCallback) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).onLoginActivityReady((LoginActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
