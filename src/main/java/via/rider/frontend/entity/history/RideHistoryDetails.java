/*
 * Describes the ride behind one payment history entry. It is built once by Jackson from the
 * server's JSON and read through getters that write the same keys back. Every field is final and
 * set only in the creator. The nested support block is also Serializable, so the whole graph can
 * go through Java serialization.
 */
package via.rider.frontend.entity.history;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.person.PersonaType;
import via.rider.frontend.entity.ride.RideSupplier;

/**
 * The ride behind a payment history entry: where and when it went, who drove, how many rode, on
 * which profile, what it cost and where to get help with it. The pickup time is in seconds since
 * the epoch, 0 when unknown.
 */
public class RideHistoryDetails implements Serializable {

    /**
     * Boxed, so an absent "ride_id" stays null rather than becoming 0, and callers must check it
     * before unboxing.
     */
    private final Long mRideId;
    /**
     * Seconds as a double, so a millisecond clock needs a factor of 1000: 1.5E9 seconds is 1.5E12
     * ms. A value of 0 here means the time is unknown.
     */
    private final double mPickupTs;
    /**
     * Address lines in the order the server sends them. The constructor stores the list it is
     * given and the getter returns that same instance, so changes made through the getter reach
     * this object.
     */
    private final List<String> mOriginAddress;
    private final List<String> mDestinationAddress;
    private final String mDriverName;
    private final int mPassengersCount;
    private final PersonaType mPersonaType;
    private final RideSupplier mRideSupplier;
    private final String mRideCostStr;
    /**
     * Null when the server sends no support block, in which case there is no title or button text
     * to show.
     */
    private final LiveSupportComponent mLiveSupportComponent;
    private final String mProposalOptionsId;

    /**
     * Jackson binds each named key to its argument. Keys the JSON lacks become null for object
     * types and 0 for the primitive pickup time and passenger count, so a missing "n_passengers"
     * cannot be told apart from a count of zero.
     */
    @JsonCreator
    public RideHistoryDetails(@JsonProperty("ride_id") Long rideId,
                              @JsonProperty("pickup_ts") double pickupTs,
                              @JsonProperty("origin_address") List<String> originAddress,
                              @JsonProperty("destination_address") List<String> destinationAddress,
                              @JsonProperty("driver_name") String driverName,
                              @JsonProperty("n_passengers") int passengersCount,
                              @JsonProperty("persona_type") PersonaType personaType,
                              @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                              @JsonProperty("ride_cost_str") String rideCostStr,
                              @JsonProperty("live_support_component") LiveSupportComponent liveSupportComponent,
                              @JsonProperty("proposal_options_id") String proposalOptionsId) {
        mRideId = rideId;
        mPickupTs = pickupTs;
        mOriginAddress = originAddress;
        mDestinationAddress = destinationAddress;
        mDriverName = driverName;
        mPassengersCount = passengersCount;
        mPersonaType = personaType;
        mRideSupplier = rideSupplier;
        mRideCostStr = rideCostStr;
        mLiveSupportComponent = liveSupportComponent;
        mProposalOptionsId = proposalOptionsId;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("pickup_ts")
    public double getPickupTs() {
        return mPickupTs;
    }

    @JsonProperty("origin_address")
    public List<String> getOriginAddress() {
        return mOriginAddress;
    }

    @JsonProperty("destination_address")
    public List<String> getDestinationAddress() {
        return mDestinationAddress;
    }

    @JsonProperty("driver_name")
    public String getDriverName() {
        return mDriverName;
    }

    @JsonProperty("n_passengers")
    public int getPassengersCount() {
        return mPassengersCount;
    }

    @JsonProperty("persona_type")
    public PersonaType getPersonaType() {
        return mPersonaType;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    @JsonProperty("ride_cost_str")
    public String getRideCostStr() {
        return mRideCostStr;
    }

    @JsonProperty("live_support_component")
    public LiveSupportComponent getLiveSupportComponent() {
        return mLiveSupportComponent;
    }

    /**
     * The third-party provider option the ride was booked with, if any.
     */
    @JsonProperty("proposal_options_id")
    public String getProposalOptionsId() {
        return mProposalOptionsId;
    }

    /**
     * The "report a problem" block shown for the ride.
     */
    public static class LiveSupportComponent implements Serializable {

        private final String mTitle;
        private final String mButtonTitle;

        /**
         * Either text may be null when its key is absent. Nothing here requires the button title
         * to come with a title.
         */
        @JsonCreator
        public LiveSupportComponent(@JsonProperty("title") String title,
                                    @JsonProperty("button_title") String buttonTitle) {
            mTitle = title;
            mButtonTitle = buttonTitle;
        }

        @JsonProperty("title")
        public String getTitle() {
            return mTitle;
        }

        @JsonProperty("button_title")
        public String getButtonTitle() {
            return mButtonTitle;
        }
    }
}
