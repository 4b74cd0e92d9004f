/*
 * Body for fetching subscription events. It pairs a start timestamp and an event count with the
 * base identity, city and client details, and always marks subscription events as supported. The
 * getters send these values as start_ts, number_of_events and support_subscription_events.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * SubscriptionEventsRequest.
 */
public class SubscriptionEventsRequest extends BaseRequestBody {
    private final boolean mSupportSubscription;
    /**
     * Count and start time are primitive int and double, so they are always sent as numbers, never
     * as null.
     */
    private int mCount;
    private double mStartTs;

    /**
     * ctor.
     *
     * @param whosAsking   {@link WhoAmI}.
     * @param clientDetails   {@link ClientInfo}.
     * @param startTs      timestamp.
     * @param count        how much events.
     * @param cityId       city id.
     */
    @JsonCreator
    public SubscriptionEventsRequest(
            @JsonProperty(value = "whos_asking") WhoAmI whosAsking,
            @JsonProperty(value = "client_details") ClientInfo clientDetails,
            @JsonProperty(value = "start_ts") double startTs,
            @JsonProperty(value = "number_of_events") int count,
            @JsonProperty(value = "city_id") Long cityId) {
        super(whosAsking, cityId, clientDetails);
        // Set here rather than taken from the caller, so it is true for every request of this
        // type.
        mSupportSubscription = true;

        mStartTs = startTs;
        mCount = count;
    }

    @JsonProperty("number_of_events")
    public int getCount() {
        return mCount;
    }

    @JsonProperty("start_ts")
    public double getStartTs() {
        return mStartTs;
    }

    @JsonProperty("support_subscription_events")
    public boolean isSupportSubscription() {
        return mSupportSubscription;
    }
}
