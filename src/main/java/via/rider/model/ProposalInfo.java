/*
 * Holds the inputs of one proposal request as immutable values, set once in the constructor and
 * read through getters.
 */
package via.rider.model;

import via.rider.frontend.entity.location.EnteredLocation;

/**
 * What a proposal request was made for: where from and to (as entered), for how many passengers,
 * and the short addresses shown for both ends.
 */
public class ProposalInfo {

    private final EnteredLocation mOrigin;
    private final EnteredLocation mDestination;
    /**
     * A plain int, so unlike the link's passenger count it cannot be null.
     */
    private final int mPassengersCount;
    private final String mOriginAddress;
    private final String mDestinationAddress;

    /**
     * Values are stored as given, with no null or range checks; the addresses are the display
     * texts kept beside the entered locations.
     */
    public ProposalInfo(EnteredLocation origin, EnteredLocation destination, int passengersCount,
                        String originAddress, String destinationAddress) {
        mOrigin = origin;
        mDestination = destination;
        mPassengersCount = passengersCount;
        mOriginAddress = originAddress;
        mDestinationAddress = destinationAddress;
    }

    public EnteredLocation getOrigin() {
        return mOrigin;
    }

    public EnteredLocation getDestination() {
        return mDestination;
    }

    public int getPassengersCount() {
        return mPassengersCount;
    }

    public String getOriginAddress() {
        return mOriginAddress;
    }

    public String getDestinationAddress() {
        return mDestinationAddress;
    }
}
