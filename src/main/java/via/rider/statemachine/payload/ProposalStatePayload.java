/*
 * Holds the state of the ride-proposal step for a state machine: the chosen proposal, the last API
 * error, price breakdown, deeplink, rebook flag, payment nonce, expense code entry, zoom choices,
 * timer flags and loader mode. Addresses, coordinates, markers, map paddings, passenger count,
 * alert dialog and payment view are not stored here but forwarded to a CorePayload, so that core
 * must be set before any of those calls. Most setters return this so calls can be chained. The
 * copy constructor copies references, and dispose clears one-time UI values from the core and
 * resets two flags.
 */
package via.rider.statemachine.payload;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import via.rider.features.zoom_button.model.type.MultiLegZoomType;
import via.rider.features.zoom_button.model.type.ProposalZoomType;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.payment.NonceDetails;
import via.rider.frontend.entity.ride.RideProposalContainer;
import via.rider.frontend.response.PriceBreakdownResponse;
import via.rider.interfaces.IPayloadWithCore;
import via.rider.interfaces.PaymentViewPayloadProvider;
import via.rider.model.AddressEntity;
import via.rider.model.BookingFlowStepsLoaderMode;
import via.rider.model.MarkerType;
import via.rider.model.ProposalDeeplinkWrapper;
import via.smvvm.dimensions.DimensionType;
import via.smvvm.payload.AlertDialogPayload;
import via.smvvm.payload.AlertDialogPayloadHolder;
import via.statemachine.interfaces.IPayloadWithDisposableProperties;

/**
 * The alert-dialog and payment-view interfaces are met by forwarding to the core payload, and the
 * disposable-properties interface is met by dispose at the end of the class.
 */
