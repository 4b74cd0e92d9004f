/*
 * Keeps a screen open while a ride request waits for a driver, then turns the outcome into an
 * activity result and closes. A proposal passed in the launch intent is booked through
 * AcceptProposalViewModel, and its booking outcomes arrive through the delegates set up in
 * setupDelegates. Observed ride states go to onRideStateChange. That method first lets
 * handleHeartBeatResponse consume assignment statuses, then maps the ride status to driver found,
 * no driver, cancelled, or prescheduled success. Cancellation starts in
 * showCancelDialogIfPossible, and the flags read in onCreate choose its path. A driver-found
 * result can be held until the five-second wait timer fires, and every exit goes through
 * closeScreen.
 */
package via.rider.activities.searchingfordriver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ridewithvia.RMVOnDemand.R;
import via.rider.RiderConsts;
import via.rider.ViaRiderApplication;
import via.rider.activities.AuthErrorHelper;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.trip.CancelPrescheduledRideConfirmationAnalyticsLog;
import via.rider.dialog.DefaultAnnouncementDialog;
import via.rider.eventbus.EventBus;
import via.rider.eventbus.event.AcceptedProposalResponseEvent;
import via.rider.eventbus.event.CameraPaddingEvent;
import via.rider.eventbus.event.CameraUpdateRequestEvent;
import via.rider.eventbus.event.CloseSearchingForDriverEvent;
import via.rider.eventbus.event.RefreshEvent;
import via.rider.eventbus.event.TextEvent;
import via.rider.features.accept_proposals.delegates.PrescheduleBookingErrorDelegate;
import via.rider.features.accept_proposals.delegates.PrescheduleBookingSuccessDelegate;
import via.rider.features.accept_proposals.models.AcceptProposalModel;
import via.rider.features.accept_proposals.viewmodel.AcceptProposalViewModel;
import via.rider.features.accept_proposals.viewmodel.PrescheduleBookingSuccessModel;
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository;
import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.ride.HeartBeatStatus;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.PrescheduledRideError;
import via.rider.frontend.error.PrescheduledRideOverbookingError;
import via.rider.frontend.error.PrescheduledRideTimeslotError;
import via.rider.frontend.error.TException;
import via.rider.frontend.error.UnsupportedAppVersion;
import via.rider.frontend.request.CancelPrescheduledRideRequest;
import via.rider.frontend.request.CancelRideProposalRequest;
import via.rider.frontend.response.CancelRideProposalResponse;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.frontend.response.GetCancellationDetailsResponse;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.managers.HeartBeatPoller;
import via.rider.repository.RideProposalRepository;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.activities.searchingfordriver.usecase.CameraUpdateUseCase;
import via.rider.util.AnnouncementDialogHelper;
import via.rider.util.AppDataUtils;
import via.rider.util.DialogUtils;
import via.rider.util.LocationProvider;
import via.rider.util.coroutines.CollectDelegatesRunner;

