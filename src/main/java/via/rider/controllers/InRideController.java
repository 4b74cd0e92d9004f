/*
 * Drives the lazily loaded in-ride view from live activity updates. Each update stores the ride
 * supplier and trip support config, then acts on the ride status. A boarded ride is entered once,
 * posts the boarding events and fetches sharing options asynchronously, whose callbacks show or
 * hide the spread-the-love box. A no-show, cancelled or missed pickup exits the ride only when the
 * update is pending. Exiting hides the keyboard and support button, posts the flag event and
 * resets the view, mirroring what entering set up.
 */
package via.rider.controllers;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity;
import via.rider.components.map.InRideView;
import via.rider.components.components.LazyViewStub;
import via.rider.eventbus.event.ToggleEvent;
import via.rider.eventbus.event.RideBoardedEvent;
import via.rider.eventbus.event.FlagEvent;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.frontend.entity.ride.RideInfo;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.entity.sharing.ShareContent;
import via.rider.frontend.entity.support.TripSupport;
import via.rider.frontend.response.GetEnjoyTheRideScreenStringsResponse;
import via.rider.frontend.response.GetShareConfigurationsResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.interfaces.controller.LiveActivityListener;
import via.rider.interfaces.controller.EnjoyTheRideStringsListener;
import via.rider.interfaces.ShareConfigurationsListener;
import via.rider.managers.SharingManager;
import via.rider.AppContainer;

public class InRideController extends LazyViewController<InRideView> implements EnjoyTheRideStringsListener, LiveActivityListener {

    protected static final ViaLogger log = ViaLogger.getLogger(InRideController.class);
    protected RideSupplier rideSupplier;
    /**
     * Width in pixels of the default display, measured once in the constructor.
     */
    protected int screenWidth;
    /**
     * Read when the controller is built; onEnterRide takes trip support from its current ride
     * state rather than from the latest update.
     */
    private RideStateReader liveActivityManager = AppContainer.getInstance().getLiveActivityManager();
    private boolean inRideEnabled = true;
    /**
     * Set at the start of each onLiveActivityUpdated, read by its switch, and cleared at the end
     * so it never carries over to the next update.
     */
    private boolean isPendingRideUpdate = false;

    public InRideController(@NonNull LazyViewStub<InRideView> viewLoader) {
        super(viewLoader);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    @Override
    protected boolean usesCustomLayout() {
        return true;
    }

    @Override
    public boolean isInRideEnabled() {
        return inRideEnabled;
    }

    /**
     * Share config is requested on every boarded update, but entering the ride and posting
     * RideBoardedEvent happen only while no ride is active, so repeated BOARDED updates do not
     * re-enter. With a null rideInfo only the share config request is made.
     */
    private void handleBoarded(RideInfo rideInfo) {
        loadShareConfig();
        if (rideInfo != null) {
            if (!isRideActive()) {
                onEnterRide();
                postEvent(new RideBoardedEvent());
            }
            postEvent(new ToggleEvent(false));
        }

    }

    private void showSharingOptions(List<ShareContent> sharingOptions) {
        getView().setSharingOptions(sharingOptions);
    }

    private void loadShareConfig() {
        // Without a who-am-i value no request is made and the spread-the-love visibility is left
        // unchanged.
        if (!getWhoAmIOptional().isPresent()) {
            return;
        }

        SharingManager sharingManager = new SharingManager();
        // The view's context must be a BaseRiderActivity, or this cast throws.
        sharingManager.getShareConfigurations((BaseRiderActivity) getView().getContext(), getWhoAmIOptional().get(), false, new ShareConfigurationsListener() {
            @Override
            public void onFailure(Throwable throwable) {
                // A failed request always hides the spread-the-love box.
                getView().setSpreadLoveVisibility(View.GONE);
                log.info("Error getting share config. Move BMR to bottom");
            }

            @Override
            public void onSuccess(GetShareConfigurationsResponse response) {
                List<ShareContent> sharingOptions = response.getInRideSharingOptions();
                // The options reach the view before the visibility decision, so an empty list is
                // still passed on while the box is hidden.
                showSharingOptions(sharingOptions);
                if (!ListUtils.isEmpty(sharingOptions)) {
                    log.info("Sharing Manager is ready. Show spread the love view");
                    // Visibility is set only when it would change.
                    if (!getView().isSpreadLoveVisible()) {
                        getView().setSpreadLoveVisibility(View.VISIBLE);
                    }
                } else {
                    getView().setSpreadLoveVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onEnterRide() {
        super.onEnterRide();
        // Paired with FlagEvent(false) posted in onExitRide.
        ViaRiderApplication.getInstance().getEventBus().post(new FlagEvent(true));
        final TripSupport tripSupport = liveActivityManager.getRideState().getTripSupport();
        getView().setTripSupportButtonConfig(tripSupport);
    }

    public int getTopPadding() {
        log.debug("IN_RIDE, topPadding = " + getView().getTopViewHeight());
        return getView().getTopViewHeight();
    }

    @Override
    public void onExitRide() {
        // Checked before super.onExitRide runs, so the keyboard is hidden only when leaving an
        // active ride.
        if (isRideActive()) {
            KeyboardUtils.hideKeyboard(getView().getContext());
        }
        getView().setTripSupportButtonVisibility(View.GONE);
        super.onExitRide();

        ViaRiderApplication.getInstance().getEventBus().post(new FlagEvent(false));
        // Runs last, after the support button is hidden and the flag event is posted.
        getView().resetViews();
    }

    public void setInRideEnabled(boolean inRideEnabled) {
        this.inRideEnabled = inRideEnabled;
    }

    @Override
    public void onLiveActivityUpdated(@NonNull CurrentRideState rideState, boolean pendingRideUpdate) {
        isPendingRideUpdate = pendingRideUpdate;
        // TODO: check if actually should be this way?
        if(rideState.getDetailsRideStatus() == RideStatus.BOARDED){
            inRideEnabled = false;
        } else {
            inRideEnabled = true;
        }
        rideSupplier = rideState.getRideSupplier();
        // Trip support config is refreshed on every update, whatever the status.
        getView().setTripSupportButtonConfig(rideState.getTripSupport());
        // While searching for a driver or with none available, no status handling runs; the null
        // check also keeps the switch below from throwing on a null enum.
        if (rideState.getPendingRideStatus() != RideStatus.SEARCHING_FOR_DRIVER
                && rideState.getPendingRideStatus() != RideStatus.NO_AVAILABLE_DRIVER
                && rideState.getDetailsRideStatus() != null) {
            // Statuses not listed here leave the view as it is.
            switch (rideState.getDetailsRideStatus()) {
                case BOARDED:
                    handleBoarded(rideState.getRideInfo());
                    getView().setInRideSupportButtonVisibility(View.GONE);
                    break;
                case NO_SHOW:
                case CANCELLED:
                case PICKUP_MISSED:
                    // Exit ride only when the live activity update is pending
                    if (isPendingRideUpdate) {
                        onExitRide();
                    }
                    break;
            }
        }
        isPendingRideUpdate = false;
    }

    /**
     * Errors are ignored, so the spread-the-love texts keep whatever they last held.
     */
    @Override
    public void onStringsError(APIError error) {

    }

    @Override
    public void onStringsResponse(GetEnjoyTheRideScreenStringsResponse response) {
        getView().setSpreadLoveTexts(
                response.getSpreadTheLoveBoxHeader(),
                response.getSpreadTheLoveBoxSubHeader()
        );
    }
}
