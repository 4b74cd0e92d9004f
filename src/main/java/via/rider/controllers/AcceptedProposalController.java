/*
 * Drives the accepted-ride bottom sheet. drawAcceptedRideInfo copies a RideInfo into the
 * AcceptedProposalView: pickup and ETA, van and driver details, images, the no-show call-driver
 * state and the boarding pass. When an expected code is given, it also wires the QR scan
 * listeners. A scanned or typed code is either compared locally with the expected integer or
 * posted as a QrScanEvent on the app event bus, depending on the server-validation setting.
 * Bottom-sheet changes and reset post SelectionEvent map padding. Fields such as etaDescription,
 * rideId and noShowImpressionLogged persist across redraws, and reset clears only some of the
 * cached fields.
 */
package via.rider.controllers;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mparticle.MParticle;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import ridewithvia.RMVOnDemand.R;
import via.rider.ViaRiderApplication;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.MapActivity;
import via.rider.components.ClickCallback;
import via.rider.components.CustomButton;
import via.rider.components.QrCodeAnalyzer;
import via.rider.components.map.AcceptedProposalTopView;
import via.rider.components.map.AcceptedProposalView;
import via.rider.eventbus.event.OpenStreetViewEvent;
import via.rider.eventbus.event.QrScanEvent;
import via.rider.eventbus.event.RideSupplierEvent;
import via.rider.eventbus.event.RideViewVisibilityEvent;
import via.rider.eventbus.event.SelectionEvent;
import via.rider.eventbus.event.ViewClickedEvent;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.person.PersonName;
import via.rider.frontend.entity.ride.DriverState;
import via.rider.frontend.entity.ride.DriverStateType;
import via.rider.frontend.entity.ride.RideInfo;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.interfaces.BottomSheetStateListener;
import via.rider.interfaces.PermissionRequester;
import via.rider.interfaces.controller.ScanCompletionCallback;
import via.rider.managers.PlusOneTypeManager;
import via.rider.AppContainer;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.repository.RideRepository;
import via.rider.util.NameFormatter;
import via.rider.util.PermissionsHelper;

/**
 * Registered in the constructor as the view's bottom-sheet callback, so onStateChanged receives
 * the view's drawer state changes.
 */
public class AcceptedProposalController extends BaseControllerWithModel<AcceptedProposalView> implements BottomSheetStateListener {

    protected static final ViaLogger logger = ViaLogger.getLogger(AcceptedProposalController.class);

    protected String latitude;
    protected String etaDescription;
    private ViaLatLng location;
    protected String longitude;
    private Disposable autoHideTimer;
    private Double distanceToPickup;
    /**
     * Time in epoch milliseconds of the last accessibility announcement of the ETA. It limits
     * repeats of an unchanged ETA to one every 30 seconds.
     */
    private long lastAnnouncementTime;
    protected Activity activity;

    private Long rideId;

    private View secondaryView;
    protected RideSupplier rideSupplier;
    /**
     * Latch that lets callDriver post one RideSupplierEvent per request; onDriverPopupShown clears
     * it so the next tap posts again.
     */
    private boolean callDriverRequested;
    private String pickupAddress;
    private int passengerCount;
    private boolean hasDriverImage = false;
    /**
     * Ensures the no-show impression is logged once per period in which secondsToNoShow stays at
     * 0; a redraw with any other value re-arms it.
     */
    private boolean noShowImpressionLogged = false;
    /**
     * Reported as interaction_type in drawer analytics and set back to "swipe" after every logged
     * collapse or expand.
     */
    private String interactionType = "swipe";
    /**
     * Latches true once the scan popup is shown; only reset sets it back to false.
     */
    private boolean scanPopupShown = false;

    /**
     * Logs the click with ride_id when a ride is known, then posts an OpenStreetViewEvent carrying
     * the cached pickup fields.
     */
    private final View.OnClickListener gsvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logger.debug("Click on GSV button: " + latitude);

