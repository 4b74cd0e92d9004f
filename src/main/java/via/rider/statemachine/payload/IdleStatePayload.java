/*
 * Holds the data for the rider app's idle map screen as one state-machine payload, split between a
 * shared CorePayload and fields that only this class keeps. The core carries map location,
 * markers, paddings, zoom, origin and destination addresses and polygons, bottom-sheet state,
 * passenger count and the alert and payment-view payloads. Most accessors here just forward to
 * that core. The local fields hold zone status, points of interest, favorites, suggestions, a
 * proposal deeplink, a whitelist response and several one-shot flags. Many setters return this so
 * calls can be chained, and dispose() clears the one-shot values once they have been handled.
 */
package via.rider.statemachine.payload;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import via.rider.features.service_area.model.ServicePolygon;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.response.ManualSelectionWhitelistsResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.IPayloadWithCore;
import via.rider.interfaces.PaymentViewPayloadProvider;
import via.rider.model.AddressEntity;
import via.rider.model.MarkerType;
import via.rider.model.ProposalDeeplinkWrapper;
import via.rider.model.SerializableFavorite;
import via.rider.model.SerializableSuggestion;
import via.rider.model.ManualSelectionInactiveDialogDetails;
import via.rider.repository.entities.PoiEntity;
import via.smvvm.dimensions.DimensionType;
import via.smvvm.payload.AlertDialogPayload;
import via.smvvm.payload.AlertDialogPayloadHolder;
import via.statemachine.interfaces.IPayloadWithDisposableProperties;

/**
 * Meets AlertDialogPayloadHolder and PaymentViewPayloadProvider by forwarding to the core, and
 * IPayloadWithDisposableProperties through dispose().
 */
