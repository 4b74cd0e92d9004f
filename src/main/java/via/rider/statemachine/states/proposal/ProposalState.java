/*
 * Implements MarkersStateInterface by passing each marker and padding call to getPayload() and
 * casting the result to Payload. A cast to Payload erases to ProposalStatePayload, so only that
 * bound is checked at runtime. A narrower mismatch shows up only where a caller uses the result as
 * its own type.
 */
package via.rider.statemachine.states.proposal;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import via.rider.model.MarkerType;
import via.rider.statemachine.payload.ProposalStatePayload;
import via.rider.statemachine.states.BaseRiderTripState;
import via.rider.statemachine.states.interfaces.MarkersStateInterface;
import via.smvvm.dimensions.DimensionType;

/**
 * Base proposal state. Payload access and the marker and padding calls go through the typed
 * payload, so each mutator returns the payload cast to this state's Payload type.
 */
public class ProposalState<Payload extends ProposalStatePayload> extends BaseRiderTripState<Payload> implements MarkersStateInterface {

    /**
     * The proposal view shows in every proposal state; the view model hides it while the help
     * actions show and in the list states.
     */
    public int getVisibility() {
        return View.VISIBLE;
    }

    /**
     * The proposal countdown and its container show by default; the view model hides them once
     * the selected proposal has no time left.
     */
    public int getProposalsProgressContainerVisibility() {
        return View.VISIBLE;
    }

    /**
     * Kept separate from the container getter, so a subclass can override the countdown and its
     * container independently.
     */
    public int getProposalsProgressVisibility() {
        return View.VISIBLE;
    }

    @Override
    public Class getPayloadClassType() {
        // Always reports the base payload class, including in subclasses whose Payload type is
        // narrower, so any proposal payload is accepted.
        return ProposalStatePayload.class;
    }

    /**
     * Every marker and padding delegate below goes through this getter, so they all act on the
     * same payload object.
     */
    @Override
    public Payload getPayload() {
        return (Payload) super.getPayload();
    }

    /**
     * Cast the same way as getPayload; the marker and padding methods use getPayload, not this
     * getter.
     */
    @Override
    public Payload getStatePayload() {
        return (Payload) super.getStatePayload();
    }

    /**
     * The marker and padding methods below call the payload without a null check, so they need a
     * payload to be set.
     */
    @Override
    public Payload removeMarker(MarkerType type) {
        // Returns what the payload's removeMarker returns, so a chained call goes on to that
        // object and not to this state.
        return (Payload) getPayload().removeMarker(type);
    }

    @Override
    public Payload setMarker(MarkerType type, LatLng latLng) {
        return (Payload) getPayload().setMarker(type, latLng);
    }

    @Override
    public LatLng getMarker(MarkerType type) {
        // Reads go to the payload without a cast, because LatLng and the marker map do not depend
        // on Payload.
        return getPayload().getMarker(type);
    }

    @Override
    public Map<MarkerType, LatLng> getMarkers() {
        return getPayload().getMarkers();
    }

    @Override
    public Payload clearMarkers() {
        return (Payload) getPayload().clearMarkers();
    }

    @Override
    public int getMapPadding(DimensionType dimensionType) {
        // Returns the payload's value unchanged; this class does not decide what an unset
        // DimensionType gives.
        return getPayload().getMapPadding(dimensionType);
    }

    @Override
    public Payload setMapPadding(DimensionType dimensionType, Integer paddingPixels) {
        return (Payload) getPayload().setMapPadding(dimensionType, paddingPixels);
    }

    @Override
    public Payload setMapPaddings(Map<DimensionType, Integer> dimensionPaddings) {
        return (Payload) getPayload().setMapPaddings(dimensionPaddings);
    }
}
