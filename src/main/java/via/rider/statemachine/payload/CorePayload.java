/*
 * Holds the ride-request screen state that the states share: origin and destination coordinates
 * and addresses, passenger count, map paddings, trip markers, camera zoom, bottom sheet state, and
 * the dialog and payment payloads. Some setters return this so calls can be chained, e.g.
 * setOriginLatLng(a).setOriginAddress(b). Setting the destination coordinate also pushes it to the
 * OriginDestinationRepository singleton, which keeps that repository in step with this object. The
 * constructor creates the padding and marker maps, and no method here reassigns them; they are
 * changed in place.
 */
package via.rider.statemachine.payload;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import via.rider.features.common.repository.OriginDestinationRepository;
import via.rider.features.service_area.model.ServicePolygon;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.AddressEntity;
import via.rider.model.MarkerType;
import via.rider.model.SerializableSuggestion;
import via.rider.statemachine.AnimatedVisibility;
import via.smvvm.dimensions.DimensionType;
import via.smvvm.payload.AlertDialogPayload;

public class CorePayload
{
    private static final ViaLogger LOGGER =
            ViaLogger.getLogger(CorePayload.class);

    /**
     * The annotation makes Jackson include this private field under the given JSON key.
     */
    @JsonProperty("isOriginManuallySelected")
    private boolean mIsOriginManuallySelected;
    @JsonProperty("isDestinationManuallySelected")
    private boolean mIsDestinationManuallySelected;
    private ViaLatLng mCurrentMapLocation;
    private ViaLatLng mOriginLatLng;
    private ViaLatLng mDestinationLatLng;
    private AddressEntity mOriginAddress;
    private AddressEntity mDestinationAddress;
    /**
     * This is the raw stored count; getPassengersCount reads it and raises anything below 1 to 1.
     */
    private int mPassengersCount;
    private int mPlusOneTypesItemsCount;
    private AnimatedVisibility mCurrentLocationButtonVisibility;
    private ViaLatLng mLastUserLocation;
    /**
     * Holds padding per map side; a side that was never set reads as 0 through getMapPadding.
     */
    private Map<DimensionType, Integer> mMapPaddings;
    /**
     * Holds one point per marker type; putting a type again replaces its point.
     */
    private Map<MarkerType, LatLng> mTripMarkers;
    private AlertDialogPayload mAlertDialogPayload;
    private PaymentViewPayload mPaymentViewPayload;
    @JsonProperty("keyboardOpen")
    private boolean mKeyboardOpen;
    @JsonProperty("cameraZoomLevel")
    private float mCameraZoomLevel;
    /**
     * Holds a BottomSheetBehavior state constant, which the isBottomSheet helpers compare against.
     */
    private int mBottomSheetState;
    private SerializableSuggestion mSelectedDestinationSuggestion;
    private SerializableSuggestion mSelectedOriginSuggestion;
    private ServicePolygon mOriginManuallySelectedPolygon;
    private ServicePolygon mDestinationManuallySelectedPolygon;
    @JsonProperty("helpSupportActionsVisible")
    private boolean mHelpSupportActionsVisible;

    /**
     * Sets the defaults: one passenger, zoom 17, an invisible location button and a collapsed
     * bottom sheet. It also creates empty maps so that padding and marker lookups work before
     * anything is set.
     */
    public CorePayload()
    {
        mPassengersCount = 1;
        mPlusOneTypesItemsCount = 0;
        mCurrentLocationButtonVisibility = AnimatedVisibility.INVISIBLE;
        mMapPaddings = new HashMap<>();
        mTripMarkers = new HashMap<>();
        mCameraZoomLevel = 17f;
        mBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
    }

    /**
     * Empties the marker map in place and returns this for chaining.
     */
    public CorePayload clearMarkers()
    {
        mTripMarkers.clear();
        return this;
    }

