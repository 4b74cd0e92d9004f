/*
 * Sends a tip for one ride, as an amount in cents or a percentage, with an optional payment nonce;
 * the constructor stores these and hands the rider and client values to the base class. The city
 * is never set: the constructor always passes null for it, and the creator has no city_id
 * parameter. Each tip value is written only when non-null, so a caller that sets just one sends
 * just that key.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.NonceDetails;

/**
 * Body of a tip for a ride: an amount in cents, or a percentage of the fare.
 */
public class TippingBody extends BaseRequestBody {

    @JsonProperty("ride_id")
    private final Long mRideId;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("tip_value_in_cents")
    private final Integer mTipValueInCents;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("tip_percentage")
    private final Integer mTipPercentage;

    /**
     * The card to charge; left out when the default one is used.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    private final NonceDetails mNonceDetails;

    /**
     * Both tip values are Integer, third and fifth, so putting one in the other's place still
     * compiles.
     */
    @JsonCreator
    public TippingBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                       @JsonProperty("ride_id") final Long rideId,
                       @JsonProperty("tip_value_in_cents") final Integer tipValueInCents,
                       @JsonProperty("client_details") final ClientInfo clientInfo,
                       @JsonProperty("tip_percentage") final Integer tipPercentage,
                       @JsonProperty("nonce_details") final NonceDetails nonceDetails) {
        super(whoAmI, null, clientInfo);
        mRideId = rideId;
        // This class accepts both tip values, either or neither, so choosing one is up to the
        // caller; for example, 500 cents with a null percentage sends tip_value_in_cents 500 and
        // no tip_percentage key.
        mTipValueInCents = tipValueInCents;
        mTipPercentage = tipPercentage;
        mNonceDetails = nonceDetails;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("tip_value_in_cents")
    public Integer getTipValueInCents() {
        return mTipValueInCents;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("tip_percentage")
    public Integer getTipPercentage() {
        return mTipPercentage;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    public NonceDetails getNonceDetails() {
        return mNonceDetails;
    }
}
