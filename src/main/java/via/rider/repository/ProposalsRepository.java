/*
 * Builds and sends the rider's requests for prescheduled, possibly recurring, ride proposals:
 * validating a proposal, booking a series, fetching a price breakdown and recording acceptance of
 * terms and conditions. Validation first runs a route-permission check on a coroutine in the
 * caller's scope. Only when that check allows the route does it build a validation request from
 * the core payload and the ride schedule. Schedule times become epoch seconds through one shared
 * helper used by both validation and booking. Pending validation requests are tracked in a static
 * map keyed by request class so they can be cancelled. Booking wraps the caller's success listener
 * so that a successful booking also marks the current ride as pending.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import dagger.hilt.android.EntryPointAccessors;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;

import org.jetbrains.annotations.NotNull;

import ridewithvia.RMVOnDemand.R;

import via.rider.AppContainer;
import via.rider.ViaRiderApplication;
import via.rider.analytics.logs.trip.prescheduling.PreschedulingTripLog;
import via.rider.components.timepicker.timeslots.RideSchedule;
import via.rider.features.flexity_reader.FlexityConfigRules;
import via.rider.features.flexity_reader.usecase.GetGrowthBookFeatureToggleUseCase;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.service_area.module.ServiceAreaModule;
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase;
import via.rider.features.service_area.usecase.RoutePermittedUseCaseProvider;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.EnteredLocation;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.payment.NonceDetails;
import via.rider.frontend.entity.payment.PaymentAccountContext;
import via.rider.frontend.entity.ride.RideProposal;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.entity.ride.recurring.RecurringType;
import via.rider.frontend.entity.rider.PlusOneType;
import via.rider.frontend.request.RiderBaseRequest;
import via.rider.frontend.request.ValidateRecurringPrescheduledRideRequest;
import via.rider.frontend.request.SendAppEventRequest;
import via.rider.frontend.request.AppEventRequestWrapper;
import via.rider.frontend.request.BookRecurringPrescheduledRideRequest;
import via.rider.frontend.request.GetPriceBreakdownRequest;
import via.rider.frontend.response.PrescheduledRecurringRideResponse;
import via.rider.frontend.response.PriceBreakdownResponse;
import via.rider.frontend.response.SendAppEventResponse;
import via.rider.frontend.response.ValidatePrescheduledRideResponse;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.BaseRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.utils.ObjectUtils;
import via.rider.managers.PlusOneTypeManager;
import via.rider.model.AddressEntity;
import via.rider.model.ProposalInfo;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.statemachine.payload.CorePayload;
import via.rider.statemachine.payload.ProposalStatePayload;
import via.rider.statemachine.states.proposal.ProposalState;
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState;

/**
 * The only mutable state is the static request map, which is shared by every instance; the
 * instance fields are collaborators fixed at construction.
 */
public class ProposalsRepository {

    private final IsRoutePermittedUseCase isRoutePermittedUseCase;
    /**
     * Holds the application context rather than the context passed to the constructor; it is used
     * only to load the out-of-zone error string.
     */
    private final Context appContext;
    /**
     * Consulted when a route is refused, to decide whether the refusal is reported to the error
     * listener.
     */
    private final GetGrowthBookFeatureToggleUseCase getGrowthBookFeatureToggleUseCase;
    /**
     * Handed to OnBookingSuccess so that a successful booking marks the current ride status as
     * pending.
     */
    private final CurrentRideStateManager currentRideStateManager;

    // Requests in flight, kept so that they can be cancelled

    public static HashMap<Class<? extends RiderBaseRequest>, RiderBaseRequest>  sSentRequests = new HashMap<>();

    /**
     * The route use case comes from a Hilt entry point on the application, while the
     * feature-toggle use case and the ride-state manager come from the AppContainer singleton.
     */
    public ProposalsRepository(Context context) {
        isRoutePermittedUseCase = EntryPointAccessors.fromApplication(context, RoutePermittedUseCaseProvider.class).getRoutePermittedUseCase();
        getGrowthBookFeatureToggleUseCase = AppContainer.getInstance().getGrowthBookFeatureToggleUseCase();
        this.currentRideStateManager = AppContainer.getInstance().getCurrentRideStateManager();
        appContext = context.getApplicationContext();
    }

