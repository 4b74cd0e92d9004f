/*
 * Runs member injection for EnterVerificationCodeActivity once its context is available, through a
 * listener added in the constructor. inject() casts the instance's component to
 * EnterVerificationCodeInjector and passes itself in, so the instance must also be an
 * EnterVerificationCodeActivity and a GeneratedComponentManagerHolder or the casts throw.
 */
package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableEnterVerificationCodeActivity extends ToolbarBaseActivity {
    private boolean injected = false;

    InjectableEnterVerificationCodeActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectableEnterVerificationCodeActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set first so repeated calls do nothing.
            injected = true;
            ((EnterVerificationCodeInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((EnterVerificationCodeActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
