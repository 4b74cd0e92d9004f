/*
 * Stores per-user help state as one serializable object: a fixed user id plus two mutable fields
 * with setters.
 */
package via.rider.model;

import java.io.Serializable;

/**
 * Help information kept for a user on this device: the last ride to offer help for (-1 for
 * none) and whether the surcharge-waiver threshold notice was shown.
 */
public class SerializableUserHelpInfo implements Serializable {

    /**
     * Fixed at construction; it identifies whose help state this is.
     */
    private final long id;
    /**
     * Starts at -1, so a new object offers help for no ride until setLastRideId is called.
     */
    private long lastRideId = -1L;
    private boolean waiveSurchargeThresholdShown;

    public SerializableUserHelpInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getLastRideId() {
        return lastRideId;
    }

    public void setLastRideId(long lastRideId) {
        this.lastRideId = lastRideId;
    }

    public boolean isWaiveSurchargeThresholdShown() {
        return waiveSurchargeThresholdShown;
    }

    public void setWaiveSurchargeThresholdShown(boolean waiveSurchargeThresholdShown) {
        this.waiveSurchargeThresholdShown = waiveSurchargeThresholdShown;
    }
}