    private void callPrescheduleProposal(WhoAmI whoAmI,
                                         ClientInfo clientInfo,
                                         Long riderId,
                                         CorePayload corePayload,
                                         List<PlusOneType> plusOneTypes,
                                         String travelReason,
                                         RideSchedule rideSchedule,
                                         String selectedTimeslotMethod,
                                         ResponseListener<ValidatePrescheduledRideResponse> responseListener,
                                         ErrorListener errorListener) {

        // Epochs are in seconds. With no schedule, the series type stays OT, and both epochs and
        // the weekday list stay null.
        Long startDateEpoch = null;
        Long endDateEpoch = null;
        RecurringType recurringSeriesType = RecurringType.OT;
        List<String> daysOfWeek = null;

        if (rideSchedule != null) {

            recurringSeriesType = ObjectUtils.resolveOrElse(() -> rideSchedule.getRecurringSeriesType(), recurringSeriesType);

            // Whether the selected timeslot method may send no end timestamp decides what happens
            // when the schedule has no recurring end date.
            boolean allowEmptyEndDateTimestamp = PreschedulingTimeslotsRepository.getInstance().isAllowEmptyEndDateTimestamp(selectedTimeslotMethod);

            // Milliseconds are divided by 1000, so an end date of 1,700,000,000,123 ms gives
            // 1,700,000,000. Without an end date, a method that allows an empty timestamp leaves
            // the value null; otherwise the current time is used.
            if (rideSchedule.getRecurringEndDate() != null) {
                startDateEpoch = rideSchedule.getRecurringEndDate().getTime() / 1000;
            } else if (allowEmptyEndDateTimestamp) {
                startDateEpoch = null;
            } else {
                startDateEpoch = (new Date()).getTime() / 1000;
            }

            // Only a non-OT series sends an end epoch and weekday names; for OT the end epoch
            // stays null even when a start epoch was computed.
            if (RecurringType.OT != recurringSeriesType) {
                if (!allowEmptyEndDateTimestamp && startDateEpoch == null) {
                    errorListener.onErrorResponse(new APIError("End date is required for recurring rides. Not an API Error"));
                    return;
                }

                // The end epoch copies the value computed above, so a recurring request carries
                // equal start and end epochs.
                endDateEpoch = startDateEpoch;
                daysOfWeek = rideSchedule.getRecurringDaysNames();
            }
        }

        NotesRepository notesRepository = NotesRepository.getInstance(ViaRiderApplication.getInstance());
        PrescheduledRecurringSeriesRideDetails rideDetails = createPrescheduledRecurringSeriesRideDetails(selectedTimeslotMethod, rideSchedule);
        // locationFrom gives null for a missing coordinate. Names use the proposal address, and
        // the full address falls back to the default address. The passenger count is read from
        // PlusOneTypeManager when the request is built.
        PrescheduledRecurringSeriesDetails seriesDetails = new PrescheduledRecurringSeriesDetails(locationFrom(corePayload.getOriginLatLng(), getShortNameFromEntity(corePayload.getOriginAddress()), getFullAddressFromEntity(corePayload.getOriginAddress()), corePayload.isOriginManuallySelected()), locationFrom(corePayload.getDestinationLatLng(), getShortNameFromEntity(corePayload.getDestinationAddress()), getFullAddressFromEntity(corePayload.getDestinationAddress()), corePayload.isDestinationManuallySelected()), PlusOneTypeManager.getInstance().getPassengerCount().getValue(), recurringSeriesType, plusOneTypes, travelReason, daysOfWeek);

        // Pickup and drop-off notes are read from NotesRepository at build time, so later edits to
        // the notes do not affect this request.
        ValidateRecurringPrescheduledRideRequest request = new ValidateRecurringPrescheduledRideRequest(
                whoAmI,
                riderId,
                rideDetails,
                seriesDetails,
                startDateEpoch,
                endDateEpoch,
                clientInfo,
                notesRepository.getPickupNotes(),
                notesRepository.getDropoffNotes(),
                response -> {
                    // Both completion paths remove the map entry before notifying the caller, so a
                    // finished request is no longer reached by the cancel methods.
                    sSentRequests.remove(ValidateRecurringPrescheduledRideRequest.class);
                    responseListener.onResponse(response);
                },
                error -> {
                    sSentRequests.remove(ValidateRecurringPrescheduledRideRequest.class);
                    errorListener.onErrorResponse(error);
                });

        request.send();
        // Entries are keyed by class, so a second validation sent while one is pending replaces
        // the first in the map; only the newer one can then be cancelled through it.
        sSentRequests.put(ValidateRecurringPrescheduledRideRequest.class, request);

    }