public class ProposalStatePayload implements Cloneable, AlertDialogPayloadHolder, PaymentViewPayloadProvider,
        IPayloadWithCore, IPayloadWithDisposableProperties {
    /**
     * Set by the one-argument or copy constructor, or by setCorePayload. Every forwarding method
     * below dereferences it with no null check, so it must be non-null first.
     */
    private CorePayload mCorePayload;
    /**
     * Uses three states: null means not yet decided, and true or false is an explicit choice.
     * dispose stores false, not null.
     */
    private Boolean mIsStartProposalTimer = null;
    /**
     * Stays false until setStartZoomChangeTimer is called.
     */
    private boolean mIsStartZoomChangeTimer;
    private RideProposalContainer mSelectedProposalContainer;
    private Exception mApiError;
    private PriceBreakdownResponse mPriceBreakdownResponse;
    /**
     * dispose resets this to false.
     */
    private boolean mPendingMapMove;
    private ProposalDeeplinkWrapper mProposalDeeplink;
    private boolean mIsRebook = false;
    private NonceDetails mNonceDetails;
    private ExpenseCodeEntryPayload mExpenseCodeEntryPayload;
    /**
     * Default zoom mode until setProposalZoomType replaces it.
     */
    private ProposalZoomType mProposalZoomType = ProposalZoomType.ORIGIN_DESTINATION;
    private MultiLegZoomType mMultiLegZoomType = MultiLegZoomType.LOCATION;
    /**
     * Null means no arrival time has been set. The getter and setter pass null through unchanged.
     */
    @Nullable
    private Long mStationArrivalTimestamp = null;
    /**
     * NONE is the default until setBookingFlowStepsLoaderMode is called.
     */
    private BookingFlowStepsLoaderMode mBookingFlowStepsLoaderMode = BookingFlowStepsLoaderMode.NONE;
    // True if the proposal is expired
    private boolean mProposalExpired;

    private boolean mPendingForAssignment = false;

    /**
     * Leaves mCorePayload null, so calls such as getOriginLatLng or setMarker throw
     * NullPointerException until setCorePayload is called.
     */
    public ProposalStatePayload() {

    }

    public ProposalStatePayload(CorePayload corePayload) {
        this.mCorePayload = corePayload;
    }

    /**
     * Makes a shallow copy: every field is copied by reference, including the CorePayload. For
     * example, after new ProposalStatePayload(a), an alert set through the copy is seen by a, and
     * disposing either object clears that alert for both.
     */
    public ProposalStatePayload(ProposalStatePayload payload) {
        mCorePayload = payload.getCorePayload();
        mIsStartProposalTimer = payload.mIsStartProposalTimer;
        mIsStartZoomChangeTimer = payload.mIsStartZoomChangeTimer;
        mSelectedProposalContainer = payload.mSelectedProposalContainer;
        mApiError = payload.mApiError;
        mPriceBreakdownResponse = payload.mPriceBreakdownResponse;
        mPendingMapMove = payload.mPendingMapMove;
        mProposalDeeplink = payload.mProposalDeeplink;
        mIsRebook = payload.mIsRebook;
        mNonceDetails = payload.mNonceDetails;
        mExpenseCodeEntryPayload = payload.mExpenseCodeEntryPayload;
        mProposalZoomType = payload.mProposalZoomType;
        mMultiLegZoomType = payload.mMultiLegZoomType;
        mStationArrivalTimestamp = payload.mStationArrivalTimestamp;
        mBookingFlowStepsLoaderMode = payload.mBookingFlowStepsLoaderMode;
        mProposalExpired = payload.mProposalExpired;
        mPendingForAssignment = payload.mPendingForAssignment;
    }

    public Exception getApiError() {
        return mApiError;
    }

    /**
     * The error is stored as given, and passing null clears it.
     */
    public ProposalStatePayload setApiError(Exception apiError) {
        this.mApiError = apiError;
        return this;
    }


    /**
     * Replaces the core that every forwarding method acts on. Copies made earlier keep the old
     * core.
     */
    public ProposalStatePayload setCorePayload(CorePayload corePayload) {
        this.mCorePayload = corePayload;
        return this;
    }

    @Override
    public CorePayload getCorePayload() {
        return mCorePayload;
    }

    /**
     * Kept out of this object's Jackson properties because the value lives in the core payload and
     * is reached through getCorePayload.
     */
    @JsonIgnore
    @Override
    public void setAlertDialogPayload(AlertDialogPayload alertDialog) {
        mCorePayload.setAlertDialogPayload(alertDialog);
    }

    @Override
    @JsonIgnore
    public AlertDialogPayload getAlertDialogPayload() {
        return mCorePayload.getAlertDialogPayload();
    }

    /**
     * Writes straight into the core payload. Because copies share that core, the new origin is
     * visible to them as well.
     */
    @JsonIgnore
    public ProposalStatePayload setOriginAddress(AddressEntity address) {
        mCorePayload.setOriginAddress(address);
        return this;
    }

    @JsonIgnore
    public ProposalStatePayload setOriginLatLng(ViaLatLng location) {
        mCorePayload.setOriginLatLng(location);
        return this;
    }

    @JsonIgnore
    public ProposalStatePayload setDestinationAddress(AddressEntity address) {
        mCorePayload.setDestinationAddress(address);
        return this;
    }

    @JsonIgnore
    public ProposalStatePayload setDestinationLatLng(ViaLatLng location) {
        mCorePayload.setDestinationLatLng(location);
        return this;
    }

    @JsonIgnore
    public ProposalStatePayload setCurrentMapLocation(ViaLatLng location) {
        mCorePayload.setCurrentMapLocation(location);
        return this;
    }

    public RideProposalContainer getSelectedProposalContainer() {
        return mSelectedProposalContainer;
    }

    /**
     * Accepts null to clear the current selection.
     */
    public ProposalStatePayload setSelectedProposalContainer(@Nullable RideProposalContainer selectedProposalContainer) {
        this.mSelectedProposalContainer = selectedProposalContainer;
        return this;
    }

    public PriceBreakdownResponse getPriceBreakdownResponse() {
        return mPriceBreakdownResponse;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be chained.
     */
    public void setPriceBreakdownResponse(PriceBreakdownResponse priceBreakdownResponse) {
        this.mPriceBreakdownResponse = priceBreakdownResponse;
    }

    /**
     * Delegates to the core's marker map. Any replace-or-add rule for an existing marker type is
     * decided there.
     */
    @JsonIgnore
    public ProposalStatePayload setMarker(MarkerType markerType, LatLng latLng) {
        mCorePayload.setMarker(markerType, latLng);
        return this;
    }

    @JsonIgnore
    public LatLng getMarker(MarkerType markerType) {
        return mCorePayload.getMarker(markerType);
    }

    @JsonIgnore
    public Map<MarkerType, LatLng> getMarkers() {
        return mCorePayload.getMarkers();
    }

    /**
     * Returns this, so removal can be chained with other setters.
     */
    public ProposalStatePayload removeMarker(MarkerType type) {
        mCorePayload.removeMarker(type);
        return this;
    }

    public ProposalStatePayload clearMarkers() {
        mCorePayload.clearMarkers();
        return this;
    }

    public boolean isPendingMapMove() {
        return mPendingMapMove;
    }

    public ProposalStatePayload setPendingMapMove(boolean pendingMapMove) {
        this.mPendingMapMove = pendingMapMove;
        return this;
    }

    public ProposalDeeplinkWrapper getProposalDeeplink() {
        return mProposalDeeplink;
    }

    public ProposalStatePayload setProposalDeeplink(ProposalDeeplinkWrapper proposalDeeplink) {
        this.mProposalDeeplink = proposalDeeplink;
        return this;
    }

    public ProposalStatePayload setIsRebook(boolean isRebook) {
        this.mIsRebook = isRebook;
        return this;
    }

    public boolean isRebook() {
        return mIsRebook;
    }

    @JsonIgnore
    public ViaLatLng getOriginLatLng() {
        return mCorePayload.getOriginLatLng();
    }

    @JsonIgnore
    public AddressEntity getOriginAddress() {
        return mCorePayload.getOriginAddress();
    }

    @JsonIgnore
    public ViaLatLng getDestinationLatLng() {
        return mCorePayload.getDestinationLatLng();
    }

    @JsonIgnore
    public AddressEntity getDestinationAddress() {
        return mCorePayload.getDestinationAddress();
    }

    @JsonIgnore
    public ViaLatLng getCurrentMapLocation() {
        return mCorePayload.getCurrentMapLocation();
    }

    /**
     * Returns a primitive int. What happens for a type with no stored padding is left to the core
     * payload.
     */
    @JsonIgnore
    public int getMapPadding(DimensionType type) {
        return mCorePayload.getMapPadding(type);
    }

    @JsonIgnore
    public ProposalStatePayload setMapPadding(DimensionType type, Integer mapPadding) {
        mCorePayload.setMapPadding(type, mapPadding);
        return this;
    }

    @JsonIgnore
    public ProposalStatePayload setMapPaddings(Map<DimensionType, Integer> mapPaddings) {
        mCorePayload.setMapPaddings(mapPaddings);
        return this;
    }

    /**
     * Kept only in the core payload, so every payload that shares the core sees the same count.
     */
    @JsonIgnore
    public ProposalStatePayload setPassengersCount(int passengersCount) {
        mCorePayload.setPassengersCount(passengersCount);
        return this;
    }

    @JsonIgnore
    public int getPassengersCount() {
        return mCorePayload.getPassengersCount();
    }

    public NonceDetails getNonceDetails() {
        return mNonceDetails;
    }

    /**
     * Stored here, not in the core, so a copy keeps its own reference even if it is later
     * reassigned.
     */
    public ProposalStatePayload setNonceDetails(NonceDetails nonceDetails) {
        this.mNonceDetails = nonceDetails;
        return this;
    }

    @Override
    @JsonIgnore
    public PaymentViewPayload getPaymentViewPayload() {
        return getCorePayload().getPaymentViewPayload();
    }

    public ExpenseCodeEntryPayload getExpenseCodeEntryPayload() {
        return mExpenseCodeEntryPayload;
    }

    public ProposalStatePayload setExpenseCodeEntryPayload(ExpenseCodeEntryPayload expenseCodeEntryPayload) {
        this.mExpenseCodeEntryPayload = expenseCodeEntryPayload;
        return this;
    }

    public ProposalZoomType getProposalZoomType() {
        return mProposalZoomType;
    }

    public ProposalStatePayload setProposalZoomType(ProposalZoomType proposalZoomType) {
        this.mProposalZoomType = proposalZoomType;
        return this;
    }

    public MultiLegZoomType getMultiLegZoomType() {
        return mMultiLegZoomType;
    }

    /**
     * Defaults to LOCATION until this setter is called.
     */
    public ProposalStatePayload setMultiLegZoomType(MultiLegZoomType multiLegZoomType) {
        this.mMultiLegZoomType = multiLegZoomType;
        return this;
    }

    public boolean isStartZoomChangeTimer() {
        return mIsStartZoomChangeTimer;
    }

    public ProposalStatePayload setStartZoomChangeTimer(boolean startZoomChangeTimer) {
        this.mIsStartZoomChangeTimer = startZoomChangeTimer;
        return this;
    }

    /**
     * Returns the boxed value, which can be null. Unboxing it directly in a condition throws
     * NullPointerException before a value is set.
     */
    public Boolean isStartProposalTimer() {
        return mIsStartProposalTimer;
    }

    /**
     * null is allowed and returns the flag to the undecided state.
     */
    public ProposalStatePayload setIsStartProposalTimer(Boolean isStartProposalTimer) {
        this.mIsStartProposalTimer = isStartProposalTimer;
        return this;
    }

    /**
     * Returns true if the proposal is expired
     *
     * @return true if the proposal is expired
     */
    public boolean isProposalExpired() {
        return mProposalExpired;
    }

    /**
     * Sets if the proposal is expired
     *
     * @param proposalExpired true if the proposal is expired
     */
    public void setProposalExpired(boolean proposalExpired) {
        // A plain flag. Nothing in this class sets it to true on its own.
        mProposalExpired = proposalExpired;
    }

    @Nullable
    public Long getStationArrivalTimestamp() {
        return mStationArrivalTimestamp;
    }

    /**
     * Passing null clears the timestamp.
     */
    public void setStationArrivalTimestamp(@Nullable Long stationArrivalTimestamp) {
        this.mStationArrivalTimestamp = stationArrivalTimestamp;
    }

    public boolean isPendingForAssignment() {
        return mPendingForAssignment;
    }

    /**
     * Defaults to false and is copied by the copy constructor.
     */
    public void setPendingForAssignment(boolean pendingForAssignment) {
        this.mPendingForAssignment = pendingForAssignment;
    }

    @NotNull
    @Override
    public String toString() {
        // Builds a debug string from the fields. The core payload appears through its own
        // toString.
        return "ProposalStatePayload{" +
                "mCorePayload=" + mCorePayload +
                ", mIsStartProposalTimer=" + mIsStartProposalTimer +
                ", mIsStartZoomChangeTimer=" + mIsStartZoomChangeTimer +
                ", mSelectedProposalContainer=" + mSelectedProposalContainer +
                ", mApiError=" + mApiError +
                ", mPriceBreakdownResponse=" + mPriceBreakdownResponse +
                ", mPendingMapMove=" + mPendingMapMove +
                ", mProposalDeeplink=" + mProposalDeeplink +
                ", mIsRebook=" + mIsRebook +
                ", mNonceDetails=" + mNonceDetails +
                ", mExpenseCodeEntryPayload=" + mExpenseCodeEntryPayload +
                ", mProposalZoomType=" + mProposalZoomType +
                ", mMultiLegZoomType=" + mMultiLegZoomType +
                ", mBookingFlowStepsLoaderMode=" + mBookingFlowStepsLoaderMode +
                ", mProposalExpired=" + mProposalExpired +
                ", mPendingForAssignment=" + mPendingForAssignment +
                '}';
    }

    public BookingFlowStepsLoaderMode getBookingFlowStepsLoaderMode() {
        return mBookingFlowStepsLoaderMode;
    }

    /**
     * Returns void and cannot be chained.
     */
    public void setBookingFlowStepsLoaderMode(BookingFlowStepsLoaderMode bookingFlowStepsLoaderMode) {
        this.mBookingFlowStepsLoaderMode = bookingFlowStepsLoaderMode;
    }

    /**
     * Clears the one-time UI values, alert dialog and payment view, that are held in the core.
     * Because copies share the core, they lose these values too.
     */
    @Override
    public void dispose() {
        // Checked here because the no-argument constructor can leave the core null, and dispose
        // must not throw in that case.
        if (getCorePayload() != null) {
            getCorePayload().setAlertDialogPayload(null);
            getCorePayload().setPaymentViewPayload(null);
        }
        this.setPendingMapMove(false);
        // Stores false rather than null, so isStartProposalTimer returns false after dispose, not
        // the undecided null.
        this.setIsStartProposalTimer(false);
    }

}