            if (rideId != null) {
                AnalyticsLogger.logCustomProperty("gsv_zoom_click", "ride_id", String.valueOf(rideId), MParticle.EventType.Other);
            } else {
                AnalyticsLogger.logCustomEvent("gsv_zoom_click", MParticle.EventType.Other);
            }
            postEvent(new OpenStreetViewEvent(latitude, longitude, location, pickupAddress, etaDescription, rideSupplier, passengerCount, distanceToPickup, rideId));
        }
    };

    private View.OnClickListener eventClickListener = new ClickCallback() {
        @Override
        public void onClicked(View v) {
            ViaRiderApplication.getInstance().getEventBus().post(new ViewClickedEvent());
        }
    };

    private ABTestingRepository abTestingRepository = new ABTestingRepository(ViaRiderApplication.getInstance());

    private RideStateReader liveActivityManager = AppContainer.getInstance().getLiveActivityManager();

    private final LocalFeatureToggleRepository featureToggleRepository = AppContainer.getInstance().getLocalFeatureToggleRepository();

    /**
     * Registering the callback here means bottom-sheet state changes reach this controller from
     * construction on, before any ride is drawn.
     */
    public AcceptedProposalController(@NonNull AcceptedProposalView view, Activity activity) {
        super(view);
        view.setBottomSheetStateCallback(this);
        this.activity = activity;
    }

    public AcceptedProposalController(@NonNull AcceptedProposalView view, View secondaryView, Activity activity) {
        this(view, activity);
        this.secondaryView = secondaryView;
    }

    /**
     * Full reset plus hiding the call-driver button, clearing its state and closing the scan
     * popup.
     */
    public void resetState() {
        reset();
        hideCallDriverButton();
        getView().updateCallDriverState(false, false);
        setScanPopupVisible(false);
    }

    public void onDriverPopupShown() {
        logger.debug("onDriverPopupShown");
        callDriverRequested = false;
    }

    /**
     * Also the handler for the try-again button; restarts scanning with true and logs a "retry"
     * result.
     */
    public void onScanFailed() {
        getView().restartQrScan(true);
        logQrScanFailed();
    }

    /**
     * Drops the cached passenger types, then restores the passenger count from the saved
     * passengers before resetting the top view.
     */
    public void clearActiveRide() {
        PlusOneTypeManager manager = PlusOneTypeManager.getInstance();
        manager.cacheTypes(null, null);
        manager.setPassengerCount(manager.countSavedPassengers());
        getView().resetTopView();
    }

    /**
     * Only a user update is written to PlusOneTypeManager; other updates just change the stage the
     * top view shows.
     */
    public void updatePassengerCount(int count, boolean isUserUpdate) {
        if (isUserUpdate) {
            PlusOneTypeManager.getInstance().cacheTypes(null, null);
            PlusOneTypeManager.getInstance().setPassengerCount(count);
        }
        getView().setTopViewStage(count);
    }

    public void setPassengerIconEnabled(boolean enabled) {
        getView().setCanUpdatePassengersIcon(enabled);
    }


    public void setEtaDescription(String etaDescription) {
        this.etaDescription = etaDescription;
    }

    /**
     * delayHide true selects the camera scan flow, false the manual-entry flow; no completion
     * callback is attached.
     */
    public void showScanPopup(boolean delayHide, boolean success) {
        showScanView(delayHide, success, null, false);
    }

    public void showScanPopupDelayed(boolean enableDelay) {
        // The completion callback schedules the popup to close one second later, and the result is
        // logged as a success whose source follows enableDelay.
        showScanView(enableDelay, true, () -> scheduleHideScanPopup(), false);
        logScanResult(true, enableDelay);
    }

    public boolean hasEtaDescription() {
        return !TextUtils.isEmpty(etaDescription);
    }

    public void onScanPopupOpened(boolean fromAutoScan) {
        logScanToggle(true, fromAutoScan);
        setScanPopupVisible(true);
    }

    /**
     * Hiding the popup does not clear scanPopupShown; only reset does.
     */
    public void setScanPopupVisible(boolean showPopup) {
        getView().setShowScanPopup(showPopup);
        if (showPopup) {
            scanPopupShown = true;
        }
    }

    /**
     * Any state change cancels the auto-hide timer. Only the settled states, collapsed and
     * expanded, repad the map and log analytics. Expanded reports drawer_state "opened" and
     * collapsed reports "closed". Padding follows isShown(), not the drawer state.
     */
    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        logger.debug("WFR_BottomSheet: bottom sheet state changed to " + newState);
        disposeAutoHideTimer();
        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED) {
            updateMapPadding(isShown());
            AnalyticsLogger.logCustomProperty("wait_for_ride_drawer_interaction", MParticle.EventType.Navigation, new HashMap<String, String> () {
                {
                    put("interaction_type", interactionType);
                    put("drawer_state", newState == BottomSheetBehavior.STATE_EXPANDED ? "opened" : "closed");
                }
            });
            interactionType = "swipe";
        }
    }

    /**
     * Deliberately empty, so the show() call at the end of drawAcceptedRideInfo does nothing here.
     * Only showReassigningState reaches the base show().
     */
    @Override
    public void show() {
    }

    /**
     * source is "qr_scan" when enabled is true and "manual_code" otherwise. ride_id comes from
     * RideRepository, not from the rideId field, and is null when no ride is stored.
     */
    private void logScanResult(boolean success, boolean enabled) {
        AnalyticsLogger.logCustomProperty("camera_scan_qr_result", MParticle.EventType.Transaction, new HashMap<String, String>() {
            {
                put("ride_id", getRideIdString());
                put("result", success ? "Success" : "error");
                put("source", enabled ? "qr_scan" : "manual_code");
            }
        });
    }

    private void logQrScanFailed() {
        AnalyticsLogger.logCustomProperty("camera_scan_qr_failed", MParticle.EventType.Transaction, new HashMap<String, String>() {
            {
                put("ride_id", getRideIdString());
                put("result", "retry");
            }
        });
    }

    /**
     * Posts a QrScanEvent with a null code and the given flag; used after a locally validated
     * success.
     */
    private void postScanPopupEvent(boolean value) {
        ViaRiderApplication.getInstance().getEventBus().post(new QrScanEvent(null, value));
    }

    /**
     * Permission-request callback; opens the popup whatever the success value is.
     */
    private void onScanAcknowledged(Boolean success) {
        setScanPopupVisible(true);
    }

    /**
     * Precondition: once the pickup is present, getVanInfo() is dereferenced without a null check,
     * so it must be non-null.
     */
    public void drawAcceptedRideInfo(@Nullable RideInfo rideInfo, RideSupplier rideSupplier, Long rideId,
                                          boolean isCallDriverEnabled, boolean isBoardingPassEnabled, Boolean isPassengerUpdateEnabled, @Nullable Integer expectedResult,
                                          PermissionRequester checkPermission) {
        logger.debug("Accepted_proposal: drawAcceptedRideInfo()");
        getView().setRideSupplier(rideSupplier);
        // The supplier is stored before the null check, so even an incomplete RideInfo updates it;
        // the early return below leaves rideId and the rest of the view untouched.
        this.rideSupplier = rideSupplier;

        if (rideInfo == null || rideInfo.getPickup() == null) {
            return;
        }

        this.rideId = rideId;
        getView().setCancelButtonText(rideInfo.getCancelRideButtonText());
        getView().setBoardButtonTextOrHide(rideInfo.getBoardRideButtonText());
        // Missing passenger data counts as 0.
        passengerCount = ObjectUtils.resolve(() -> rideInfo.getPassengers()).orElse(0);
        // A null flag counts as false.
        boolean canUpdatePassengerCount = isPassengerUpdateEnabled != null && isPassengerUpdateEnabled;
        // Passenger editing needs both a maximum above 1 and the flag; with a maximum of 1 the top
        // view is not editable whatever the flag says.
        getView().updateTopView(passengerCount, featureToggleRepository.getMaxAllowedPassengersCount(), featureToggleRepository.getMaxAllowedPassengersCount() > 1 && canUpdatePassengerCount);

        long now = System.currentTimeMillis();

        // Announces when no ETA is cached, when the new ETA differs from the cached one, or when
        // over 30,000 ms have passed. An unchanged ETA 10 s after the last announcement is
        // skipped; the same ETA 31 s after is announced again.
        if ((TextUtils.isEmpty(etaDescription))
            || (!TextUtils.isEmpty(etaDescription) && !etaDescription.equals(rideInfo.getPickup().getEtaDescription()))
            || ((now - lastAnnouncementTime) > 30 * 1000) /* more then 30 sec from last announce */) {
            getView().announceForAccessibility(rideInfo.getPickup().getEtaDescription());
            lastAnnouncementTime = System.currentTimeMillis();
        }

        // Cached after the comparison above so the next redraw compares against this value.
        etaDescription = rideInfo.getPickup().getEtaDescription();
        if (rideInfo.getPickup().getLocation() != null) {
            getView().setPickupAddress(rideInfo.getPickup().getLocation().getDescription());
        }

        if (!TextUtils.isEmpty(rideInfo.getHeader())) {
            getView().setTitle(rideInfo.getHeader());
        }

        DriverState driverState = rideInfo.getDriverState();

        // The reassigning state replaces the normal layout. It returns before the scan, van,
        // driver and call-driver setup, so those views keep their previous content.
        if (driverState != null && DriverStateType.reassigning.equals(driverState.getDriverStateType())) {
            showReassigningState(driverState.getTitle(), driverState.getSubTitle());
            return;
        }
        boolean isWaitForRideShown = false;
        // Scan listeners are wired only when an expected code exists; the same flag decides
        // whether the scan layout is visible.
        if (expectedResult != null) {
            getView().setScanClickListener(view -> onScanClicked(checkPermission, view));
            getView().setScanCloseClickListener(this::onScanCloseClicked);
            getView().setScanTryAgainClickListener(createTryAgainListener());
            getView().setScanResultListener(createQrResultListener(expectedResult, true));
            getView().setManualQrResultListener(createQrResultListener(expectedResult, false));
            getView().setEnterQRCodeManuallyClickListener(createManualCodeListener(expectedResult));
            getView().setQRScanContactSupportClickListener(createContactSupportListener());
            isWaitForRideShown = true;
        }

        getView().setScanLayoutVisible(isWaitForRideShown);
        // The rider name may be null when account data cannot be resolved.
        getView().setScanViewTitle(getContext().getString(R.string.welcome, getFormattedRiderName()));
        // setup waitForRide view
        getView().setWaitForRideText(rideInfo.getVanInfo().getPlateNumberStr(), rideInfo.getVanInfo().getPlateNumber());
        if (TextUtils.isEmpty(rideInfo.getVanInfo().getVanDescriptionSecond())) {
            getView().setViaCleVisibility(View.GONE);
        } else {
            getView().setViaCleText(rideInfo.getVanInfo().getVanDescriptionSecond());
            getView().setViaCleVisibility(View.VISIBLE);
        }
        // The content description is built from the model part, then a space and the plate part.
        // With only a plate it starts with a space. With neither, the description is not set and
        // the previous one stays.
        String plateText = rideInfo.getVanInfo().getPlateNumber();
        String vanImageDescription = "";
        String vanModelText =null;
        if (TextUtils.isEmpty( rideInfo.getVanInfo().getVanModel())) {
            getView().setVanIdentifierVisibility(View.GONE);
        } else {
            vanModelText = rideInfo.getVanInfo().getVanModel();
            getView().setVanIdentifier(vanModelText);
            getView().setVanIdentifierVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(vanModelText)) {
            vanImageDescription = "";
            vanImageDescription += getResources().getString(R.string.talkback_wait_for_ride_vehicle_model, vanModelText);
        }
        if (!TextUtils.isEmpty(plateText)) {
            vanImageDescription += " " + getResources().getString(R.string.talkback_wait_for_ride_via_number, plateText);
        }
        if (!TextUtils.isEmpty(vanImageDescription)) {
            getView().setVanIconContentDescription(vanImageDescription);
        }

        // setup Driver View
        String driverFirstName = ObjectUtils.resolveOrNull(() -> getDriverFirstName(rideInfo));
        String driverLastName = ObjectUtils.resolveOrNull(() -> getDriverLastName(rideInfo));

        // With both names, the format receives the first name and only the first character of the
        // last name. With one name, that name is shown alone. With neither, the name is cleared.
        if (!TextUtils.isEmpty(driverFirstName) && !TextUtils.isEmpty(driverLastName)) {
            getView().setDriverName(getResources().getString(R.string.accepted_proposal_driver_name, driverFirstName, driverLastName.charAt(0)));
        } else if (!TextUtils.isEmpty(driverFirstName)) {
            getView().setDriverName(driverFirstName);
        } else if (!TextUtils.isEmpty(driverLastName)) {
            getView().setDriverName(driverLastName);
        } else {
            logger.warning("DriverInfo is received but driver name is missing");
            getView().setDriverName(null);
        }
        boolean vanImageExist = !TextUtils.isEmpty(rideInfo.getVanInfo().getPhotoUrl());
        hasDriverImage = !TextUtils.isEmpty(ObjectUtils.resolveOrNull(() -> getDriverImageLink(rideInfo)));

        // Glide loads are skipped once the activity is destroyed; a null activity counts as not
        // destroyed.
        boolean isRenderable = !isActivityDestroyed();

        if (hasDriverImage && isRenderable) {
            // Returning false from both callbacks lets Glide finish the load normally; the
            // listener only adds failure analytics.
            getView().setDriverImage(rideInfo.getDriverInfo().getImageLink(), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    AnalyticsLogger.logCustomProperty("image_rendering_failure", MParticle.EventType.Other, new HashMap<String, String>() {
                        {
                            put("is_driver_img", "True");
                            put("ride_id", String.valueOf(AcceptedProposalController.this.rideId));
                        }
                    });
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                }
            );
        } else {
            getView().resetDriverImage();
        }

        if (vanImageExist && isRenderable) {
            getView().setVanImage(rideInfo.getVanInfo().getPhotoUrl(), new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            AnalyticsLogger.logCustomProperty("image_rendering_failure", MParticle.EventType.Other, new HashMap<String, String>() {
                                {
                                    put("is_van_img", "True");
                                    put("ride_id", String.valueOf(AcceptedProposalController.this.rideId));
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                    }
            );
        } else {
            getView().resetVanImages();
        }
        logger.debug("CHECK_NO_SHOW, Accepted_proposal: drawAcceptedRideInfo(), secondsToNoShow: " + rideInfo.getSecondsToNoShow());
        updateCallDriverLayout(isCallDriverEnabled);
        // Call-driver shows only when secondsToNoShow is exactly 0; a null or positive value hides
        // it.
        boolean showCallDriver = rideInfo.getSecondsToNoShow() != null && rideInfo.getSecondsToNoShow() == 0;
        getView().updateCallDriverState(showCallDriver, isCallDriverEnabled);

        // Reset flag if no_show has reset
        if (!showCallDriver) {
            noShowImpressionLogged = false;
        }
        // Log no_show notification impression event
        if (showCallDriver && !noShowImpressionLogged) {
            noShowImpressionLogged = true;
            AnalyticsLogger.logCustomProperty("no_show_notification_impression", MParticle.EventType.Other, new HashMap<String, String>() {
                {
                    put("ride_id", String.valueOf(rideId));
                    put("rider_id", String.valueOf(rideInfo.getRiderId()));
                    put("driver_id", String.valueOf(rideInfo.getDriverId()));
                }
            });
        }
        getView().setBoardingPassVisible(isBoardingPassEnabled);

        getView().invalidate();

        show();
    }
    /**
     * The first tap ever requests the permission, a flag PermissionsHelper keeps across calls, and
     * the popup opens from its callback. Later taps open the popup directly. Both log action
     * "open".
     */
    private void onScanClicked(PermissionRequester checkPermission, View v) {
        logScanToggle(true, true);
        if (!PermissionsHelper.wasPermissionRequested()) {
            PermissionsHelper.setPermissionRequested(true);
            checkPermission.requestPermission(this::onScanAcknowledged);
        } else {
            setScanPopupVisible(true);
        }
    }

    private void onScanCloseClicked(View v) {
        logScanToggle(false, true);
        setScanPopupVisible(false);
    }

    private void logScanToggle(boolean opened, boolean fromAutoScan) {
        // opened with fromAutoScan true maps to "open", opened with false to "auto", and not
        // opened to "close"; onScanPopupOpened(false) therefore logs "auto".
        String action = opened ? (fromAutoScan ? "open" : "auto") : "close";
        AnalyticsLogger.logCustomProperty("camera_scan_qr_toggle", MParticle.EventType.Transaction, new HashMap<String, String>() {
            {
                put("ride_id", String.valueOf(getRideIdString()));
                put("action", action);
            }
        });
    }

    /**
     * Calls super.show() to bypass the empty override in this class.
     */
    private void showReassigningState(String driverStateTitle, String driverStateText) {
        super.show();
        getView().showDriverStateMessage(driverStateTitle, driverStateText);
    }
    /**
     * Acts only when the view's current call-driver state differs from the requested one. It
     * attaches or removes the listener and repads the map as expanded.
     */
    private void updateCallDriverLayout(boolean isCallDriverEnabled) {
        if (getView().isCallDriverShown() != isCallDriverEnabled) {
            logger.debug("CHECK_NO_SHOW, showCallDriverLayout: " + isCallDriverEnabled);
            getView().setCallDriverClickListener(isCallDriverEnabled ? createCallDriverListener() : null);
            updateMapPadding(true);
        }
    }

    /**
     * Expanded pads by the bottom and top view heights. Collapsed pads the bottom by 0 and the top
     * by the map_marker_padding_top dimension.
     */
    private void updateMapPadding(boolean isExpanded) {
        postEvent(new SelectionEvent(isExpanded ? getView().getBottomViewHeight() : 0,
                isExpanded ? getView().getTopViewHeight() : getResources().getDimensionPixelOffset(R.dimen.map_marker_padding_top), isExpanded));
    }

    private boolean isActivityDestroyed() {
        if (activity != null) {
            return activity.isDestroyed();
        }
        return false;
    }

    /**
     * Returns null and logs a warning when the account chain resolves to no name.
     */
    @Nullable
    private String getFormattedRiderName() {
        PersonName riderName = ObjectUtils.resolveOrNull(() -> getRiderName());
        if (riderName != null) {
            return NameFormatter.formatName(getContext(), LocalRiderConfigurationRepositoryEntrypoint.get(), riderName);
        } else {
            logger.warning("No user name was found, returning null");
        }

        return null;
    }

    /**
     * Dereferences the whole account chain without checks; callers wrap it in
     * ObjectUtils.resolveOrNull.
     */
    private static PersonName getRiderName() {
        GetAccountResponse getAccountResponse = AccountManager.get().getData().getValue();
        return getAccountResponse.getRiderAccount().getRiderProfile().getName();
    }

    /**
     * The only caller wraps it in resolveOrElse with false as the default.
     */
    private static Boolean isQrServerValidationEnabled() {
        return LocalRiderConfigurationRepositoryEntrypoint.get().getAppConfigurationMap().isQRServerValidation();
    }

    private static String getDriverFirstName(RideInfo rideInfo) {
        return rideInfo.getDriverInfo().getName().getFirstName();
    }

    private static String getDriverLastName(RideInfo rideInfo) {
        return rideInfo.getDriverInfo().getName().getLastName();
    }

    private static String getDriverImageLink(RideInfo rideInfo) {
        return rideInfo.getDriverInfo().getImageLink();
    }

    private View.OnClickListener createCallDriverListener() {
        return this::callDriver;
    }

    private View.OnClickListener createTryAgainListener() {
        return this::onScanTryAgainClicked;
    }

    private View.OnClickListener createManualCodeListener(Integer expectedResult) {
        return v -> submitManualCode(expectedResult, v);
    }

    private View.OnClickListener createContactSupportListener() {
        return this::onContactSupportClicked;
    }

    /**
     * fromAutoScan is true for the camera listener and false for manual entry; it is passed
     * through to validation and analytics.
     */
    private QrCodeAnalyzer.QrScanListener createQrResultListener(Integer expectedResult, boolean fromAutoScan) {
        return receivedResult -> handleScannedCode(fromAutoScan, expectedResult, receivedResult);
    }

    /**
     * Always closes the popup. Only a MapActivity host goes further: it opens the help center when
     * either the help center or contact-us is enabled, otherwise it refreshes the map, and then
     * logs.
     */
    private void onContactSupportClicked(View v) {
        setScanPopupVisible(false);
        if (activity instanceof MapActivity) {
            LocalRiderConfigurationRepository localRiderConfigurationRepository = LocalRiderConfigurationRepositoryEntrypoint.get();
            if (localRiderConfigurationRepository.isHelpCenterEnabled() || localRiderConfigurationRepository.isContactUsEnabled()) {
                ((MapActivity) this.activity).openHelpCenter(null, "qr_code", true);
            } else {
                ((MapActivity) activity).onMapRefresh();
            }

            AnalyticsLogger.logCustomProperty("camera_scan_contact_support", MParticle.EventType.Transaction, new HashMap<String, String>() {
                {
                    put("ride_id", String.valueOf(getRideIdString()));
                }
            });
        }
    }

    /**
     * With server validation, the raw code is posted for the server to check. Otherwise it is
     * compared with the expected value: "1234" against 1234 succeeds, "1235" fails. Both outcomes
     * are shown and logged.
     */
    private void handleScannedCode(boolean fromAutoScan, Integer expectedResult, String receivedResult) {
        try {
            if (ObjectUtils.resolveOrElse(AcceptedProposalController::isQrServerValidationEnabled, false)) {
                postScanEventIfNotBoarded(receivedResult, fromAutoScan);
            } else {
                boolean success = Integer.parseInt(receivedResult) == expectedResult;
                showScanView(fromAutoScan, success, () -> notifyScanResult(success, fromAutoScan), false);
                logScanResult(success, fromAutoScan);
            }
        } catch (NumberFormatException ex) {
            showScanView(fromAutoScan, false, null, false);
        }
    }

    /**
     * Codes scanned after the ride state reaches BOARDED are dropped.
     */
    private void postScanEventIfNotBoarded(String receivedResult, boolean fromAutoScan) {
        if (!liveActivityManager.isAnyStatus(RideStatus.BOARDED)) {
            ViaRiderApplication.getInstance().getEventBus().post(new QrScanEvent(receivedResult, fromAutoScan));
        }
    }

    private void callDriver(View v) {
        logger.debug("Call driver");
        if (!callDriverRequested) {
            callDriverRequested = true;
            ViaRiderApplication.getInstance().getEventBus().post(new RideSupplierEvent(rideSupplier));
        }
    }

    private void onScanTryAgainClicked(View v) {
        onScanFailed();
    }

    /**
     * enableDelay selects the camera scan flow; otherwise the manual-entry flow runs and receives
     * the activity.
     */
    private void showScanView(boolean enableDelay, boolean success, ScanCompletionCallback callbackHandler, boolean fromAutoScan) {
        if (enableDelay) {
            getView().startQrScan(success, callbackHandler, fromAutoScan);
        } else {
            getView().startQrEntryFlow(success, this.activity, callbackHandler, fromAutoScan);
        }
    }

    /**
     * Can be called repeatedly; a null timer is skipped and the field always ends up null.
     */
    private void disposeAutoHideTimer() {
        logger.debug("WFR_BottomSheet: dispose bottom sheet autohide timer");
        if (autoHideTimer != null) {
            autoHideTimer.dispose();
        }
        autoHideTimer = null;
    }

    private void scheduleHideScanPopup() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // looper thread such as the main thread.
        new Handler().postDelayed(this::hideScanPopup, TimeUnit.SECONDS.toMillis(1));
    }

    private void hideScanPopup() {
        setScanPopupVisible(false);
    }

    /**
     * Only a success notifies listeners; a failure stays within the scan view.
     */
    private void notifyScanResult(boolean success, boolean fromAutoScan) {
        if (success) {
            postScanPopupEvent(fromAutoScan);
        }
    }

    /**
     * Opens the manual-entry UI with the expected code; the typed code is checked later through
     * the manual QR result listener.
     */
    private void submitManualCode(@Nullable Integer expectedResult, View v) {
        getView().showManualQrEntry(expectedResult);
        AnalyticsLogger.logCustomProperty("camera_scan_manual_code", MParticle.EventType.Transaction, new HashMap<String, String>() {
            {
                put("ride_id", String.valueOf(getRideIdString()));
            }
        });
    }

    /**
     * Reads the stored ride ID on each call instead of the rideId field. Callers that wrap the
     * result in String.valueOf record the text "null" when no ride is stored, while logScanResult
     * stores a real null.
     */
    private String getRideIdString() {
        RideRepository rideRepository = new RideRepository(getContext());
        Optional<Long> rideId = rideRepository.getRideId();
        if (rideId.isPresent()) {
            return String.valueOf(rideId.get());
        } else {
            return null;
        }
    }

    public void hideCallDriverButton() {
        // INVISIBLE hides the button but keeps its layout space.
        getView().setCallDriverBtnVisibility(View.INVISIBLE);
    }

    public CustomButton getBoardRideButton() {
        return getView().getBoardRideButton();
    }

    public boolean isPassengersViewShown() {
        return getView().isTopViewState(AcceptedProposalTopView.ViewState.PASSENGERS);
    }

    public boolean isNoShowImpressionLogged() {
        return noShowImpressionLogged;
    }

    /**
     * The view is cleared before the base reset. The timer is then disposed, listeners are told
     * the ride view is hidden, and the map is repadded as collapsed. etaDescription, rideId,
     * noShowImpressionLogged and callDriverRequested are kept across this reset.
     */
    @Override
    public void reset() {
        getView().resetDriverStateFlipper();
        getView().hideKeyboardDelayed();
        super.reset();
        disposeAutoHideTimer();
        ViaRiderApplication.getInstance().getEventBus().post(new RideViewVisibilityEvent(false));
        if (secondaryView != null) {
            secondaryView.setVisibility(View.GONE);
        }

        location = null;
        distanceToPickup = null;
        passengerCount = 0;
        getView().resetToDefault();
        updateMapPadding(false);
        scanPopupShown = false;
    }

    public CustomButton getCancelRideButton() {
        return getView().getCancelRideButton();
    }

    /**
     * Raw cached ETA, possibly null or empty; hasEtaDescription tests it.
     */
    public String getEtaDescriptionValue() {
        return etaDescription;
    }

}