    /**
     * Receives the result of the route check. A permitted route goes on to the validation request.
     * A refused route is logged and may be reported, and no request is sent.
     */
    private void requestPrescheduleProposalChecked(
            WhoAmI whoAmI,
            ClientInfo clientInfo,
            Long riderId,
            CorePayload corePayload,
            List<PlusOneType> plusOneTypes,
            String travelReason,
            RideSchedule rideSchedule,
            String selectedTimeslotMethod,
            ResponseListener<ValidatePrescheduledRideResponse> responseListener,
            ErrorListener errorListener,
            Boolean isPermitted) {
        if (isPermitted) {
            callPrescheduleProposal(whoAmI,
                    clientInfo,
                    riderId,
                    corePayload,
                    plusOneTypes,
                    travelReason,
                    rideSchedule,
                    selectedTimeslotMethod,
                    responseListener,
                    errorListener);
        } else {
            // Records the refused origin and destination, coordinates and addresses, before any
            // error is reported.
            new PreschedulingTripLog(
                    corePayload.getOriginLatLng(),
                    corePayload.getOriginAddress(),
                    corePayload.getDestinationLatLng(),
                    corePayload.getDestinationAddress())
                    .send();
            // The toggle is read blocking with true as its default. When it is off, neither
            // listener is called, so the caller gets no response at all for a refused route.
            if (getGrowthBookFeatureToggleUseCase.checkFeatureToggleBlocking(FlexityConfigRules::oozErrorMessageToggle, true)) {
                errorListener.onErrorResponse(new APIError(appContext.getString(R.string.ooz_error_message)));
            }
        }
    }

