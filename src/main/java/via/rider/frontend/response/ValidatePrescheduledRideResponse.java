/*
 * An immutable reply listing the ride proposals for a scheduled request. Jackson builds it through
 * the annotated constructor with one parameter per snake_case key, and each getter carries the
 * same key, so the JSON round-trips unchanged. Nothing is checked or defaulted: a key missing from
 * the JSON leaves its field null. Lists are kept as the parsed instances, so every holder of the
 * response shares them.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.ride.RideProposal;
import via.rider.frontend.entity.ride.UnavailableProvider;
import via.rider.frontend.entity.ride.recurring.FrequencyHeader;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The proposals for a scheduled ride request: all of them and the one selected, the pricing
 * message, providers with no proposal, the texts above the list and the id of the request.
 */
public class ValidatePrescheduledRideResponse extends BaseResponse {

    /**
     * Every proposal offered, in the order parsed.
     */
    private final List<RideProposal> mProposals;
    /**
     * The selected proposal comes from its own "proposal" key; nothing here ties it to an element
     * of mProposals.
     */
    private final RideProposal mProposal;
    private final String mPricingMessage;
    /**
     * Providers that returned no proposal, kept apart from mProposals.
     */
    private final List<UnavailableProvider> mUnavailableProviders;
    /**
     * The server's id for this request, separate from the uuid that BaseResponse holds.
     */
    private final String mRequestId;
    private final String mHeaderText;
    private final String mCostDisclaimer;
    private final FrequencyHeader mFrequencyHeader;

    @JsonCreator
    public ValidatePrescheduledRideResponse(@JsonProperty("uuid") String uuid,
                                            @JsonProperty("proposals") List<RideProposal> proposals,
                                            @JsonProperty("proposal") RideProposal proposal,
                                            @JsonProperty("pricing_message") String pricingMessage,
                                            @JsonProperty("unavailable_providers") List<UnavailableProvider> unavailableProviders,
                                            @JsonProperty("request_id") String requestId,
                                            @JsonProperty("header_text") String headerText,
                                            @JsonProperty("cost_disclaimer") String costDisclaimer,
                                            @JsonProperty("frequency_header") FrequencyHeader frequencyHeader) {
        super(uuid);
        mProposals = proposals;
        mProposal = proposal;
        mPricingMessage = pricingMessage;
        mUnavailableProviders = unavailableProviders;
        mRequestId = requestId;
        mHeaderText = headerText;
        mCostDisclaimer = costDisclaimer;
        mFrequencyHeader = frequencyHeader;
    }

    @JsonProperty("proposals")
    public List<RideProposal> getProposals() {
        // Returns the stored list itself, so a caller that changes it changes what every later
        // call sees.
        return mProposals;
    }

    @JsonProperty("proposal")
    public RideProposal getProposal() {
        return mProposal;
    }

    @JsonProperty("pricing_message")
    public String getPricingMessage() {
        return mPricingMessage;
    }

    @JsonProperty("unavailable_providers")
    public List<UnavailableProvider> getUnavailableProviders() {
        return mUnavailableProviders;
    }

    @JsonProperty("request_id")
    public String getRequestId() {
        return mRequestId;
    }

    @JsonProperty("header_text")
    public String getHeaderText() {
        return mHeaderText;
    }

    @JsonProperty("cost_disclaimer")
    public String getCostDisclaimer() {
        return mCostDisclaimer;
    }

    @JsonProperty("frequency_header")
    public FrequencyHeader getFrequencyHeader() {
        return mFrequencyHeader;
    }
}
