/*
 * Drives the booking buttons of the ride screen: pickup, dropoff, cancel-accepted-ride and
 * confirm-proposal clicks become events posted on the application event bus, while setButtonType
 * decides which buttons show, which are clickable and which booking phase applies. Each
 * setButtonType call posts the resulting BookingPhase on the same bus, where
 * BookingLayoutController picks it up. Camera callbacks attach this controller as a touch listener
 * on the pickup and dropoff buttons during non-gesture camera moves and detach it when the camera
 * settles. Cancellation details results re-enable the cancel button that a cancel click disabled.
 */
package via.rider.controllers;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.logs.cancellation.CancellationReason;
import via.rider.components.CustomButton;
import via.rider.components.ClickCallback;
import via.rider.eventbus.event.BookingPhase;
import via.rider.eventbus.event.BuyMoreRidesEvent;
import via.rider.eventbus.event.CancellationDetailsEvent;
import via.rider.eventbus.event.ConfirmClickedEvent;
import via.rider.eventbus.event.DropoffClickedEvent;
import via.rider.eventbus.event.EmptyEvent;
import via.rider.eventbus.event.EnableDropoffButtonEvent;
import via.rider.eventbus.event.FlagPairEvent;
import via.rider.eventbus.event.HideDropoffSuggestionsEvent;
import via.rider.eventbus.event.PickupClickedEvent;
import via.rider.eventbus.event.ProposalTimerStartedEvent;
import via.rider.eventbus.event.QrScanEvent;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.frontend.response.GetCancellationDetailsResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.interfaces.CameraMoveListener;
import via.rider.interfaces.controller.CancelRideListener;
import via.rider.interfaces.controller.CancellationDetailsListener;
import via.rider.repository.RideRepository;

/**
 * This controller keeps track of the booking phase and, based on it, controls the booking buttons.
 */
public class BookRideFlowController extends BaseController implements CancellationDetailsListener, CancelRideListener, CameraMoveListener, View.OnTouchListener {

    protected static final ViaLogger logger = ViaLogger.getLogger(BookRideFlowController.class);

    /**
     * Stays clickable unless a cancel click found a connection and a ride id;
     * showCancelProposalButton and the cancellation details response or error set it back to true.
     */
    private CustomButton mCancelAcceptedRideButton;
    /**
     * Clicks on this button post a QrScanEvent through proposalClickListener.
     */
    private CustomButton mConfirmProposalButton;
    /**
     * Both this and mPickupButton may be null; the constructor skips wiring a null button, but the
     * show, hide, text, clickable and camera methods dereference them directly and so need
     * non-null buttons.
     */
    @Nullable
    private CustomButton mDropoffButton;
    @Nullable
    private CustomButton mPickupButton;
    /**
     * Set by setButtonType: PICKUP and DROPOFF map to PU_DO and CONFIRM_PROPOSAL to PROPOSAL,
     * while NO_BUTTON and ACCEPTING_PROPOSAL keep the previous value; it stays NONE until one of
     * the first three is applied.
     */
    private BookingPhase bookingPhase = BookingPhase.NONE;
    /**
     * Assigned from outside and may stay null, which hideProposalProgressBar tolerates.
     */
    public View proposalProgressBar;
    /**
     * Width of the default display in pixels, read once in the constructor.
     */
    protected int screenWidth;

    @NonNull
    public ClickCallback pickupClickListener = new ClickCallback() {

        @Override
        public void onSingleClick(@Nullable View v) {
            postEvent(new PickupClickedEvent());
        }
    };

    @NonNull
    public ClickCallback dropoffClickListener = new ClickCallback() {

        @Override
        public void onSingleClick(@Nullable View v) {
            postEvent(new DropoffClickedEvent());
        }
    };

    @NonNull
    public ClickCallback requestRideClickListener = new ClickCallback() {

        @Override
        public void onSingleClick(@Nullable View v) {
            postEvent(new ConfirmClickedEvent());
        }
    };

    @NonNull
    public ClickCallback cancelClickListener = new ClickCallback() {

        @Override
        public void onSingleClick(@Nullable View view) {
            // The button is disabled only when the device is online and a ride id exists; the
            // event is posted either way, so an offline click still asks for cancellation details
            // while the button stays clickable.
            if (ConnectivityUtils.isConnected(getContext()) && rideRepository != null && rideRepository.getRideId().isPresent()) {
                logger.debug("BOOK_FLOW, onCancelAcceptedProposal cancel button CLICKABLE = false");
                setCancelButtonClickable(false);
            }

            postEvent(new CancellationDetailsEvent(null, CancellationReason.CANCEL_BUTTON));
        }
    };

    private ClickCallback proposalClickListener = new ClickCallback() {

        @Override
        public void onSingleClick(View view) {
            postEvent(new QrScanEvent());
        }
    };

