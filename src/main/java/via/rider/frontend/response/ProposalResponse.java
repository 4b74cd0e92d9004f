/*
 * Holds the proposals for one ride request. It is built with a plain constructor, and because
 * nothing here carries Jackson annotations it is not read from JSON directly. Ten values are fixed
 * at construction. The header text, cost disclaimer and frequency header are set afterwards
 * through setters and stay null until then, so readers must allow for them being absent.
 */
package via.rider.frontend.response;

import java.util.List;

import via.rider.frontend.entity.ride.RideProposal;
import via.rider.frontend.entity.ride.RideProposalContainer;
import via.rider.frontend.entity.ride.UnavailableProvider;
import via.rider.frontend.entity.ride.recurring.FrequencyHeader;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The proposals of a ride request as the proposal list shows them, built on the client from the
 * server's answer: the selected proposal, the wrapped proposals, texts around the list, the
 * currency, providers with no proposal and the id of the request.
 */
public class ProposalResponse extends BaseResponse {

    private final RideProposal mProposal;
    private final List<RideProposalContainer> mProposals;
    private final String mMessage;
    private final String mPricingMessage;
    private final String mCurrencyCode;
    /**
     * Stored without any range check against mProposals, so readers should confirm it lies within
     * 0 to size minus 1 before indexing.
     */
    private final int mSelectedIndex;
    private final String mTitle;
    private final String mSubTitle;
    private final List<UnavailableProvider> mUnavailableProviders;
    private final String mRequestId;
    /**
     * Not final: this and the next two fields are filled in after construction through the setters
     * below, and are null until a setter runs.
     */
    private String mHeaderText;
    private String mCostDisclaimer;
    private FrequencyHeader mFrequencyHeader;

    public ProposalResponse(String uuid,
                            RideProposal proposal,
                            List<RideProposalContainer> proposals,
                            String message,
                            String pricingMessage,
                            String currencyCode,
                            int selectedIndex,
                            String title,
                            String subTitle,
                            List<UnavailableProvider> unavailableProviders,
                            String requestId) {
        super(uuid);
        mProposal = proposal;
        mProposals = proposals;
        mMessage = message;
        mPricingMessage = pricingMessage;
        mCurrencyCode = currencyCode;
        mSelectedIndex = selectedIndex;
        mTitle = title;
        mSubTitle = subTitle;
        mUnavailableProviders = unavailableProviders;
        mRequestId = requestId;
    }

    /**
     * The single proposal of an older-style answer; used when {@link #getProposals()} is empty.
     */
    public RideProposal getProposal() {
        return mProposal;
    }

    /**
     * Returns the list given to the constructor, which may be null or empty.
     */
    public List<RideProposalContainer> getProposals() {
        return mProposals;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getPricingMessage() {
        return mPricingMessage;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public List<UnavailableProvider> getUnavailableProviders() {
        return mUnavailableProviders;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    /**
     * Overwrites any earlier value, and passing null clears it.
     */
    public void setHeaderText(String headerText) {
        mHeaderText = headerText;
    }

    public String getCostDisclaimer() {
        return mCostDisclaimer;
    }

    public void setCostDisclaimer(String costDisclaimer) {
        mCostDisclaimer = costDisclaimer;
    }

    public FrequencyHeader getFrequencyHeader() {
        return mFrequencyHeader;
    }

    public void setFrequencyHeader(FrequencyHeader frequencyHeader) {
        mFrequencyHeader = frequencyHeader;
    }
}
