/*
 * Owns the app-wide injection component and injects the application into it during onCreate. The
 * component manager builds a DaggerViaRiderComponent seeded with this application as its context,
 * and generatedComponent() exposes it. inject() casts that component to ApplicationInjector to
 * fill the fields of this object, which must be a ViaRiderApplication.
 */
package via.rider;

import androidx.annotation.CallSuper;
import androidx.multidex.MultiDexApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import io.sentry.android.core.performance.AppStartMetrics;

abstract class BaseRiderApplication extends MultiDexApplication implements GeneratedComponentManager {

    /**
     * Guards inject(); it is set before the injection call, so a failed injection is not retried.
     */
    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerViaRiderComponent.builder()
                    .applicationContextModule(new ApplicationContextModule(BaseRiderApplication.this))
                    .build();
        }
    });

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    // Injects the application only once, even if called repeatedly.
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).injectApplication((ViaRiderApplication) UnsafeCasts.unsafeCast(this));
        }
    }


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    @CallSuper
    public void onCreate() {
        AppStartMetrics.onApplicationCreate(this);
        // Injection runs before super.onCreate(), so the injected fields are ready for any
        // subclass code that runs after calling this method.
        inject();
        super.onCreate();
        AppStartMetrics.onApplicationPostCreate(this);
    }
}