    /**
     * Field initializers run before the constructor body, so getContext is called here before any
     * constructor setup; the default getContext returns the application singleton and needs no
     * instance state, but a subclass override would run before the subclass's own fields are set.
     */
    protected RideRepository rideRepository = new RideRepository(getContext());

    /**
     * Starts as PICKUP, so a first setButtonType(PICKUP) skips setPickupButtonClickable, and a
     * first DROPOFF runs restorePickupState.
     */
    private ButtonType buttonType = ButtonType.PICKUP;

    protected Context getContext() {
        return ViaRiderApplication.getInstance();
    }

    // requestRideButton is accepted but not used.
    public BookRideFlowController(@Nullable CustomButton pickupButton,
                                  @Nullable CustomButton dropoffButton,
                                  CustomButton requestRideButton,
                                  CustomButton cancelAcceptedRideButton,
                                  CustomButton confirmProposalButton) {
        mPickupButton = pickupButton;
        mDropoffButton = dropoffButton;
        mCancelAcceptedRideButton = cancelAcceptedRideButton;
        mConfirmProposalButton = confirmProposalButton;
        if (null != mPickupButton) {
            mPickupButton.setOnClickListener(pickupClickListener);
        }
        if (null != mDropoffButton) {
            mDropoffButton.setOnClickListener(dropoffClickListener);
        }
        mCancelAcceptedRideButton.setOnClickListener(cancelClickListener);
        mConfirmProposalButton.setOnClickListener(proposalClickListener);

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onCancelRideError(APIError error) {

    }

    @Override
    public void onCancelRideResponse(CancelRideResponse response) {
    }

    @Override
    public void onCancellationDetailsError(APIError error) {
        logger.debug("BOOK_FLOW, mCancelAcceptedRideButton 2, CLICKABLE = true");
        setCancelButtonClickable(true);
    }

    @Override
    public void onCancellationDetailsResponse(GetCancellationDetailsResponse response) {
        logger.debug("BOOK_FLOW, mCancelAcceptedRideButton 1, CLICKABLE = true");
        setCancelButtonClickable(true);
    }

    @Override
    public void onCameraIdle() {
        logger.debug("DISABLED PICKUP BUTTON: onCameraMoveFinished()");
        mPickupButton.setOnTouchListener(null);
        mDropoffButton.setOnTouchListener(null);
    }

    @Override
    public void onCameraMoveCanceled() {
        onCameraIdle();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        logger.debug("DISABLED PICKUP BUTTON: onCameraMoveStarted(). Reason: " + reason);
        if (reason != GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) { // the buttons swallow touches unless the user moves the map
            mPickupButton.setOnTouchListener(this);
            mDropoffButton.setOnTouchListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableDropoffButton(EnableDropoffButtonEvent event) {
        new StringBuilder().append("BOOK_FLOW, onDisableDropoffButtonClick: setDropoffButtonClickable = ");
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideDropoffSuggestions(HideDropoffSuggestionsEvent event) {
        logger.debug("BOOK_FLOW, onHideDropoffSuggestions: setDropoffButtonClickable = true");
        setDropoffButtonClickable(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProposalTimerStarted(ProposalTimerStartedEvent event) {
        logger.debug("BOOK_FLOW, onProposalTimerStarted: show progress");
        getContext().getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style);
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartDropoffSuggestions(PickupDropoffAddressBarController.DropoffState state) {
        // Only DROPOFF_NOT_SET resets the button; every other state is ignored.
        switch (state) {
            case DROPOFF_NOT_SET:
                logger.debug("BOOK_FLOW, reset dropoff button");
                resetDropoffButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyMoreRides(BuyMoreRidesEvent buyMoreRidesEvent) {
        logger.debug("BOOK_FLOW, reset dropoff button");
        resetDropoffButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuggestedProposalHide(EmptyEvent event){
        hideProposalProgressBar();
    }

    public BookingPhase getBookingPhase() {
        return this.bookingPhase;
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    /**
     * FlagPairEvent is the same event showCancelProposalButton posts; this controller does not
     * subscribe to it itself.
     */
    public void postCancelProposalEvent() {
        postEvent(new FlagPairEvent());
    }

    /**
     * Used when switching from PICKUP to DROPOFF: pickup becomes clickable and dropoff
     * unclickable.
     */
    private void restorePickupState() {
        logger.debug("BOOK_FLOW, afterSettingPickup, setPickupButtonClickable = true");
        setPickupButtonClickable(true);

        logger.debug("BOOK_FLOW, afterSettingPickup, setDropoffButtonClickable = false");
        setDropoffButtonClickable(false);
    }

    public void resetProposalState() {
        postCancelProposalEvent();
        hideProposalProgressBar();
    }

    /**
     * GONE removes the button from layout so neighbouring views can take its space; the
     * make...Invisible methods use INVISIBLE, which keeps the space.
     */
    public void hideSetDropoffButton() {
        logger.debug("BOOK_FLOW, hideSetDropoffButton()");
        mDropoffButton.setVisibility(View.GONE);
    }

    public void hidePickupButton() {
        mPickupButton.setVisibility(View.GONE);
    }

    public void makeDropoffButtonInvisible() {
        mDropoffButton.setVisibility(View.INVISIBLE);
    }

    public void makePickupButtonInvisible() {
        mPickupButton.setVisibility(View.INVISIBLE);
    }

    protected void postEvent(@NonNull Object event) {
        ViaRiderApplication.getInstance().getEventBus().post(event);
    }

    /**
     * Called when the dropoff state returns to not set and when more rides are to be bought.
     */
    public void resetDropoffButton() {
        setDropoffButtonEnabled(true);
        mDropoffButton.setText(R.string.set_dropoff);
    }

    public void setBookingPhase(BookingPhase bookingPhase) {
        this.bookingPhase = bookingPhase;
    }

    public void setCancelButtonClickable(boolean cancelAcceptedClickable) {
        mCancelAcceptedRideButton.setClickable(cancelAcceptedClickable);
    }

    /**
     * Example: PICKUP to DROPOFF runs restorePickupState, shows dropoff, hides pickup, sets PU_DO
     * and posts it; DROPOFF back to PICKUP makes pickup clickable, shows it and hides dropoff. The
     * phase is posted before buttonType is updated, so a subscriber run during the post still
     * reads the previous type from getButtonType.
     */
    public void setButtonType(ButtonType currentButtonType) {
        logger.debug("BOOK_FLOW, prev type = " + this.buttonType + "; new type = " + currentButtonType);
        switch (currentButtonType) {

            case PICKUP:
                if (!ButtonType.PICKUP.equals(this.buttonType)) {
                    logger.debug("BOOK_FLOW, setCurrentButtonType, setPickupButtonClickable = true");
                    setPickupButtonClickable(true);
                }
                showPickupButton();
                hideSetDropoffButton();
                bookingPhase = BookingPhase.PU_DO;
                break;

            case DROPOFF:
                // Only a switch from PICKUP restores the pickup state; from any other type,
                // dropoff clickability is left as it was.
                if (this.buttonType == ButtonType.PICKUP) {
                    restorePickupState();
                }
                showSetDropoffButton();
                hidePickupButton();
                bookingPhase = BookingPhase.PU_DO;
                break;

            case CONFIRM_PROPOSAL:
                hidePickupButton();
                hideSetDropoffButton();
                showCancelProposalButton();
                bookingPhase = BookingPhase.PROPOSAL;
                break;

            case NO_BUTTON:
            case ACCEPTING_PROPOSAL:
                // ACCEPTING_PROPOSAL keeps the buttons' layout space with INVISIBLE, NO_BUTTON
                // removes it with GONE; both then post FlagPairEvent and leave bookingPhase
                // unchanged.
                if(ButtonType.ACCEPTING_PROPOSAL.equals(currentButtonType)){
                    makePickupButtonInvisible();
                    makeDropoffButtonInvisible();
                } else {
                    hidePickupButton();
                    hideSetDropoffButton();
                }
                postCancelProposalEvent();
                break;

            default:
                //NOOP
        }

        // Posted for every type, including the unchanged phase of NO_BUTTON and
        // ACCEPTING_PROPOSAL, so BookingLayoutController.onBookingPhaseChange runs on each call.
        postEvent(bookingPhase);
        this.buttonType = currentButtonType;
    }

    public void setDropoffButtonClickable(boolean clickable) {
        mDropoffButton.setClickable(clickable);
    }

    public void setDropoffButtonEnabled(boolean enabled) {
        // An enabled button announces its current text to accessibility services; a disabled one
        // announces the localized out-of-zone message instead.
        mDropoffButton.setEnabled(enabled);
        if (enabled) {
            mDropoffButton.setContentDescription(mDropoffButton.getText());
        } else {
            mDropoffButton.setContentDescription(ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.talkback_do_out_of_zone));
        }
    }

    public void setPickupButtonClickable(boolean clickable) {
        logger.debug("setPickupButtonClickable: " + clickable);
        mPickupButton.setClickable(clickable);
    }

    public void showCancelProposalButton() {
        logger.debug("BOOK_FLOW, showCancelProposalButton, cancel accepted CLICKABLE = true");
        // Makes the cancel button clickable and posts FlagPairEvent; it changes no visibility
        // itself.
        setCancelButtonClickable(true);
        postEvent(new FlagPairEvent());
    }

    public void showSetDropoffButton() {
        logger.debug("BOOK_FLOW, showSetDropoffButton()");
        mDropoffButton.setVisibility(View.VISIBLE);
    }

    protected void showPickupButton() {
        mPickupButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    public void hideProposalProgressBar() {
        logger.debug("BOOK_FLOW, hideProposalProgressBar()");
        if(proposalProgressBar != null) {
            proposalProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public enum ButtonType {
        NO_BUTTON, PICKUP, DROPOFF, CONFIRM_PROPOSAL, ACCEPTING_PROPOSAL
    }
}
