/*
 * Abstract base for ride-screen controllers that own a map component view: the constructor pulls
 * shared repositories from AppContainer and RepositoriesContainer, and subclasses supply the view
 * through getView. showView and hideView switch that view between VISIBLE and GONE, while a
 * separate visible flag decides whether RideControllerBroadcaster.hideAllViews hides it.
 * isEventBusEnabled is not overridden here, so subclasses get bus events only if they override it.
 */
package via.rider.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import via.rider.AppContainer;
import via.rider.ViaRiderApplication;
import via.rider.components.map.MapComponent;
import via.rider.features.city.CityManager;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.Optional;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.repository.RepositoriesContainer;

/**
 * This class is an abstract controller class of the rider ride module.
 */
public abstract class RideViewController<T extends MapComponent> extends BaseController {
    private static final ViaLogger logger = ViaLogger.getLogger(RideViewController.class);
    protected CredentialsRepository credentialsRepository;
    protected AddressHistoryRepository addressHistoryRepository;
    protected CityManager cityRepository;
    protected RideRepository rideRepository;
    protected LocalFeatureToggleRepository featureToggleRepository;
    protected FavoritesAddressRepository favoritesAddressRepository;
    /**
     * Independent of the view's actual visibility; isShowing checks the view itself, and neither
     * showView nor hideView touches this flag.
     */
    private boolean visible = true;

    public RideViewController() {
        // Repositories are read once here, so the containers must be set up before any subclass is
        // constructed, and a repository the containers hand out later is not seen by this
        // instance.
        AppContainer container = AppContainer.getInstance();
        this.credentialsRepository = container.getCredentialsRepository();
        this.addressHistoryRepository = container.getAddressHistoryRepository();
        this.cityRepository = container.getCityManager();
        this.rideRepository = container.getRideRepository();
        this.featureToggleRepository = container.getLocalFeatureToggleRepository();
        this.favoritesAddressRepository = RepositoriesContainer.getInstance().getFavoritesAddressRepository();
    }

    public boolean isShowing() {
        // False when getView returns null, so a controller without a view counts as not showing.
        return getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    protected void postEvent(@NonNull Object event) {
        ViaRiderApplication.getInstance().getEventBus().post(event);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * May return null; showView, hideView and isShowing each check for that.
     */
    abstract public T getView();

    public void showView() {
        logger.debug("RideView: showView(): " + getView());
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    @NonNull
    protected Context getContext() {
        return ViaRiderApplication.getInstance();
    }

    @NonNull
    protected Optional<WhoAmI> getCredentials() {
        return this.credentialsRepository.getCredentials();
    }

    protected Resources getResources() {
        return getContext().getResources();
    }

    public void hideView() {
        logger.debug("RideView: hideView(): " + getView());
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }
}