public class IdleStatePayload implements Cloneable, PaymentViewPayloadProvider, IPayloadWithCore, IPayloadWithDisposableProperties,
        AlertDialogPayloadHolder {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(IdleStatePayload.class);
    /**
     * Every forwarding method dereferences this without a null check, so a null core makes them
     * throw NullPointerException; only dispose() tolerates null.
     */
    private CorePayload mCorePayload;
    private String outOfZoneText;
    /**
     * Starts true, so a new payload counts as inside the service zone until setInZone(false) is
     * called.
     */
    private boolean isInZone = true;
    private ManualSelectionInactiveDialogDetails mManualSelectionInactiveDialogDetails;
    /**
     * Affects only toString(); equals() and hashCode() ignore it.
     */
    private boolean isPlusOneTypesLoadingInTheBackground;
    private ManualSelectionWhitelistsResponse mWhitelistResponse;
    private boolean isReadyForProposal;
    /**
     * A one-shot flag that dispose() resets to false; equals(), hashCode() and toString() all
     * ignore it.
     */
    private boolean isActivePersonaChanged = false;
    private PoiEntity mOriginPoiEntity;
    private PoiEntity mDestinationPoiEntity;
    private SerializableFavorite mOriginFavorite;
    private SerializableFavorite mDestinationFavorite;
    private ProposalDeeplinkWrapper mProposalDeeplink;

    /**
     * Jackson does not treat shouldRefreshFavorites() as a getter, so this annotation is what puts
     * the private field into JSON under this name.
     */
    @JsonProperty(value = "shouldRefreshFavorites")
    private boolean shouldRefreshFavorites;
    /**
     * Stored as the caller's list reference, with no copy made here.
     */
    private List<SerializableSuggestion> mDestinationAddressesSuggestions;

    /**
     * Creates a fresh core so every forwarding accessor works straight away.
     */
    public IdleStatePayload() {
        this.mCorePayload = new CorePayload();
    }

    /**
     * Shares the given core by reference, so changes made through either holder are visible to the
     * other; a null core breaks all forwarding calls.
     */
    public IdleStatePayload(CorePayload corePayload) {
        this.mCorePayload = corePayload;
    }

    /**
     * Clears markers in the core and returns this for chaining.
     */
    public IdleStatePayload clearMarkers() {
        this.mCorePayload.clearMarkers();
        return this;
    }

    /**
     * Clears only the transient results: the dialog and payment payloads on the core, the
     * inactive-dialog details, the whitelist and three flags. Addresses, markers, zone status,
     * POIs, favorites, suggestions and the deeplink are kept. The null check is here because
     * setCorePayload may have stored null.
     */
    @Override
    public void dispose() {
        if (getCorePayload() != null) {
            getCorePayload().setAlertDialogPayload(null);
            getCorePayload().setPaymentViewPayload(null);
        }
        mManualSelectionInactiveDialogDetails = null;
        mWhitelistResponse = null;
        isReadyForProposal = false;
        isActivePersonaChanged = false;
        shouldRefreshFavorites = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() comparison means an instance never equals an instance of a subclass.
        if (o == null || getClass() != o.getClass()) return false;
        IdleStatePayload that = (IdleStatePayload) o;
        // Compares zone status, readiness, the core, out-of-zone text, dialog details, whitelist
        // and deeplink. POIs, favorites, suggestions and the persona, refresh and loading flags do
        // not affect the result.
        return isInZone == that.isInZone &&
                isReadyForProposal == that.isReadyForProposal &&
                Objects.equals(mCorePayload, that.mCorePayload) &&
                Objects.equals(outOfZoneText, that.outOfZoneText) &&
                Objects.equals(mManualSelectionInactiveDialogDetails,
                        that.mManualSelectionInactiveDialogDetails) &&
                Objects.equals(mWhitelistResponse, that.mWhitelistResponse) &&
                Objects.equals(mProposalDeeplink, that.mProposalDeeplink);
    }

    @Override
    @JsonIgnore
    public AlertDialogPayload getAlertDialogPayload() {
        return getCorePayload().getAlertDialogPayload();
    }

    /**
     * Passes the core's integer state code through unchanged.
     */
    @JsonIgnore
    public int getBottomSheetState() {
        return getCorePayload().getBottomSheetState();
    }

    @JsonIgnore
    public float getCameraZoomLevel() {
        return mCorePayload.getCameraZoomLevel();
    }

    @Override
    public CorePayload getCorePayload() {
        return mCorePayload;
    }

    @JsonIgnore
    public ViaLatLng getCurrentMapLocation() {
        return mCorePayload.getCurrentMapLocation();
    }

    @JsonIgnore
    public AddressEntity getDestinationAddress() {
        return mCorePayload.getDestinationAddress();
    }

    public List<SerializableSuggestion> getDestinationAddressesSuggestions() {
        return mDestinationAddressesSuggestions;
    }

    public SerializableFavorite getDestinationFavorite() {
        return mDestinationFavorite;
    }

    @JsonIgnore
    public ViaLatLng getDestinationLatLng() {
        return mCorePayload.getDestinationLatLng();
    }

    public PoiEntity getDestinationPoiEntity() {
        return mDestinationPoiEntity;
    }

    @JsonIgnore
    public ServicePolygon getDestinationSelectedPolygon() {
        return mCorePayload.getDestinationManuallySelectedPolygon();
    }

    /**
     * Same value under the name of its setter, so both names read and write the core's polygon.
     */
    @JsonIgnore
    public ServicePolygon getDestinationManuallySelectedPolygon() {
        return mCorePayload.getDestinationManuallySelectedPolygon();
    }

    public ManualSelectionInactiveDialogDetails getManualSelectionInactiveDialogDetails() {
        return mManualSelectionInactiveDialogDetails;
    }

    @JsonIgnore
    public int getMapPadding(DimensionType type) {
        return mCorePayload.getMapPadding(type);
    }

    @JsonIgnore
    public LatLng getMarker(MarkerType type) {
        return mCorePayload.getMarker(type);
    }

    @JsonIgnore
    public Map<MarkerType, LatLng> getMarkers() {
        return mCorePayload.getMarkers();
    }

    @JsonIgnore
    public AddressEntity getOriginAddress() {
        return mCorePayload.getOriginAddress();
    }

    public SerializableFavorite getOriginFavorite() {
        return mOriginFavorite;
    }

    @JsonIgnore
    public ViaLatLng getOriginLatLng() {
        return mCorePayload.getOriginLatLng();
    }

    @JsonIgnore
    public ServicePolygon getOriginManuallySelectedPolygon() {
        return mCorePayload.getOriginManuallySelectedPolygon();
    }

    /**
     * Same value under the name of its setter, so both names read and write the core's polygon.
     */
    @JsonIgnore
    public ServicePolygon getOriginSelectedPolygon() {
        return mCorePayload.getOriginManuallySelectedPolygon();
    }

    public PoiEntity getOriginPoiEntity() {
        return mOriginPoiEntity;
    }

    public String getOutOfZoneText() {
        return outOfZoneText;
    }

    @JsonIgnore
    public int getPassengersCount() {
        return mCorePayload.getPassengersCount();
    }

    @Override
    @JsonIgnore
    public PaymentViewPayload getPaymentViewPayload() {
        return getCorePayload().getPaymentViewPayload();
    }

    @JsonIgnore
    public int getPlusOneTypesItemsCount() {
        return mCorePayload.getPlusOneTypesItemsCount();
    }

    public ProposalDeeplinkWrapper getProposalDeeplink() {
        return mProposalDeeplink;
    }

    /**
     * The getter name differs from the setter setWhitelistResponse, but both use the same field.
     */
    public ManualSelectionWhitelistsResponse getWhitelistResponsePayload() {
        return mWhitelistResponse;
    }

    @Override
    public int hashCode() {
        // Hashes the core, out-of-zone text, zone and readiness flags, dialog details, whitelist,
        // both POIs, both favorites and the deeplink.
        return Objects.hash(mCorePayload, outOfZoneText, isInZone,
                mManualSelectionInactiveDialogDetails, mWhitelistResponse,
                isReadyForProposal, mOriginPoiEntity, mDestinationPoiEntity,
                mOriginFavorite, mDestinationFavorite, mProposalDeeplink);
    }

    /**
     * Set through the chainable setter and cleared by dispose().
     */
    public boolean isActivePersonaChanged() {
        return isActivePersonaChanged;
    }

    @JsonIgnore
    public boolean isBottomSheetCollapsed() {
        return getCorePayload().isBottomSheetCollapsed();
    }

    @JsonIgnore
    public boolean isBottomSheetDragging() {
        return getCorePayload().isBottomSheetDragging();
    }

    @JsonIgnore
    public boolean isBottomSheetExpanded() {
        return getCorePayload().isBottomSheetExpanded();
    }

    public boolean isDestinationManuallySelected() {
        return mCorePayload.isDestinationManuallySelected();
    }

    public boolean isInZone() {
        return isInZone;
    }

    public boolean isOriginManuallySelected() {
        return mCorePayload.isOriginManuallySelected();
    }

    public boolean isPlusOneTypesLoadingInTheBackground() {
        return isPlusOneTypesLoadingInTheBackground;
    }

    public boolean isReadyForProposal() {
        return isReadyForProposal;
    }

    public IdleStatePayload removeMarker(MarkerType type) {
        mCorePayload.removeMarker(type);
        return this;
    }

    public IdleStatePayload setActivePersonaChanged(boolean activePersonaChanged) {
        this.isActivePersonaChanged = activePersonaChanged;
        return this;
    }

    @Override
    public void setAlertDialogPayload(AlertDialogPayload alertDialogPayload) {
        getCorePayload().setAlertDialogPayload(alertDialogPayload);
    }

    public void setBottomSheetState(int state) {
        getCorePayload().setBottomSheetState(state);
    }

    public void setCameraZoomLevel(float cameraZoomLevel) {
        mCorePayload.setCameraZoomLevel(cameraZoomLevel);
    }

    /**
     * Swaps the core that every forwarding accessor reads and writes from now on; previously set
     * core values are not carried over.
     */
    public void setCorePayload(CorePayload corePayload) {
        mCorePayload = corePayload;
    }

    public IdleStatePayload setCurrentMapLocation(ViaLatLng latLng) {
        mCorePayload.setCurrentMapLocation(latLng);
        return this;
    }

    public IdleStatePayload setDestinationAddress(AddressEntity destinationAddress) {
        mCorePayload.setDestinationAddress(destinationAddress);
        return this;
    }

    public IdleStatePayload setDestinationAddressesSuggestions(List<SerializableSuggestion> destinationAddressesSuggestions) {
        mDestinationAddressesSuggestions = destinationAddressesSuggestions;
        return this;
    }

    public IdleStatePayload setDestinationFavorite(SerializableFavorite destinationFavorite) {
        mDestinationFavorite = destinationFavorite;
        return this;
    }

    public IdleStatePayload setDestinationLatLng(ViaLatLng latLng) {
        mCorePayload.setDestinationLatLng(latLng);
        return this;
    }

    public void setDestinationManuallySelectedPolygon(ServicePolygon destinationManuallySelectedPolygon) {
        mCorePayload.setDestinationManuallySelectedPolygon(destinationManuallySelectedPolygon);
    }

    public IdleStatePayload setDestinationPoiEntity(PoiEntity destinationPoiEntity) {
        mDestinationPoiEntity = destinationPoiEntity;
        return this;
    }

    public IdleStatePayload setInZone(boolean inZone) {
        isInZone = inZone;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be chained.
     */
    public void setIsDestinationManuallySelected(boolean isDestinationManuallySelected) {
        mCorePayload.setIsDestinationManuallySelected(isDestinationManuallySelected);
    }

    public void setIsOriginManuallySelected(boolean isOriginManuallySelected) {
        mCorePayload.setIsOriginManuallySelected(isOriginManuallySelected);
    }

    public void setKeyboardOpen(boolean isKeyboardOpen) {
        mCorePayload.setKeyboardOpen(isKeyboardOpen);
    }

    public void setManualSelectionInactiveDialogDetails(ManualSelectionInactiveDialogDetails manualSelectionInactiveDialogDetails) {
        mManualSelectionInactiveDialogDetails = manualSelectionInactiveDialogDetails;
    }

    /**
     * Forwards a single padding entry for the given dimension to the core; setMapPaddings below
     * forwards a whole map in one call.
     */
    public IdleStatePayload setMapPadding(DimensionType mapPaddingId, Integer padding) {
        mCorePayload.setMapPadding(mapPaddingId, padding);
        return this;
    }

    public IdleStatePayload setMapPaddings(Map<DimensionType, Integer> paddings) {
        mCorePayload.setMapPaddings(paddings);
        return this;
    }

    public IdleStatePayload setMarker(MarkerType type, LatLng location) {
        mCorePayload.setMarker(type, location);
        return this;
    }

    public IdleStatePayload setOriginAddress(AddressEntity originAddress) {
        mCorePayload.setOriginAddress(originAddress);
        return this;
    }

    public IdleStatePayload setOriginFavorite(SerializableFavorite originFavorite) {
        mOriginFavorite = originFavorite;
        return this;
    }

    public IdleStatePayload setOriginLatLng(ViaLatLng latLng) {
        mCorePayload.setOriginLatLng(latLng);
        return this;
    }

    public IdleStatePayload setOriginPoiEntity(PoiEntity originPoiEntity) {
        mOriginPoiEntity = originPoiEntity;
        return this;
    }

    /**
     * Writes the same core polygon that both getOriginManuallySelectedPolygon and
     * getOriginSelectedPolygon read.
     */
    public void setOriginSelectedPolygon(ServicePolygon originManuallySelectedPolygon) {
        mCorePayload.setOriginManuallySelectedPolygon(originManuallySelectedPolygon);
    }

    public IdleStatePayload setOutOfZoneText(String outOfZoneText) {
        this.outOfZoneText = outOfZoneText;
        return this;
    }

    public IdleStatePayload setPassengersCount(int count) {
        mCorePayload.setPassengersCount(count);
        return this;
    }

    public IdleStatePayload setPlusOneTypesItemsCount(int plusOneTypesItemsCount) {
        this.mCorePayload.setPlusOneTypesItemsCount(plusOneTypesItemsCount);
        return this;
    }

    /**
     * Plain setter without chaining; the value appears only in toString().
     */
    public void setPlusOneTypesLoadingInTheBackground(boolean plusOneTypesLoadingInTheBackground) {
        isPlusOneTypesLoadingInTheBackground = plusOneTypesLoadingInTheBackground;
    }

    public IdleStatePayload setProposalDeeplink(ProposalDeeplinkWrapper proposalDeeplink) {
        mProposalDeeplink = proposalDeeplink;
        return this;
    }

    /**
     * dispose() resets this to false, so a readiness signal lasts only until the next dispose.
     */
    public void setReadyForProposal(boolean readyForProposal) {
        isReadyForProposal = readyForProposal;
    }

    /**
     * dispose() clears this as well, so the refresh request is one-shot.
     */
    public void setShouldRefreshFavorites(boolean shouldRefreshFavorites) {
        this.shouldRefreshFavorites = shouldRefreshFavorites;
    }

    public void setWhitelistResponse(ManualSelectionWhitelistsResponse whitelistResponse) {
        mWhitelistResponse = whitelistResponse;
    }

    public boolean shouldRefreshFavorites() {
        return shouldRefreshFavorites;
    }

    @Override
    public String toString() {
        // Includes the core and most local fields, but leaves out the suggestions and the persona
        // and refresh flags.
        return "IdleStatePayload{" +
                "mCorePayload=" + mCorePayload +
                ", outOfZoneText='" + outOfZoneText + '\'' +
                ", isInZone=" + isInZone +
                ", mManualSelectionInactiveDialogDetails=" + mManualSelectionInactiveDialogDetails +
                ", isPlusOneTypesLoadingInTheBackground=" + isPlusOneTypesLoadingInTheBackground +
                ", mWhitelistResponse=" + mWhitelistResponse +
                ", isReadyForProposal=" + isReadyForProposal +
                ", mOriginPoiEntity=" + mOriginPoiEntity +
                ", mDestinationPoiEntity=" + mDestinationPoiEntity +
                ", mOriginFavorite=" + mOriginFavorite +
                ", mDestinationFavorite=" + mDestinationFavorite +
                ", mProposalDeeplink=" + mProposalDeeplink +
                "}";
    }
}