    /**
     * Compares through the getters listed below. Bottom sheet state, plus-one count, selected
     * suggestions and the manually selected polygons are not compared. Passenger count goes
     * through its clamped getter, so stored values 0 and 1 compare equal.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }

        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // CorePayload.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final CorePayload that = (CorePayload) o;
        // Float.compare treats two NaN zoom levels as equal and tells 0.0 apart from -0.0.
        return !(isOriginManuallySelected() != that.isOriginManuallySelected() ||
                isDestinationManuallySelected() != that.isDestinationManuallySelected() ||
                getPassengersCount() != that.getPassengersCount() ||
                isKeyboardOpen() != that.isKeyboardOpen() ||
                Float.compare(that.getCameraZoomLevel(), getCameraZoomLevel()) != 0 ||
                !Objects.equals(getCurrentMapLocation(), that.getCurrentMapLocation()) ||
                !Objects.equals(getOriginLatLng(), that.getOriginLatLng()) ||
                !Objects.equals(getDestinationLatLng(), that.getDestinationLatLng()) ||
                !Objects.equals(getOriginAddress(), that.getOriginAddress()) ||
                !Objects.equals(getDestinationAddress(), that.mDestinationAddress) ||
                getCurrentLocationButtonVisibility() !=
                        that.getCurrentLocationButtonVisibility() ||
                !Objects.equals(getLastUserLocation(), that.getLastUserLocation()) ||
                !Objects.equals(getMapPaddings(), that.getMapPaddings()) ||
                !Objects.equals(getMarkers(), that.getMarkers()) ||
                !Objects.equals(getAlertDialogPayload(), that.getAlertDialogPayload()) ||
                !Objects.equals(getPaymentViewPayload(), that.getPaymentViewPayload()) ||
                !Objects.equals(isOriginManuallySelected(), that.isOriginManuallySelected()) ||
                !Objects.equals(
                        isDestinationManuallySelected(),
                        that.isDestinationManuallySelected()) ||
                !Objects.equals(
                        isHelpSupportActionsVisible(),
                        that.isHelpSupportActionsVisible()));
    }

    public AlertDialogPayload getAlertDialogPayload()
    {
        return mAlertDialogPayload;
    }

    public int getBottomSheetState()
    {
        return mBottomSheetState;
    }

    @JsonProperty("cameraZoomLevel")
    public float getCameraZoomLevel()
    {
        return mCameraZoomLevel;
    }

    public AnimatedVisibility getCurrentLocationButtonVisibility()
    {
        return mCurrentLocationButtonVisibility;
    }

    public @Nullable
    ViaLatLng getCurrentMapLocation()
    {
        return mCurrentMapLocation;
    }

    public AddressEntity getDestinationAddress()
    {
        return mDestinationAddress;
    }

    public ViaLatLng getDestinationLatLng()
    {
        return mDestinationLatLng;
    }

    public ServicePolygon getDestinationManuallySelectedPolygon()
    {
        return mDestinationManuallySelectedPolygon;
    }

    public ViaLatLng getLastUserLocation()
    {
        return mLastUserLocation;
    }

    /**
     * Returns 0 for a side with no entry. For example, with one side set to 24, that side reads 24
     * and every other side reads 0.
     */
    public int getMapPadding(DimensionType dimensionType)
    {
        if (mMapPaddings.containsKey(dimensionType))
        {
            return mMapPaddings.get(dimensionType);
        }
        return 0;
    }

    public Map<DimensionType, Integer> getMapPaddings()
    {
        return mMapPaddings;
    }

    @JsonIgnore
    public LatLng getMarker(MarkerType key)
    {
        return mTripMarkers.get(key);
    }

    public Map<MarkerType, LatLng> getMarkers()
    {
        return mTripMarkers;
    }

    public AddressEntity getOriginAddress()
    {
        return mOriginAddress;
    }

    public ViaLatLng getOriginLatLng()
    {
        return mOriginLatLng;
    }

    public ServicePolygon getOriginManuallySelectedPolygon()
    {
        return mOriginManuallySelectedPolygon;
    }

    /**
     * Never returns less than 1: a stored 0 or -2 reads as 1, and a stored 3 reads as 3.
     */
    public int getPassengersCount()
    {
        return Math.max(mPassengersCount, 1);
    }

    public PaymentViewPayload getPaymentViewPayload()
    {
        return mPaymentViewPayload;
    }

    public int getPlusOneTypesItemsCount()
    {
        return mPlusOneTypesItemsCount;
    }

    public SerializableSuggestion getSelectedDestinationSuggestion()
    {
        return mSelectedDestinationSuggestion;
    }