    /**
     * Launches on the caller's scope with the default start mode. The use case gets the callback
     * and delivers the permission result through it, so the callback runs wherever the use case
     * invokes the Consumer.
     */
    private void checkRoutePermitted(CoroutineScope scope, ViaLatLng originLatLng, ViaLatLng destinationLatLng, Consumer<Boolean> isPermittedCallback) {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (r, continuation) -> isRoutePermittedUseCase.isRoutePermittedAsync(originLatLng, destinationLatLng, isPermittedCallback, continuation));
    }

    /**
     * Returns null when there are no coordinates. The second EnteredLocation argument is always
     * passed as null here.
     */
    private EnteredLocation locationFrom(ViaLatLng latLng, String name, String address, boolean isManuallySelected) {
        return latLng != null ? new EnteredLocation(latLng, null, name, address, isManuallySelected) : null;
    }

    /**
     * Convenience overload that unpacks the core payload, ride schedule and selected timeslot
     * method from the requesting state's payload, then delegates to the overload below.
     */
    public void requestPrescheduleProposal(CoroutineScope scope,
                                           WhoAmI whoAmI,
                                           ClientInfo clientInfo,
                                           Long riderId,
                                           List<PlusOneType> plusOneTypes,
                                           String travelReason,
                                           RequestingValidatePrescheduledRideState requestingValidatePrescheduledRideState,
                                           ResponseListener<ValidatePrescheduledRideResponse> responseListener,
                                           ErrorListener errorListener) {
        requestPrescheduleProposal(scope,
                whoAmI,
                clientInfo,
                riderId,
                requestingValidatePrescheduledRideState.getPayload().getCorePayload(),
                plusOneTypes,
                travelReason,
                requestingValidatePrescheduledRideState.getPayload().getRideSchedule(),
                requestingValidatePrescheduledRideState.getPayload().getSelectedTimeslotMethod(),
                responseListener,
                errorListener);
    }

    /**
     * Returns at once. The validation request is built only after the asynchronous route check
     * calls back, so the outcome reaches the listeners later or, for a refused route with the
     * toggle off, not at all.
     */
    public void requestPrescheduleProposal(CoroutineScope scope,
                                           WhoAmI whoAmI,
                                           ClientInfo clientInfo,
                                           Long riderId,
                                           CorePayload corePayload,
                                           List<PlusOneType> plusOneTypes,
                                           String travelReason,
                                           RideSchedule rideSchedule,
                                           String selectedTimeslotMethod,
                                           ResponseListener<ValidatePrescheduledRideResponse> responseListener,
                                           ErrorListener errorListener) {
        checkRoutePermitted(scope, corePayload.getOriginLatLng(), corePayload.getDestinationLatLng(), isPermitted -> requestPrescheduleProposalChecked(
                whoAmI,
                clientInfo,
                riderId,
                corePayload,
                plusOneTypes,
                travelReason,
                rideSchedule,
                selectedTimeslotMethod,
                responseListener,
                errorListener,
                isPermitted));
    }

    /**
     * Unlike validation, booking reads the schedule, timeslot method, notes, travel reason and
     * passenger types from RepositoriesContainer, so those repositories must already hold the
     * rider's current selection. The booking request is not put in sSentRequests, so the cancel
     * methods do not reach it.
     */
    public void bookPreScheduledRecurringSeriesRide(WhoAmI whoAmI, ClientInfo clientInfo, Long riderId, RideProposal rideProposal,
                                                    NonceDetails nonceDetails, EnteredLocation originLocation,
                                                    EnteredLocation destinationLocation,
                                                    ResponseListener<PrescheduledRecurringRideResponse> responseListener,
                                                    ErrorListener errorListener,
                                                    OnBookingStarted bookingListener) {
        RepositoriesContainer container = RepositoriesContainer.getInstance();
        NotesRepository notesRepository = container.getNotesRepository();
        RideSchedule rideSchedule = container.getRideScheduleRepository().getRideSchedule();
        String selectedTimeslotMethod = container.getPreschedulingTimeslotsRepository().getSelectedTimeslotMethod();
        
        PrescheduledRecurringSeriesRideDetails rideDetails = createPrescheduledRecurringSeriesRideDetails(selectedTimeslotMethod, rideSchedule);
        // With no proposal, both the proposal UUID and the prescheduled ride id are sent as null.
        String proposalUUID = null;
        Long prescheduledRideId = null;
        if (rideProposal != null) {
            proposalUUID = rideProposal.getProposalUUID();
            prescheduledRideId = rideProposal.getPrescheduledRideId();
        }

        Long startDateEpoch = null;
        Long endDateEpoch = null;
        // Resolved through ObjectUtils with OT passed as the fallback, since rideSchedule may be
        // null here.
        RecurringType recurringSeriesType = ObjectUtils.resolveOrElse(() -> rideSchedule.getRecurringSeriesType(), RecurringType.OT);
        List<String> daysOfWeek = null;
        // With no schedule, the current time is used as the end date, so a start epoch is always
        // set in that case. A schedule without a recurring end date goes through the
        // timeslot-method rule below.
        Date rideScheduleEndDate = rideSchedule != null ? rideSchedule.getRecurringEndDate() : new Date();
        boolean allowEmptyEndDateTimestamp = PreschedulingTimeslotsRepository.getInstance().isAllowEmptyEndDateTimestamp(selectedTimeslotMethod);
        if (rideScheduleEndDate != null) {
            startDateEpoch = rideScheduleEndDate.getTime() / 1000;
        } else if (allowEmptyEndDateTimestamp) {
            startDateEpoch = null;
        } else {
            startDateEpoch = (new Date()).getTime() / 1000;
        }

        // As in validation, only a non-OT series gets an end epoch equal to the start epoch and a
        // weekday list; OT leaves both null.
        if (RecurringType.OT != recurringSeriesType) {
            if (!allowEmptyEndDateTimestamp && startDateEpoch == null) {
                errorListener.onErrorResponse(new APIError("End date is required for recurring rides. Not an API Error"));
                return;
            }

            endDateEpoch = startDateEpoch;
            daysOfWeek = ObjectUtils.resolveOrNull(() -> rideSchedule.getRecurringDaysNames());
        }
        // One passenger is passed as the fallback when the count from PlusOneTypeManager cannot be
        // resolved.
        int passengerCount = via.statemachine.utils.ObjectUtils.resolveOrElse(()-> PlusOneTypeManager.getInstance().getPassengerCount().getValue(), 1);

        // Set before the request is built, and the series details read the passenger-only types
        // from this same manager.
        RepositoriesContainer.getInstance().getConcessionPlusOneResponseManager().setPassengerCount(passengerCount);

        BookRecurringPrescheduledRideRequest request = new BookRecurringPrescheduledRideRequest(whoAmI,
                riderId,
                proposalUUID,
                prescheduledRideId,
                rideDetails,
                new PrescheduledRecurringSeriesDetails(
                        originLocation,
                        destinationLocation,
                        passengerCount,
                        recurringSeriesType,
                        container.getConcessionPlusOneResponseManager().getPassengerOnlyTypes(),
                        container.getTravelReasonRepository().getLastTravelReason(),
                        daysOfWeek
                        ),
                startDateEpoch,
                endDateEpoch,
                clientInfo,
                notesRepository.getPickupNotes(),
                notesRepository.getDropoffNotes(),
                new PaymentAccountContext(nonceDetails),
                new OnBookingSuccess(currentRideStateManager, responseListener),
                errorListener);

        request.send();
        // Called right after sending, before any response arrives. The argument is true when the
        // ride details have no opening timeslot start, meaning the schedule was missing or had no
        // start time.
        bookingListener.onBookingStarted(rideDetails.getOpeningTimeSlotsTs() == null);
    }

    /**
     * Returns the proposal address directly with no fallback, unlike getAddressFromEntity.
     */
    private String getShortNameFromEntity(AddressEntity corePayload) {
        return corePayload.getProposalAddress();
    }

    /**
     * Uses the proposal address, with the default address passed as the fallback.
     */
    private String getAddressFromEntity(AddressEntity e) {
        return via.statemachine.utils.ObjectUtils.resolveOrElse(() -> e.getProposalAddress(), e.getDefaultAddress());
    }

    /**
     * Uses the full address, with the default address passed as the fallback.
     */
    private String getFullAddressFromEntity(AddressEntity e) {
        return via.statemachine.utils.ObjectUtils.resolveOrElse(() -> e.getFullAddress(), e.getDefaultAddress());
    }

    /**
     * Builds the proposal summary from the proposal state payload. Both locations use the
     * proposal-or-default name and the full address, with the manual-selection flags taken from
     * the core payload.
     */
    private ProposalInfo getProposalInfo(ProposalState proposalState) {
        ProposalStatePayload payload = proposalState.getStatePayload();

        AddressEntity originAddress = payload.getOriginAddress();
        AddressEntity destinationAddress = payload.getDestinationAddress();
        CorePayload proposalCorePayload = payload.getCorePayload();
        EnteredLocation originLoc = locationFrom(payload.getOriginLatLng(), getAddressFromEntity(originAddress), getFullAddressFromEntity(originAddress), proposalCorePayload.isOriginManuallySelected());
        EnteredLocation destinationLoc = locationFrom(payload.getDestinationLatLng(), getAddressFromEntity(destinationAddress), getFullAddressFromEntity(destinationAddress), proposalCorePayload.isDestinationManuallySelected());

        return new ProposalInfo(originLoc, destinationLoc, payload.getPassengersCount(), getAddressFromEntity(originAddress), getAddressFromEntity(destinationAddress));
    }

    /**
     * Sends at most one event: for the first announcement button whose action is accepting terms
     * and conditions. If no button matches, nothing is sent and neither listener is called.
     */
    public void executeAcceptTermsAndConditionsAppEvent(WhoAmI whoAmI, ClientInfo clientInfo, Long riderId, ProposalState requestedState, ResponseListener<SendAppEventResponse> responseListener, ErrorListener errorListener) {
        List<AnnouncementButton> announcementButtons = requestedState.getPayload().getSelectedProposalContainer().getAnnouncement().getButtons();
        for (AnnouncementButton announcementButton : announcementButtons) {
            if (AnnouncementButtonAction.ACCEPT_TERMS_AND_CONDITIONS.equals(announcementButton.getAction())) {
                // Resolved with resolveOrNull, so a button without action data sends the event
                // with a null announcement id.
                String announcementId = ObjectUtils.resolveOrNull(() -> announcementButton.getActionData().getId());
                SendAppEventRequest request = new SendAppEventRequest(whoAmI, riderId, clientInfo,"TERMS_AND_CONDITION_APPROVAL", new AppEventRequestWrapper(announcementId), responseListener, errorListener);
                request.send();
                break;
            }
        }
    }

    /**
     * Sends the breakdown request once and passes the caller's listeners straight through. The
     * request is not tracked, so the cancel methods do not affect it.
     */
    public void requestPricingBreakdown(WhoAmI whoAmI, ClientInfo clientInfo, Long riderId, Long proposalId, ResponseListener<PriceBreakdownResponse> response, ErrorListener error) {
        GetPriceBreakdownRequest request = new GetPriceBreakdownRequest(
                whoAmI,
                riderId,
                clientInfo,
                proposalId,
                response,
                error
        );
        request.send();
    }

    /**
     * Converts the schedule's start and end times to epoch seconds. A null schedule or time gives
     * null fields.
     */
    @NotNull
    private PrescheduledRecurringSeriesRideDetails createPrescheduledRecurringSeriesRideDetails(String selectedTimeslotMethod, @Nullable RideSchedule rideSchedule) {
        Date startTime = via.statemachine.utils.ObjectUtils.resolveOrNull(() -> rideSchedule.getStartTime());
        Date endTime = via.statemachine.utils.ObjectUtils.resolveOrNull(() -> rideSchedule.getEndTime());

        Long openingTimeSlotsTs = startTime == null ? null : startTime.getTime() / 1000;
        Long openingTimeSlotsEndTs = endTime == null ? null : endTime.getTime() / 1000;
        // The timeslot method is sent as the requested custom depart time only when a start time
        // exists. For example, a schedule with no start time sends null here whatever method is
        // selected.
        String requestedCustomDepartTime = openingTimeSlotsTs == null ? null : selectedTimeslotMethod;
        return new PrescheduledRecurringSeriesRideDetails(
                openingTimeSlotsTs,
                openingTimeSlotsEndTs,
                requestedCustomDepartTime,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Cancels every validation request still tracked in the shared static map, whichever instance
     * sent it.
     */
    public void cancelAllProposalRelatedRequests() {
        if (sSentRequests == null) {
            return;
        }
        // Each tracked request is cancelled first, and the map is cleared afterwards so no
        // cancelled request stays tracked.
        for (BaseRequest request: sSentRequests.values()) {
            request.cancel();
        }
        sSentRequests.clear();
    }

    /**
     * Does nothing when no request of that class is tracked. Otherwise it cancels the request and
     * drops its entry, so a repeat call finds nothing.
     */
    public void cancelRequestByType(Class<? extends RiderBaseRequest> requestType) {
        BaseRequest request = sSentRequests.get(requestType);
        if (request != null) {
            request.cancel();
            sSentRequests.remove(requestType);
        }
    }

    /**
     * Success listener for booking. Errors go straight to the caller's error listener, so the ride
     * is marked pending only after a successful response.
     */
    private static class OnBookingSuccess implements ResponseListener<PrescheduledRecurringRideResponse> {
        CurrentRideStateManager currentRideStateManager;
        ResponseListener<PrescheduledRecurringRideResponse> onSuccess;

        public OnBookingSuccess(CurrentRideStateManager currentRideStateManager,
                                ResponseListener<PrescheduledRecurringRideResponse> onSuccess) {
            this.currentRideStateManager = currentRideStateManager;
            this.onSuccess = onSuccess;
        }

        @Override
        public void onResponse(PrescheduledRecurringRideResponse response) {
            // The caller's listener runs first, and the pending mark is applied only after it
            // returns.
            onSuccess.onResponse(response);
            currentRideStateManager.markRideStatusPending();
        }
    }
}