public class SearchingForDriverActivity
        extends SearchingForDriverBaseActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(SearchingForDriverActivity.class);
    /**
     * Used both as the artificial-wait timer delay and as the delay before closing after a
     * no-driver result: 5000 ms is five seconds.
     */
    private final long waitTimeoutMs = 5000L;
    /**
     * Set in onCreate from the "proposalId" extra, which gives -1 when the extra is absent.
     * sendCancelRideProposalRequest reads the repository only while this is null.
     */
    private Long proposalId;
    private int screenWidth;
    private int screenHeight;
    /**
     * True between onStart and onStop. onBackPressed opens the cancel flow only while it is true.
     */
    private boolean isActive;
    /**
     * Read from the "canCancelRide" extra with a default of true. It gates the cancel dialog for
     * rides that are not prebookings.
     */
    private boolean canCancelRide;
    /**
     * When true, onNoAvailableDriver sets the result at once but closes the screen only after
     * waitTimeoutMs. onCreate copies isArtificialWait into it when the van-waiting extra is set.
     */
    private boolean shouldWaitForTimerToCloseScreen = false;
    protected CurrentRideStateManager currentRideStateManager;
    protected HeartBeatPoller rideManager;
    protected EventBus eventBus;
    protected CameraUpdateUseCase cameraUpdateUseCase;
    protected ExceptionHandlerWrapper exceptionHandler;
    protected AcceptProposalViewModel acceptProposalViewModel;
    private PrescheduleBookingSuccessModel prescheduleBookingSuccessModel;
    /**
     * isArtificialWait comes from the intent, isTimerFinished flips when the onCreate timer fires,
     * and isDriverFoundPending records an ACCEPTED state that arrived before the timer.
     */
    private boolean isArtificialWait = false;
    private boolean isTimerFinished = false;
    private boolean isDriverFoundPending = false;
    protected RideProposalRepository rideProposalRepository;
    protected ExtraPassengersRepository extraPassengersRepository;
    protected RideStateReader liveActivityManager;
    /**
     * Read from the intent. It routes cancellation to the prescheduled-ride path and makes each
     * heartbeat refresh prescheduledRideId.
     */
    private boolean isPrebookingWaitingForDriver = false;
    /**
     * Starts from the "prescheduledRideId" extra (-1 when absent). handleHeartBeatResponse
     * overwrites it on every state while the prebooking waits.
     */
    private Long prescheduledRideId;
    /**
     * Taken from the intent. If it is null when a driver is found, finishWithDriverFound fills it
     * from the ride state before putting it in the result.
     */
    protected RideSupplier rideSupplier;
    private SearchingForDriverViewModel searchingForDriverViewModel;

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        logger.info("onBackPressed mActive: " + isActive);
        if (isActive) {
            showCancelDialogIfPossible();
        }
    }

    /**
     * The instanceof chain is tested in order and the first matching type wins. An auth error
     * drops the stored proposal and logs out. Unsupported-version and TException errors are only
     * logged, and other APIError values show a long toast. Any other Throwable is ignored.
     */
    public void handleHeartBeatError(Throwable exception) {
        if (exception instanceof AuthError) {
            rideProposalRepository.drop();
            AuthError authError = (AuthError) exception;
            AuthErrorHelper.logoutOnAuthError(this, authError);
        } else if (exception instanceof UnsupportedAppVersion) {
            UnsupportedAppVersion unsupportedAppVersion = (UnsupportedAppVersion) exception;
            logger.warning("SearchingForDriverActivity.OnHeartBeatError UnsupportedAppVersion: " + unsupportedAppVersion.getMessage());
        } else if (exception instanceof TException) {
            TException tException = (TException) exception;
            logger.warning("SearchingForDriverActivity.OnHeartBeatError TException: " + tException.getMessage());
        } else if (exception instanceof APIError) {
            APIError apiError = (APIError) exception;
            Toast.makeText(getApplicationContext(), getString(R.string.error_server_short), Toast.LENGTH_LONG).show();
            logger.warning("SearchingForDriverActivity.OnHeartBeatError APIError: " + apiError.getClass() + ": " + apiError.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptedProposalResponseReceived(AcceptedProposalResponseEvent response) {
        // Only logs the response. The booking outcome that drives this screen comes from the
        // AcceptProposalViewModel delegates.
        logger.debug("AcceptedProposalResponseReceivedEvent: rideId = " + response.getAcceptProposalResponse().getRideId()
                + ", prescheduledRideId = " + response.getAcceptProposalResponse().getPrescheduledRideId()
                + ", responseCode = " + response.getAcceptProposalResponse().getResponseCode()
        );
    }

    public void setPrescheduleBookingSuccessModel(PrescheduleBookingSuccessModel prescheduleBookingSuccessModel) {
        // Stored by onPendingForAssignment and later passed out by the default branch of
        // onRideStateChange. It stays null if no pending-for-assignment success came first.
        this.prescheduleBookingSuccessModel = prescheduleBookingSuccessModel;
    }

    public void onRideStateChange(CurrentRideState rideState) {
        // A state consumed as a heartbeat status (pending assignment, or a failed or delayed
        // assignment with an announcement) skips all ride-status handling below.
        if (handleHeartBeatResponse(rideState)) {
            return;
        }

        // The pending status wins over the details status. For example, pending ACCEPTED with
        // details SEARCHING_FOR_DRIVER is handled as ACCEPTED, and only a null pending status
        // falls back to the details status.
        RideStatus rideStatus = rideState.getPendingRideStatus() != null
                ? rideState.getPendingRideStatus() : rideState.getDetailsRideStatus();
        if (rideStatus == null) {
            logger.debug("onRideStateChange rideStatus is null. Ignore");
            return;
        }

        logger.debug("onRideStateChange rideStatus=" + rideStatus);
        switch (rideStatus) {
            case ACCEPTED:
                // The boarding-pass flag is true only when the state carries one. The reset and
                // save below run even when finishWithDriverFound defers the result for the
                // artificial wait.
                finishWithDriverFound(rideState,
                        rideState.getBoardingPass() != null);
                extraPassengersRepository.reset();
                rideRepository.save(rideState.getRideId());
                break;
            case NO_AVAILABLE_DRIVER:
                onNoAvailableDriver(rideState.getNoAvailableDriverMessage());
                break;
            case CANCELLED:
            case NO_SHOW:
                finishOnRideCanceled();
                break;
            case SEARCHING_FOR_DRIVER:
                // Still searching: nothing happens and the next observed state is awaited.
                break;
            default:
                // Any status not listed above is treated as a prescheduled booking success, using
                // whatever model onPendingForAssignment stored, which may be null.
                extraPassengersRepository.reset();
                finishWithPrescheduleSuccess(prescheduleBookingSuccessModel);
                logger.warning("onRideStateChange unexpected rideStatus: " + rideStatus);
                break;
        }
    }

    public void finishWithPrescheduleSuccess(PrescheduleBookingSuccessModel prescheduleBookingSuccessModel) {
        Intent intent = new Intent();

        // The caller reads the model under the RiderConsts key, with the custom
        // RESULT_PRESCHEDULED_SUCCESS code.
        intent.putExtra(RiderConsts.PRESCHEDULE_BOOKING_SUCCESS_MODEL,
                prescheduleBookingSuccessModel);
        setResult(RESULT_PRESCHEDULED_SUCCESS, intent);
        closeScreen();
    }

    private void resetDialogState() {

    }

    private void resetCancelState() {

    }

    private void cancelRideProposal() {
        // The request goes out and the screen closes right away with RESULT_CANCELED, without
        // waiting for the response. If credentials are missing, withCredentials clears app data
        // and the screen still closes.
        withCredentials(this::sendCancelRideProposalRequest);
        logger.debug("sendCancelRideProposalRequest RESULT_CANCELED");
        setResult(RESULT_CANCELED, getIntent());
        closeScreen();
    }

    private void showCancelConfirmationDialog(String dialogTitle, String dialogMessage) {
        // An empty or null message falls back to the ride_request_cancelled text.
        String message = TextUtils.isEmpty(dialogMessage)
                ? getString(R.string.ride_request_cancelled)
                : dialogMessage;

        DialogUtils.showFullDialog(
                this,
                dialogTitle,
                message,
                getString(via.rider.infra.R.string.yes),
                this::onCancelConfirmed,
                getString(via.rider.infra.R.string.no),
                (dialog, which) -> {
                    // "No" resumes heartbeats only for a prebooking that is waiting for a driver.
                    // Otherwise the dialog just dismisses.
                    if (isPrebookingWaitingForDriver) {
                        onCancelProposalDeclined(dialog, which);
                    } else {
                        ignoreDialogClick(dialog, which);
                    }
                },
                false
        );
    }

    /**
     * No-op handler, so pressing "No" outside a prebooking changes no state.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    private void onCancelConfirmed(DialogInterface dialog, int which) {
        // Priority order for "Yes": artificial wait first, then prebooking, then proposal. For
        // example, with both isArtificialWait and isPrebookingWaitingForDriver true, the current
        // saved ride is cancelled, not prescheduledRideId.
        if (isArtificialWait) {
            sendCancelPrescheduledRide();
        } else if (isPrebookingWaitingForDriver) {
            cancelPrescheduledRide(prescheduledRideId);
        } else {
            cancelRideProposal();
        }
    }

    private void cancelPrescheduledRide(Long prescheduledRideId) {
        // The analytics log is sent before the credentials check, so it is recorded even when no
        // cancel request goes out. The view model's result reaches onCancelRecurringSeriesResponse
        // through the observer set up in onCreate.
        ActionCallback<WhoAmI> proposalCancellationCallback = whoAmI -> sendPrescheduledCancel(prescheduledRideId, whoAmI);
        AnalyticsTracker.fromContext(getBaseContext()).trackAnalyticsLog(
                new CancelPrescheduledRideConfirmationAnalyticsLog("next_rides", null, null, null, prescheduledRideId, null, "single_ride"));
        withCredentials(proposalCancellationCallback);
    }

    protected void sendCancelPrescheduledRide() {
        // Needs a saved ride id. With none, nothing is sent and the screen stays open.
        if (rideRepository.getRideId().isPresent()) {
            withCredentials(this::sendCancelPrescheduledRideRequest);
        }
    }
    private void showProposalCancelDialog(Long prescheduledRideId, @Nullable String title, @Nullable String message) {
        // Used for prebookings when cancellation fees are off. An empty message falls back to the
        // proposal_cancelled text.
        resetDialogState();
        message = TextUtils.isEmpty(message)
                ? getString(R.string.proposal_cancelled)
                : message;
        DialogUtils.showFullDialog(
                this,
                title,
                message,
                getString(via.rider.infra.R.string.yes),
                (dialog, which) -> onCancelPrescheduledConfirmed(prescheduledRideId, dialog, which),
                getString(via.rider.infra.R.string.no),
                (dialog, which) -> onCancelProposalDeclined(dialog, which),
                false);
    }

    private void onCancelPrescheduledConfirmed(Long prescheduledRideId, DialogInterface dialog, int which) {
        resetCancelState();
        cancelPrescheduledRide(prescheduledRideId);
    }

    private void onCancelProposalDeclined(DialogInterface dialog, int which) {
        logger.debug("confirm cancel proposal: declined.");
        resetCancelState();
        // Declining restarts the status flow by sending one heartbeat.
        sendHeartBeat();
    }

    /**
     * Runs the callback at once with the stored credentials. Without credentials it clears all app
     * data and never runs the callback.
     */
    private void withCredentials(ActionCallback<WhoAmI> callback) {
        Optional<WhoAmI> credentials = credentialsRepository.getCredentials();
        if (credentials.isPresent()) {
            callback.call(credentials.get());
        } else {
            logger.debug("auth credentials not found");
            AppDataUtils.clearAllData(this);
        }
    }

    public void showCancelDialogIfPossible() {
        logger.debug("showCancelRequestDialogIfPossible()");
        // A waiting prebooking always enters the cancel flow. Other rides need canCancelRide.
        // Among those, an artificial wait with fees enabled and a saved ride id fetches fee
        // details first, and the rest get the plain confirmation dialog.
        if (isPrebookingWaitingForDriver) {
            cancelRideOrProposal(prescheduledRideId);
        } else if (canCancelRide) {
            if (isArtificialWait && isCancellationFeeEnabled() &&
                    rideRepository.getRideId().isPresent()) {
                cancelViaVanRide(rideRepository.getRideId().get());
            } else {
                showCancelConfirmationDialog(getString(R.string.cancel_ride_request_dialog_title),
                                getString(R.string.ride_request_cancelled));
            }
        }
    }

    private void cancelRideOrProposal(Long prescheduledRideId) {
        // With fees on, the fee details are fetched first. The response reaches
        // showCancellationDetails, which shows the confirmation with the fee explanation.
        if (isCancellationFeeEnabled()) {
            cancelAssignedRide(prescheduledRideId);
        } else {
            showProposalCancelDialog(prescheduledRideId, null, null);
        }
    }


    private void cancelAssignedRide(Long prescheduledRideId) {
        resetDialogState();
        // Polling stops before the details request. handleHeartBeatFailure and
        // onCancelProposalDeclined restart it by sending a heartbeat.
        rideManager.stopPolling();
        withCredentials(whoAmI -> cancelPrescheduledRideRequest(prescheduledRideId, whoAmI));

    }

    private void cancelViaVanRide(Long rideId) {
        withCredentials(whoAmI -> cancelRideRequest(rideId, whoAmI));
    }

    /**
     * On success it clears the shared ride state, so readers of CurrentRideStateManager no longer
     * see this ride, then closes with RESULT_CANCELED.
     */
    protected class CancelRideResponseListener implements ResponseListener<CancelRideResponse> {
        @Override
        public void onResponse(CancelRideResponse response) {
            logger.debug("OnCancelRideResponse RESULT_CANCELED");
            currentRideStateManager.clearRideState();
            setResult(RESULT_CANCELED);
            closeScreen();
        }
    }

    protected class CancelRideErrorListener implements ErrorListener {
        @Override
        public void onErrorResponse(APIError apiError) {
            try {
                // Rethrowing the error lets the catch clauses dispatch on its runtime type. Auth
                // errors log out, and other API errors show a dialog whose dismissal closes the
                // screen with RESULT_CANCELED.
                throw apiError;
            } catch (AuthError authError) {
                AuthErrorHelper.logoutOnAuthError(SearchingForDriverActivity.this, authError);
            } catch (final APIError error) {
                showErrorDialog(error, this::onCancelRideErrorDismissed);
            }
        }

        private void onCancelRideErrorDismissed(DialogInterface dialog, int which) {
            logger.debug("OnCancelRideError onClick() RESULT_CANCELED");
            setResult(RESULT_CANCELED);
            closeScreen();
        }
    }

    private void finishWithProposalCancelled() {
        // The custom RESULT_PROPOSAL_CANCELED code comes with an empty intent.
        setResult(RESULT_PROPOSAL_CANCELED, new Intent());
        closeScreen();
    }

    private void closeScreen() {
        // Every exit path ends here. The fade transition replaces the default activity animation.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void finishWithError(int resultCode, Throwable error) {
        Intent data = new Intent();
        // Throwable is Serializable, so the putExtra(String, Serializable) overload stores the
        // error for the caller.
        data.putExtra("exception", error);
        setResult(resultCode, data);
        closeScreen();
    }

    // Returns true when the heartbeat status itself was handled and the ride status must be ignored.
    private boolean handleHeartBeatResponse(CurrentRideState rideState) {
        HeartBeatStatus heartBeatStatus = rideState.getDetailsHeartBeatStatus();
        boolean isHandled = false;
        Announcement announcement = rideState.getAnnouncement();
        // PENDING_FOR_ASSIGNMENT is always consumed. FAILED_ASSIGNMENT and DELAYED_ASSIGNMENT are
        // consumed only with an announcement attached; without one, the ride status is still
        // processed.
        if (HeartBeatStatus.PENDING_FOR_ASSIGNMENT.equals(heartBeatStatus)) {
            isHandled = true;
            logger.debug("OnHeartBeatResponse PENDING_FOR_ASSIGNMENT");
        } else if ((HeartBeatStatus.FAILED_ASSIGNMENT.equals(heartBeatStatus) ||
                HeartBeatStatus.DELAYED_ASSIGNMENT.equals(heartBeatStatus)) &&
                announcement != null) {
            isHandled = true;
            showAnnouncementDialog(announcement);
        }
        // The id is refreshed whether or not the status was handled, so a later cancel uses the
        // latest prescheduled ride id.
        if (isPrebookingWaitingForDriver) {
            prescheduledRideId = rideState.getPrescheduledRideId();
        }
        return isHandled;
    }

    private void showAnnouncementDialog(final Announcement announcement) {
        // showAnnouncement's return value decides whether waiting continues. When it is false, the
        // screen closes as proposal-cancelled right away, apart from the callbacks.
        final boolean isKeepWaitingAction = AnnouncementDialogHelper.showAnnouncement(
                this, announcement, new DefaultAnnouncementDialog.AnnouncementCallback() {
            // Called through ObjectUtils.resolveOrNull. A null result makes onCancel fall back to
            // finishWithProposalCancelled.
            private static Long prescheduledRideIdOf(AnnouncementButton it) {
                return it.getActionData().getPrescheduledRideId();
            }

            @Override
            public void onKeepWaiting() {
                logger.info("Keep waiting");
                // Keep waiting resumes the status flow with one heartbeat.
                sendHeartBeat();
            }

            @Override
            public void onCancel() {
                Long prescheduledRideId = null;
                // Only the first button with the CANCEL_PRESCHEDULED_RIDE action is used; later
                // ones are skipped by the break.
                for (AnnouncementButton button : announcement.getButtons()) {
                    if (AnnouncementButtonAction.CANCEL_PRESCHEDULED_RIDE.equals(button.getAction())) {
                        prescheduledRideId = ObjectUtils.resolveOrNull(() -> prescheduledRideIdOf(button));
                        break;
                    }
                }
                if (prescheduledRideId != null) {
                    cancelPrescheduledRide(prescheduledRideId);
                } else {
                    finishWithProposalCancelled();
                }
            }
        }, null, AccessFromScreenEnum.Proposal);
        if (!isKeepWaitingAction) {
            finishWithProposalCancelled();
        }
    }

    private void setupDelegates() {
        // Must run after acceptProposalViewModel is created and before bookProposal in onCreate.
        // The booking error and success flows are collected in the activity's lifecycle scope.
        new CollectDelegatesRunner(
                this,
                LifecycleOwnerKt.getLifecycleScope(this),
                java.util.List.of(
                        new PrescheduleBookingErrorDelegate(acceptProposalViewModel.getBookingError(),
                                this::handlePrescheduleBookingError),
                        new PrescheduleBookingSuccessDelegate(acceptProposalViewModel.getBookingSuccess(),
                                this::onPendingForAssignment,
                                this::onAssignmentCompleted))
        ).start();
    }

    /**
     * Custom result codes beyond RESULT_OK and RESULT_CANCELED, which the caller uses to tell
     * outcomes apart.
     */
    private static final int RESULT_PRESCHEDULED_SUCCESS = 3;
    private static final int RESULT_PRESCHEDULED_ERROR = 5;
    private static final int RESULT_BOOKING_ERROR = 6;
    private static final int RESULT_PROPOSAL_CANCELED = 4;

    private Unit handlePrescheduleBookingError(final Throwable error) {
        // The three prescheduled-specific error types return RESULT_PRESCHEDULED_ERROR, and every
        // other error returns RESULT_BOOKING_ERROR. The Throwable goes along in the intent.
        if (error instanceof PrescheduledRideError || error instanceof PrescheduledRideOverbookingError || error instanceof PrescheduledRideTimeslotError) {
            finishWithError(RESULT_PRESCHEDULED_ERROR, error);
        } else {
            finishWithError(RESULT_BOOKING_ERROR, error);
        }
        // Returns Unit because the method is passed as a Kotlin function to the delegate.
        return Unit.INSTANCE;
    }

    private Unit onPendingForAssignment(final PrescheduleBookingSuccessModel model) {
        logger.debug("PrescheduleBookingSuccessDelegate - onPendingForAssignment");
        // Only stores the model. The screen keeps waiting, and the model is used later if a
        // heartbeat reaches the default status branch.
        setPrescheduleBookingSuccessModel(model);
        return Unit.INSTANCE;
    }

    private Unit onAssignmentCompleted(final PrescheduleBookingSuccessModel model) {
        logger.debug("PrescheduleBookingSuccessDelegate - onAssignmentCompleted");
        // Assignment is already complete, so the screen closes with the prescheduled success
        // result at once, without a heartbeat.
        finishWithPrescheduleSuccess(model);
        return Unit.INSTANCE;
    }

    private Boolean isCancellationFeeEnabled()
    {
        // Boolean.FALSE is the fallback given to ObjectUtils.resolveOrElse for the configuration
        // lookup.
        return ObjectUtils.resolveOrElse(
            SearchingForDriverActivity::fetchFutureRidesCancellationFeeEnabled,
        Boolean.FALSE
        );
    }

    private static Boolean fetchFutureRidesCancellationFeeEnabled() {
        return RepositoriesContainer.getInstance().getRiderConfigurationRepository().getAppConfigurationMap()
                .isFutureRidesCancellationFeeEnabled();
    }

    private Unit onHeartBeatSuccess(final CurrentRideState rideState) {
        // Adapter returning Unit so it fits the Kotlin callback of observeRideStateChange.
        onRideStateChange(rideState);
        return Unit.INSTANCE;
    }

    private Unit onHeartBeatError(final APIError error) {
        handleHeartBeatError(error);
        return Unit.INSTANCE;
    }

    private void sendPrescheduledCancel(Long prescheduledRideId, WhoAmI whoAmI) {
        // The result comes back through the getCancelPrescheduledRideResult LiveData observed in
        // onCreate.
        searchingForDriverViewModel.cancelPrescheduledRide(whoAmI, getCityId(), getClientInfo(),
                prescheduledRideId);
    }

    private void cancelPrescheduledRideRequest(final Long prescheduledRideId, WhoAmI whoAmI) {
        // Same view-model call as cancelRideRequest, but with the prescheduled ride id. Details or
        // errors arrive through the LiveData observers set up in onCreate.
        searchingForDriverViewModel.fetchCancellationDetails(whoAmI, getCityId(), prescheduledRideId, getClientInfo(), RideSupplier.VIA);
    }
    private void cancelRideRequest(Long rideId, WhoAmI whoAmI) {
        searchingForDriverViewModel.fetchCancellationDetails(whoAmI, getCityId(), rideId, getClientInfo(), RideSupplier.VIA);
    }

    private static String getFeeExplanation(final GetCancellationDetailsResponse response) {
        return response.getCancellation().getFeeExplanation();
    }

    private void onArtificialWaitFinished() {
        // If ACCEPTED arrived during the wait, the result is delivered now from the latest ride
        // state held by liveActivityManager. The boarding-pass flag is always false on this path.
        isTimerFinished = true;
        if (isDriverFoundPending) {
            finishWithDriverFound(liveActivityManager.getRideState(), false);
        }
    }

    private void onNoAvailableDriverTimeout() {
        logger.debug("CHECK_NO_AVAILABLE_DRIVER, close with timer");
        // The result was already set in onNoAvailableDriver, so this only clears the flag and
        // closes.
        shouldWaitForTimerToCloseScreen = false;
        logger.debug("onNoAvailableDriver onClick RESULT_CANCELED mShouldWaitForTimerToCloseScreen=" + shouldWaitForTimerToCloseScreen);
        closeScreen();
    }

    private void onCancelRideApiError(DialogInterface dialog, int which) {
        logger.debug("sendCancelRideProposalRequest APIError RESULT_CANCELED");
        setResult(RESULT_CANCELED);
        closeScreen();
    }

    private void handleCancelRideError(final APIError error) {
        try {
            throw error;
        } catch (AuthError authError) {
            AuthErrorHelper.logoutOnAuthError(this, authError);
        } catch (final APIError apiError) {
            // Auth errors log out. Any other API error shows a dialog that closes the screen with
            // RESULT_CANCELED when dismissed.
            showErrorDialog(apiError, (dialog, which) -> onCancelRideApiError(dialog, which));
        }
    }

    private void sendCancelRideProposalRequest(WhoAmI whoAmI) {
        // Falls back to the stored proposal id only when the field is null.
        if (proposalId == null) {
            proposalId = rideProposalRepository.getRideProposalId();
        }

        new CancelRideProposalRequest(
                whoAmI,
                proposalId,
                getCityId(),
                getClientInfo(),
                response -> onCancelRideProposalResponse(response),
                error -> handleCancelRideError(error)
        ).send();
    }

    private void onCancelRideProposalResponse(CancelRideProposalResponse response) {
        // A successful proposal cancel drops the stored proposal and returns RESULT_CANCELED.
        finishOnRideCanceled();
    }

    private void sendCancelPrescheduledRideRequest(WhoAmI whoAmI) {
        new CancelPrescheduledRideRequest(
                whoAmI,
                getCityId(),
                rideRepository.getRideId().orElse(null),
                getClientInfo(),
                rideSupplier,
                new CancelRideResponseListener(),
                new CancelRideErrorListener(),
                null).send();
    }

    void sendHeartBeat() {
        logger.debug("sendHeartBeat()");
        // The chain runs location lookup, then the credentials check, then a heartbeat that is
        // sent with proposalId.
        LocationProvider.getInstance().getLastOrCurrentLocation(this::onLocationReceived);
    }

    private void onLocationReceived(Location location) {
        withCredentials(whoAmI -> sendLocationHeartBeat(whoAmI));
    }

    private void sendLocationHeartBeat(WhoAmI whoAmI) {
        SearchingForDriverActivityKtKt.sendHeartBeat(this, proposalId);
    }

    private void observeHeartBeat() {
        SearchingForDriverActivityKtKt.observeRideStateChange(this,
                this::onHeartBeatSuccess,
                this::onHeartBeatError);
    }

    private void showCancellationDetails(final GetCancellationDetailsResponse response)
    {
        // An explanation that is missing or cannot be read becomes "". Given an explanation, the
        // title is "" and the message is the explanation. Without one, the default title is used
        // and the message falls back to ride_request_cancelled.
        String dialogMessage = ObjectUtils.resolveOrElse(
                () -> getFeeExplanation(response), "");
        showCancelConfirmationDialog(TextUtils.isEmpty(dialogMessage) ?
                        getString(R.string.cancel_ride_request_dialog_title) : "",
                dialogMessage);
    }

    private void onCancelRecurringSeriesResponse(final Boolean cancellationSuccess)
    {
        logger.debug("CancelPrescheduledRecurringSeriesRideRequest response was successful?: " + cancellationSuccess);
        // The screen closes as proposal-cancelled whether the flag reports success or not.
        finishWithProposalCancelled();
    }

    private void handleHeartBeatFailure(APIError error) {
        // When fetching cancellation details fails, heartbeats resume (polling was stopped in
        // cancelAssignedRide) and an error dialog with no dismiss action is shown.
        resetCancelState();
        sendHeartBeat();
        showErrorDialog(error, null);
    }

    private void finishWithDriverFound(CurrentRideState rideState, boolean showBoardingPass) {
        // During an artificial wait the result is delivered once the timer has finished.
        if (isArtificialWait && !isTimerFinished) {
            isDriverFoundPending = true;
            return;
        }
        Intent intent = new Intent();
        // Keeps a supplier from the intent and uses the ride state's supplier only when none was
        // passed.
        if (rideSupplier == null) {
            rideSupplier = rideState.getRideSupplier();
        }
        intent.putExtra("rideSupplier", rideSupplier);
        intent.putExtra("showBoardingPass", showBoardingPass);

        logger.debug("onDriverFound RESULT_OK mIsTimerFinished=" + isTimerFinished);
        setResult(RESULT_OK, intent);
        closeScreen();
    }

    private void onNoAvailableDriver(String message) {
        // Drops the stored proposal and copies the launch intent, so the caller gets its own
        // extras back plus the no-driver flag and message.
        rideProposalRepository.drop();
        Intent intent = new Intent(getIntent());
        intent.putExtra("gotFTTGError", true);
        intent.putExtra("noAvailableDriverMessage", message);
        setResult(RESULT_CANCELED, intent);

        // The result is set before this branch, so the delayed close still returns RESULT_CANCELED
        // with these extras.
        if (shouldWaitForTimerToCloseScreen) {
            ActivityUtil.scheduleOnMainThread(this::onNoAvailableDriverTimeout, waitTimeoutMs);
        } else {
            logger.debug("CHECK_NO_AVAILABLE_DRIVER, close without timer");
            logger.debug("onNoAvailableDriver else part RESULT_CANCELED mShouldWaitForTimerToCloseScreen=" + shouldWaitForTimerToCloseScreen);
            closeScreen();
        }
    }

    private void finishOnRideCanceled() {
        // Drops the stored proposal before returning RESULT_CANCELED.
        rideProposalRepository.drop();
        logger.debug("onRideCanceled RESULT_CANCELED");
        setResult(RESULT_CANCELED);
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        boolean shouldWaitForDriver = false;
        // Read before super.onCreate, and the theme is also set before it, as Android requires for
        // the theme to take effect.
        isPrebookingWaitingForDriver = getIntent().getBooleanExtra("isPrebookingWaitingForDriver", false);
        setTheme(R.style.Theme_FullTransparent);
        super.onCreate(savedInstanceState);

        acceptProposalViewModel = new ViewModelProvider(this).get(AcceptProposalViewModel.class);
        setupDelegates();

        // Booking starts only after the delegates are collecting, so neither an early success nor
        // an early error is missed.
        if (getIntent().hasExtra("acceptProposalModel")) {
            AcceptProposalModel acceptProposalModel = (AcceptProposalModel) getIntent().getSerializableExtra("acceptProposalModel");
            if (acceptProposalModel != null) {
                acceptProposalViewModel.bookProposal(acceptProposalModel);
            }
        }

        shouldWaitForDriver = getIntent().getBooleanExtra("isViaVanWaitingForDriver", false);
        isTimerFinished = false;
        isDriverFoundPending = false;
        searchingForDriverViewModel = new ViewModelProvider(this).get(SearchingForDriverViewModel.class);
        // These observers carry the cancellation-details, cancellation-error and
        // prescheduled-cancel results back from the view model.
        searchingForDriverViewModel.getCancellationDetails()
                .observe(this, this::showCancellationDetails);
        searchingForDriverViewModel.getCancellationError()
                .observe(this, this::handleHeartBeatFailure);
        searchingForDriverViewModel.getCancelPrescheduledRideResult()
                .observe(this, this::onCancelRecurringSeriesResponse);

        SearchingForDriverActivityKtKt.setComposableContentView(this, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer bottomSheetHeight) {
                eventBus.post(new CameraPaddingEvent(true, bottomSheetHeight));
                CameraUpdate cameraUpdate = cameraUpdateUseCase.getCameraUpdate();
                if (cameraUpdate != null) {
                    eventBus.post(new CameraUpdateRequestEvent(cameraUpdate));
                } else {
                    String message = "CameraUpdate is null. Could not trigger CameraUpdate on pickup marker.";
                    NullPointerException exception = new NullPointerException(message);
                    exceptionHandler.logException(exception);
                }
                return Unit.INSTANCE;
            }
        });

        // Registered for the @Subscribe methods here, and unregistered in onDestroy.
        ViaRiderApplication.getInstance().getEventBus().register(this);

        // Missing extras give -1 for both ids and null for the supplier. canCancelRide defaults to
        // true.
        this.proposalId = getIntent().getLongExtra("proposalId", -1L);
        this.prescheduledRideId = getIntent().getLongExtra("prescheduledRideId", -1L);
        this.rideSupplier = (RideSupplier) getIntent().getSerializableExtra("rideSupplier");
        this.canCancelRide = getIntent().getBooleanExtra("canCancelRide", true);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The timer starts only in van-waiting mode, whatever isArtificialWait turns out to be.
        // isArtificialWait is read only when the intent has an extras bundle, so without one it
        // stays false.
        if (shouldWaitForDriver) {
            if (extras != null) {
                this.isArtificialWait = getIntent().getBooleanExtra("isArtificialWait", false);
            }
            this.shouldWaitForTimerToCloseScreen = this.isArtificialWait;
            ActivityUtil.scheduleOnMainThread(
                    SearchingForDriverActivity.this::onArtificialWaitFinished,
                    waitTimeoutMs
            );
        } else if (!isPrebookingWaitingForDriver) {
            shouldWaitForTimerToCloseScreen = false;
        }
        // The refresh is posted and state observation starts only after all fields above are set,
        // because the first observed state may read them.
        ViaRiderApplication.getInstance().getEventBus().post(new RefreshEvent());
        observeHeartBeat();

    }

    @Override
    protected void onDestroy() {
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Enables back-press cancellation only while the screen is started.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSearchingForDriverScreenEvent(CloseSearchingForDriverEvent event) {
        // Closes without setting a result here, so the caller receives whatever result was set
        // earlier.
        closeScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoAvailableDriverEvent(TextEvent event) {
        logger.debug("CHECK_NO_AVAILABLE_DRIVER, onNoAvailableDriverEvent");
        // Feeds the event's text through the same no-driver path as an observed
        // NO_AVAILABLE_DRIVER status.
        onNoAvailableDriver(event.getText());
    }
}