    public SerializableSuggestion getSelectedOriginSuggestion()
    {
        return mSelectedOriginSuggestion;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(
                mIsOriginManuallySelected,
                mIsDestinationManuallySelected,
                mCurrentMapLocation,
                mOriginLatLng,
                mDestinationLatLng,
                mOriginAddress,
                mDestinationAddress,
                mPassengersCount,
                mCurrentLocationButtonVisibility,
                mLastUserLocation,
                mMapPaddings,
                mTripMarkers,
                mAlertDialogPayload,
                mPaymentViewPayload,
                mKeyboardOpen,
                mCameraZoomLevel,
                mOriginManuallySelectedPolygon,
                mDestinationManuallySelectedPolygon,
                mHelpSupportActionsVisible);
    }

    /**
     * Each helper compares the stored int with one distinct BottomSheetBehavior constant, so at
     * most one of the three can be true at a time.
     */
    public boolean isBottomSheetCollapsed()
    {
        return getBottomSheetState() == BottomSheetBehavior.STATE_COLLAPSED;
    }

    public boolean isBottomSheetDragging()
    {
        return getBottomSheetState() == BottomSheetBehavior.STATE_DRAGGING;
    }

    public boolean isBottomSheetExpanded()
    {
        return getBottomSheetState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public boolean isDestinationManuallySelected()
    {
        return mIsDestinationManuallySelected;
    }

    public boolean isHelpSupportActionsVisible()
    {
        return mHelpSupportActionsVisible;
    }

    @JsonProperty("isKeyboardOpen")
    public boolean isKeyboardOpen()
    {
        return mKeyboardOpen;
    }

    public boolean isOriginManuallySelected()
    {
        return mIsOriginManuallySelected;
    }

    /**
     * Removing a type that has no point changes nothing; the method returns this for chaining.
     */
    public CorePayload removeMarker(MarkerType key)
    {
        mTripMarkers.remove(key);
        return this;
    }

    public void setAlertDialogPayload(AlertDialogPayload alertDialogPayload)
    {
        mAlertDialogPayload = alertDialogPayload;
    }

    /**
     * Has no range check, so any int is stored. If the value matches none of the three constants,
     * every isBottomSheet helper returns false.
     */
    public void setBottomSheetState(int bottomSheetState)
    {
        mBottomSheetState = bottomSheetState;
    }

    public void setCameraZoomLevel(float cameraZoomLevel)
    {
        mCameraZoomLevel = cameraZoomLevel;
    }

    public CorePayload setCurrentMapLocation(ViaLatLng currentMapLocation)
    {
        mCurrentMapLocation = currentMapLocation;
        return this;
    }

    public CorePayload setDestinationAddress(AddressEntity destinationAddress)
    {
        mDestinationAddress = destinationAddress;
        return this;
    }

    /**
     * Unlike setOriginLatLng, this also passes the same value, even null, to the
     * OriginDestinationRepository singleton, so every destination change made here reaches that
     * repository.
     */
    public CorePayload setDestinationLatLng(ViaLatLng destinationLatLng)
    {
        mDestinationLatLng = destinationLatLng;
        OriginDestinationRepository.getInstance().setDestination(destinationLatLng);
        return this;
    }

    public void setDestinationManuallySelectedPolygon(ServicePolygon destinationManuallySelectedPolygon)
    {
        mDestinationManuallySelectedPolygon = destinationManuallySelectedPolygon;
    }

    public void setIsDestinationManuallySelected(boolean isDestinationManuallySelected)
    {
        mIsDestinationManuallySelected = isDestinationManuallySelected;
    }

    public void setIsHelpSupportActionsVisible(boolean isHelpSupportActionsVisible)
    {
        mHelpSupportActionsVisible = isHelpSupportActionsVisible;
    }

    public void setIsOriginManuallySelected(final boolean isOriginManuallySelected)
    {
        mIsOriginManuallySelected = isOriginManuallySelected;
    }

    public void setKeyboardOpen(boolean keyboardOpen)
    {
        mKeyboardOpen = keyboardOpen;
    }

    public CorePayload setLastUserLocation(ViaLatLng lastUserLocation)
    {
        mLastUserLocation = lastUserLocation;

        return this;
    }

    /**
     * Overwrites the padding for one side and leaves every other side as it was.
     */
    public CorePayload setMapPadding(DimensionType dimensionType, Integer value)
    {
        mMapPaddings.put(dimensionType, value);
        return this;
    }

    /**
     * Merges rather than replaces. Sides in the argument overwrite the current values, sides
     * missing from it keep theirs, and a null or empty map changes nothing. For example, current
     * {a=10, b=20} merged with {b=5} gives {a=10, b=5}.
     */
    public CorePayload setMapPaddings(Map<DimensionType, Integer> mapPaddings)
    {
        if (mapPaddings != null && !mapPaddings.isEmpty())
        {
            for (DimensionType key : mapPaddings.keySet())
            {
                mMapPaddings.put(key, mapPaddings.get(key));
            }
        }
        return this;
    }

    /**
     * Replaces any point already stored for this marker type.
     */
    public CorePayload setMarker(MarkerType key, LatLng markerPoint)
    {
        mTripMarkers.put(key, markerPoint);
        return this;
    }

    public CorePayload setOriginAddress(AddressEntity originAddress)
    {
        mOriginAddress = originAddress;
        return this;
    }

    public CorePayload setOriginLatLng(ViaLatLng originLatLng)
    {
        mOriginLatLng = originLatLng;
        return this;
    }

    public void setOriginManuallySelectedPolygon(ServicePolygon originManuallySelectedPolygon)
    {
        mOriginManuallySelectedPolygon = originManuallySelectedPolygon;
    }

    /**
     * Stores the value without clamping; the floor of 1 is applied only when it is read.
     */
    public CorePayload setPassengersCount(int mPassengersCount)
    {
        this.mPassengersCount = mPassengersCount;
        return this;
    }

    public void setPaymentViewPayload(PaymentViewPayload paymentViewPayload)
    {
        mPaymentViewPayload = paymentViewPayload;
    }

    public CorePayload setPlusOneTypesItemsCount(int mPlusOneTypesItemsCount)
    {
        this.mPlusOneTypesItemsCount = mPlusOneTypesItemsCount;
        return this;
    }

    public void setSelectedDestinationSuggestion(SerializableSuggestion selectedDestinationSuggestion)
    {
        mSelectedDestinationSuggestion = selectedDestinationSuggestion;
    }

    public void setSelectedOriginSuggestion(SerializableSuggestion selectedOriginSuggestion)
    {
        mSelectedOriginSuggestion = selectedOriginSuggestion;
    }

    /**
     * Prints the raw field values, including the unclamped passenger count and both selected
     * suggestions.
     */
    @NotNull
    @Override
    public String toString()
    {
        return "CorePayload{" +
                "  mIsOriginManuallySelected=" + mIsOriginManuallySelected +
                "' mBottomSheetState=" + mBottomSheetState +
                ", mIsDestinationManuallySelected=" + mIsDestinationManuallySelected +
                ", mCurrentMapLocation=" + mCurrentMapLocation +
                ", mOriginLatLng=" + mOriginLatLng +
                ", mDestinationLatLng=" + mDestinationLatLng +
                ", mOriginAddress=" + mOriginAddress +
                ", mDestinationAddress=" + mDestinationAddress +
                ", mPassengersCount=" + mPassengersCount +
                ", mPlusOneTypesItemsCount=" + mPlusOneTypesItemsCount +
                ", mCurrentLocationButtonVisibility=" + mCurrentLocationButtonVisibility +
                ", mLastUserLocation=" + mLastUserLocation +
                ", mMapPaddings=" + mMapPaddings +
                ", mTripMarkers=" + mTripMarkers +
                ", mAlertDialogPayload=" + mAlertDialogPayload +
                ", mPaymentViewPayload=" + mPaymentViewPayload +
                ", mKeyboardOpen=" + mKeyboardOpen +
                ", mCameraZoomLevel=" + mCameraZoomLevel +
                ", mOriginSelectedPolygon=" + mOriginManuallySelectedPolygon +
                ", mDestinationSelectedPolygon=" + mDestinationManuallySelectedPolygon +
                ", mSelectedOriginSuggestion=" + mSelectedOriginSuggestion +
                ", mSelectedDestinationSuggestion=" + mSelectedDestinationSuggestion +
                ", mHelpSupportActionsVisible=" + mHelpSupportActionsVisible +
                '}';
    }
}
