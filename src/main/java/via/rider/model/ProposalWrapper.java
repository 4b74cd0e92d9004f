/*
 * Lets one list hold proposals and non-proposal rows in a single type: the proposal constructor
 * sets the container and selection, while the empty constructor plus one setter marks a header,
 * unavailable provider or disclaimer row. Each isX check only tests its own field for null.
 */
package via.rider.model;

import androidx.annotation.Nullable;

import via.rider.frontend.entity.ride.RideProposalContainer;
import via.rider.frontend.entity.ride.UnavailableProvider;
import via.rider.frontend.entity.ride.recurring.FrequencyHeader;

/**
 * A row of the proposals list: a proposal (which may be the selected one), or one of the rows
 * shown with them: the frequency header, a provider that has no offer, or the cost disclaimer.
 */
public class ProposalWrapper {

    @Nullable
    private RideProposalContainer mContainer;
    /**
     * Mutable so the selection can move between rows without rebuilding them.
     */
    private boolean mSelected;
    @Nullable
    private UnavailableProvider mUnavailableProvider;
    @Nullable
    private FrequencyHeader mFrequencyHeader;
    @Nullable
    private String mCostDisclaimer;

    /**
     * A row that is not a proposal; one of the setters tells which.
     */
    public ProposalWrapper() {
    }

    /**
     * The container may be null; such a row answers false to every isX check.
     */
    public ProposalWrapper(@Nullable RideProposalContainer container, boolean selected) {
        mContainer = container;
        mSelected = selected;
    }

    @Nullable
    public RideProposalContainer getContainer() {
        return mContainer;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Nullable
    public UnavailableProvider getUnavailableProvider() {
        return mUnavailableProvider;
    }

    public void setUnavailableProvider(@Nullable UnavailableProvider unavailableProvider) {
        mUnavailableProvider = unavailableProvider;
    }

    /**
     * Checks are independent: a row with two kinds set answers true to both, and the caller's
     * check order decides.
     */
    public boolean isUnavailableProvider() {
        return mUnavailableProvider != null;
    }

    @Nullable
    public FrequencyHeader getFrequencyHeader() {
        return mFrequencyHeader;
    }

    public void setFrequencyHeader(@Nullable FrequencyHeader frequencyHeader) {
        mFrequencyHeader = frequencyHeader;
    }

    public boolean isFrequencyHeader() {
        return mFrequencyHeader != null;
    }

    @Nullable
    public String getCostDisclaimer() {
        return mCostDisclaimer;
    }

    public void setCostDisclaimer(@Nullable String costDisclaimer) {
        mCostDisclaimer = costDisclaimer;
    }

    /**
     * Tests null only, so an empty disclaimer string still makes this a disclaimer row.
     */
    public boolean isCostDisclaimer() {
        return mCostDisclaimer != null;
    }
}
