/*
 * The fee sits in a nested Cancellation object built from the "cancellation" JSON object, so
 * reading it takes two steps, and Jackson binds both levels through annotated constructors.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * What cancelling a ride would cost.
 */
public class GetCancellationDetailsResponse extends BaseResponse {

    /**
     * Null when the "cancellation" field is absent, so getCancellation().getCancellationFee()
     * throws NullPointerException in that case.
     */
    private final Cancellation mCancellation;

    @JsonCreator
    public GetCancellationDetailsResponse(@JsonProperty("uuid") String uuid,
                                          @JsonProperty("cancellation") Cancellation cancellation) {
        super(uuid);
        mCancellation = cancellation;
    }

    @JsonProperty("cancellation")
    public Cancellation getCancellation() {
        return mCancellation;
    }

    /**
     * The cancellation fee, as display text, and why it is charged.
     */
    public static class Cancellation implements java.io.Serializable {

        /**
         * Kept as text and shown as sent; no amount is parsed or computed from it here.
         */
        private final String mCancellationFee;
        private final String mFeeExplanation;

        /**
         * Both texts are bound by name and may be null independently of each other.
         */
        @JsonCreator
        public Cancellation(@JsonProperty("cancellation_fee") String cancellationFee,
                            @JsonProperty("fee_explanation") String feeExplanation) {
            mCancellationFee = cancellationFee;
            mFeeExplanation = feeExplanation;
        }

        @JsonProperty("cancellation_fee")
        public String getCancellationFee() {
            return mCancellationFee;
        }

        @JsonProperty("fee_explanation")
        public String getFeeExplanation() {
            return mFeeExplanation;
        }
    }
}
