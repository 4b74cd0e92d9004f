/*
 * Carries one page of payment events together with a paging timestamp and an optional error
 * message. Jackson reads them through the annotated constructor, and the getters write them back
 * under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.history.PaymentEvent;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * A page of the payment history, newest first: its entries, the time of the last entry (seconds,
 * the cursor for the next page) and, when the history cannot be shown, a message saying why.
 */
public class RideHistoryPaymentResponse extends BaseResponse {

    private final List<PaymentEvent> mPaymentEvents;
    /**
     * A primitive double, so a missing last_event_ts reads as 0.0 under Jackson's defaults. The
     * seconds may carry a fraction, e.g. 1.5 for one and a half seconds.
     */
    private final double mLastEventTs;
    /**
     * Null when the history can be shown. When it is set, the event list may still be null or
     * empty, because nothing ties the two together.
     */
    private final String mErrorMessage;

    @JsonCreator
    public RideHistoryPaymentResponse(@JsonProperty("uuid") String uuid,
                                      @JsonProperty("payment_events") List<PaymentEvent> paymentEvents,
                                      @JsonProperty("last_event_ts") double lastEventTs,
                                      @JsonProperty("error_message") String errorMessage) {
        super(uuid);
        mPaymentEvents = paymentEvents;
        mLastEventTs = lastEventTs;
        mErrorMessage = errorMessage;
    }

    @JsonProperty("payment_events")
    public List<PaymentEvent> getPaymentEvents() {
        return mPaymentEvents;
    }

    @JsonProperty("last_event_ts")
    public double getLastEventTs() {
        return mLastEventTs;
    }

    @JsonProperty("error_message")
    public String getErrorMessage() {
        return mErrorMessage;
    }
}
