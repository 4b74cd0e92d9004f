/*
 * Holds one ride endpoint, parsed once from JSON by the annotated constructor and then read
 * through getters. Every field is final, so an instance never changes after parsing. The
 * constructor parameters and the getters carry the same property names, so writing an instance
 * back to JSON produces the keys it was read from.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.location.UserVisibleLocation;

/**
 * The pickup or drop-off of a ride: where it happens, when it is expected (seconds since the
 * epoch), how it is described and how far the rider walks to or from it.
 */
public class RideTask implements Serializable {

    private final UserVisibleLocation mLocation;
    /**
     * A boxed Double, so a missing eta_ts stays null instead of turning into 0.
     */
    private final Double mEtaTime;
    /**
     * A Long while eta_ts is a Double, so one of the two ETAs must be converted before they can be
     * compared.
     */
    private final Long mInternalEta;
    private final String mEtaDescription;
    /**
     * A primitive, so under Jackson's default settings an absent or null walking_distance becomes
     * 0, and no value looks the same as no walk.
     */
    private final int mWalkingDistanceInMeters;

    @JsonCreator
    public RideTask(@JsonProperty("location") UserVisibleLocation location,
                    @JsonProperty("eta_ts") Double etaTime,
                    @JsonProperty("internal_eta_ts") Long internalEta,
                    @JsonProperty("eta_description") String etaDescription,
                    @JsonProperty("walking_distance") int walkingDistanceInMeters) {
        mLocation = location;
        mEtaTime = etaTime;
        mInternalEta = internalEta;
        mEtaDescription = etaDescription;
        mWalkingDistanceInMeters = walkingDistanceInMeters;
    }

    @JsonProperty("location")
    public UserVisibleLocation getLocation() {
        return mLocation;
    }

    /**
     * The ETA communicated to the rider.
     */
    @JsonProperty("eta_ts")
    public Double getEtaTime() {
        return mEtaTime;
    }

    /**
     * The server's own ETA, used when no communicated ETA is given.
     */
    @JsonProperty("internal_eta_ts")
    public Long getInternalEta() {
        return mInternalEta;
    }

    @JsonProperty("eta_description")
    public String getEtaDescription() {
        return mEtaDescription;
    }

    @JsonProperty("walking_distance")
    public int getWalkingDistanceInMeters() {
        return mWalkingDistanceInMeters;
    }
}
