/*
 * Base idle-screen state that answers the view layer's visibility questions with fixed values for
 * the address bar, the origin and destination buttons, the address rows and the geodesic lines. It
 * reads the bottom sheet position from the payload for its collapsed and expanded checks. Marker
 * and map-padding calls go to the payload, and their results are cast back to the state's payload
 * type so callers keep the concrete subtype. SetDestinationState and SetOriginState extend it and
 * override only the answers that differ, so a change here reaches both unless they override that
 * method.
 */
package via.rider.statemachine.states.idle;

import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Map;

import via.rider.components.components.CustomMapView;
import via.rider.model.MarkerType;
import via.rider.statemachine.AnimatedVisibility;
import via.rider.statemachine.payload.IdleStatePayload;
import via.rider.statemachine.states.BaseRiderTripState;
import via.rider.statemachine.states.interfaces.IdleStateInterface;
import via.rider.statemachine.states.interfaces.MarkersStateInterface;
import via.smvvm.dimensions.DimensionType;
import via.statemachine.utils.ObjectUtils;

public class IdleState<Paylod extends IdleStatePayload> extends BaseRiderTripState<Paylod> implements IdleStateInterface<Paylod>, MarkersStateInterface {

    @Override
    public AnimatedVisibility getAddressesViewVisibility() {
        return AnimatedVisibility.ANIMATE_VISIBLE;
    }

    @Override
    public AnimatedVisibility getDestinationButtonVisibility() {
        return AnimatedVisibility.ANIMATE_INVISIBLE;
    }

    @Override
    public AnimatedVisibility getOriginButtonVisibility() {
        return AnimatedVisibility.ANIMATE_INVISIBLE;
    }

    /**
     * In plain idle only the destination row shows; the origin row, both read-only rows and the
     * describe rows stay GONE.
     */
    @Override
    public int getOriginAddressVisibility() {
        return View.GONE;
    }

    @Override
    public int getDestinationAddressVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getReadOnlyDestinationAddressVisibility() {
        return View.GONE;
    }

    @Override
    public int getReadOnlyOriginAddressVisibility() {
        return View.GONE;
    }

    /**
     * Both geodesic line actions are HIDE here, and SetDestinationState and SetOriginState inherit
     * them unchanged.
     */
    @Nullable
    @Override
    public CustomMapView.GeodesicLineAction getOriginPickupGeodesicLineAction() {
        return CustomMapView.GeodesicLineAction.HIDE;
    }

    @Nullable
    @Override
    public CustomMapView.GeodesicLineAction getOriginDestinationGeodesicLineAction() {
        return CustomMapView.GeodesicLineAction.HIDE;
    }

    @Override
    public int getDescribeDestinationAddressVisibility() {
        return View.GONE;
    }

    public int getDescribeOriginAddressVisibility() {
        return View.GONE;
    }

    public boolean getSetDestinationButtonEnabled() {
        return true;
    }

    public boolean getSetOriginButtonEnabled() {
        return true;
    }

    /**
     * Compares the payload's core bottom sheet state with BottomSheetBehavior.STATE_COLLAPSED. The
     * fallback passed to resolveOrElse is true, so a value that cannot be resolved counts as
     * collapsed.
     */
    public boolean isBottomSheetCollapsed() {
        return ObjectUtils.resolveOrElse(() -> BottomSheetBehavior.STATE_COLLAPSED == getPayload().getCorePayload().getBottomSheetState(), true);
    }

    /**
     * Mirrors the collapsed check but with false as the fallback, so an unresolved sheet never
     * counts as expanded. A half-expanded or dragging sheet is neither collapsed nor expanded.
     */
    public boolean isBottomSheetExpanded() {
        return ObjectUtils.resolveOrElse(() -> BottomSheetBehavior.STATE_EXPANDED == getPayload().getCorePayload().getBottomSheetState(), false);
    }

    public int getMapMarkerProgressAnimationVisibility() {
        return View.GONE;
    }

    /**
     * Gives false when there is no payload and otherwise lets the payload decide;
     * SetDestinationState hides the addresses view once this is true.
     */
    public boolean isReadyForProposal()
    {
        return getPayload() != null && getPayload().isReadyForProposal();
    }

    /**
     * Returns the base IdleStatePayload class whatever the type parameter is.
     */
    @Override
    public Class getPayloadClassType() {
        return IdleStatePayload.class;
    }

    @Override
    public Paylod getPayload() {
        return (Paylod) super.getPayload();
    }

    @Override
    public Paylod getStatePayload() {
        return (Paylod) super.getStatePayload();
    }

    /**
     * The marker methods call the payload directly, so a payload must already be set; the payload
     * each one returns is cast to Paylod.
     */
    @Override
    public Paylod removeMarker(MarkerType type) {
        return (Paylod) getPayload().removeMarker(type);
    }

    @Override
    public Paylod setMarker(MarkerType type, LatLng latLng) {
        return (Paylod) getPayload().setMarker(type, latLng);
    }

    @Override
    public LatLng getMarker(MarkerType type) {
        return getPayload().getMarker(type);
    }

    @Override
    public Map<MarkerType, LatLng> getMarkers() {
        return getPayload().getMarkers();
    }

    @Override
    public Paylod clearMarkers() {
        return (Paylod) getPayload().clearMarkers();
    }

    /**
     * Padding is kept per DimensionType in the payload; setMapPadding sets one dimension, while
     * setMapPaddings passes a whole map at once.
     */
    @Override
    public int getMapPadding(DimensionType dimensionType) {
        return getPayload().getMapPadding(dimensionType);
    }

    @Override
    public Paylod setMapPadding(DimensionType dimensionType, Integer paddingPixels) {
        return (Paylod) getPayload().setMapPadding(dimensionType, paddingPixels);
    }

    @Override
    public Paylod setMapPaddings(Map<DimensionType, Integer> dimensionPaddings) {
        return (Paylod) getPayload().setMapPaddings(dimensionPaddings);
    }
}
