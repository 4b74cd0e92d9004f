/*
 * Base for in-ride screen parts whose view is inflated only when it is first asked for. Entering a
 * ride sets the ride flag and, unless a subclass handles its own layout, inflates and shows the
 * view; leaving clears the flag and hides the view only if it was ever inflated. Context,
 * credentials and the event bus come from application-wide singletons, so subclasses can use them
 * before any view exists.
 */
package via.rider.controllers;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import via.rider.AppContainer;
import via.rider.ViaRiderApplication;
import via.rider.components.components.LazyViewStub;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.utils.Optional;

/**
 * A controller of the in-ride part of the screen whose view is inflated on first use from a view
 * stub. It tracks whether a ride is active between {@link #onEnterRide()} and {@link #onExitRide()}.
 */
public abstract class LazyViewController<T extends View> extends BaseController {

    private final LazyViewStub<T> viewLoader;
    /**
     * Set by onEnterRide and cleared by onExitRide even when usesCustomLayout is true, so
     * subclasses can always read it through isRideActive.
     */
    private boolean rideActive = false;

    protected LazyViewController(@NonNull LazyViewStub<T> viewLoader) {
        this.viewLoader = viewLoader;
    }

    /**
     * The controlled view; the first call inflates it.
     */
    public T getView() {
        return viewLoader.getView();
    }

    /**
     * The application context, so it can be used before the view is inflated.
     */
    @NonNull
    protected Context getContext() {
        return ViaRiderApplication.getInstance();
    }

    @NonNull
    protected Optional<WhoAmI> getWhoAmIOptional() {
        // Returns whatever the credentials repository holds at call time; nothing is cached here.
        return AppContainer.getInstance().getCredentialsRepository().getCredentials();
    }

    protected void postEvent(@NonNull Object event) {
        ViaRiderApplication.getInstance().getEventBus().post(event);
    }

    /**
     * Whether this controller takes part in the ride at the moment.
     */
    public boolean isInRideEnabled() {
        return true;
    }

    /**
     * True when the view shows and hides itself; otherwise entering a ride shows the view and
     * leaving it hides the view.
     */
    protected boolean usesCustomLayout() {
        return false;
    }

    protected boolean isRideActive() {
        return rideActive;
    }

    public void onEnterRide() {
        rideActive = true;
        if (!usesCustomLayout()) {
            // getView inflates the stub here if this is its first use.
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void onExitRide() {
        rideActive = false;
        // An uninflated view has nothing to hide.
        if (!usesCustomLayout() && viewLoader.isViewInflated()) {
            getView().setVisibility(View.GONE);
        }
    }
}
