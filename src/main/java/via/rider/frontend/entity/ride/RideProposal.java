/*
 * Models one offered ride read from JSON, mostly as final fields set by the annotated constructor
 * and exposed by getters with the same keys. Three fields stay mutable: mTimeToExpiry and
 * mProposalType can be overwritten through their setters, and mScheduledRidesProposal is set only
 * by code, never from JSON. getProposalIdContainer bundles the two identifiers so callers can pick
 * the booking key through ProposalIdContainer.getKey.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A ride the server offers for a request: the ride snapshot, when the offer was made and expires
 * (seconds), how it is presented and who operates it. The type and the time to expiry may be
 * adjusted on the client before the proposal is shown.
 */
public class RideProposal implements Serializable {

    private final String mProposalId;
    private final Long mPrescheduledRideId;
    private final String mProposalUUID;
    private final RideInfo mRideInfo;
    /**
     * Issue and expiry moments in seconds, held as Doubles so fractional seconds survive; both are
     * null when absent.
     */
    private final Double mIssueTime;
    private final Double mExpiryTime;
    /**
     * Not final: seeded from "time_to_expiry" and replaceable through setTimeToExpiry. Nothing
     * here recomputes it from the issue and expiry times, so after a change the three values need
     * not agree.
     */
    private Double mTimeToExpiry;
    /**
     * This flag and the primitive flags below it read as false when their key is missing under
     * Jackson's defaults, so an absent key and false look the same.
     */
    private final boolean mSharedTaxiBeta;
    private final boolean mNew;
    private final boolean mHighWay;
    private final String mDescriptionLabel;
    private final boolean mLowEmission;
    private final boolean mQrBadgeDisplayed;
    /**
     * Kept as a raw string rather than a ProposalType, and not final. setProposalType may replace
     * the server's value, and later serialization writes the replaced value.
     */
    private String mProposalType;
    private final DoEtaInfo mDoEtaInfo;
    private final String mRideCategoryLabel;
    private final RideSupplier mRideSupplier;
    private final String mCallToActionButtonText;
    private final boolean mShowPublicTransportWfr;
    private final String mCurrency;
    private final boolean mCanShowRoute;
    /**
     * Client-side only: whether the proposal belongs to the scheduled-rides flow.
     */
    private boolean mScheduledRidesProposal;

    /**
     * Jackson passes each JSON value by key. Primitive boolean parameters cannot receive null, so
     * a missing key yields false.
     */
    @JsonCreator
    public RideProposal(@JsonProperty("proposal_id") String proposalId,
                        @JsonProperty("prescheduled_ride_id") Long prescheduledRideId,
                        @JsonProperty("proposal_uuid") String proposalUUID,
                        @JsonProperty("ride_info") RideInfo rideInfo,
                        @JsonProperty("issue_time") Double issueTime,
                        @JsonProperty("expiry_time") Double expiryTime,
                        @JsonProperty("time_to_expiry") Double timeToExpiry,
                        @JsonProperty("is_shared_taxi_beta") boolean sharedTaxiBeta,
                        @JsonProperty("is_new") boolean isNew,
                        @JsonProperty("is_highway") boolean highWay,
                        @JsonProperty("description_label") String descriptionLabel,
                        @JsonProperty("is_low_emission") boolean lowEmission,
                        @JsonProperty("is_qr_badge_displayed") boolean qrBadgeDisplayed,
                        @JsonProperty("proposal_type") String proposalType,
                        @JsonProperty("do_eta_info") DoEtaInfo doEtaInfo,
                        @JsonProperty("ride_category_label") String rideCategoryLabel,
                        @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                        @JsonProperty("call_to_action_button_text") String callToActionButtonText,
                        @JsonProperty("show_public_transport_wfr") boolean showPublicTransportWfr,
                        @JsonProperty("currency") String currency,
                        @JsonProperty("can_show_route") boolean canShowRoute) {
        mProposalId = proposalId;
        mPrescheduledRideId = prescheduledRideId;
        mProposalUUID = proposalUUID;
        mRideInfo = rideInfo;
        mIssueTime = issueTime;
        mExpiryTime = expiryTime;
        mTimeToExpiry = timeToExpiry;
        mSharedTaxiBeta = sharedTaxiBeta;
        mNew = isNew;
        mHighWay = highWay;
        mDescriptionLabel = descriptionLabel;
        mLowEmission = lowEmission;
        mQrBadgeDisplayed = qrBadgeDisplayed;
        mProposalType = proposalType;
        mDoEtaInfo = doEtaInfo;
        mRideCategoryLabel = rideCategoryLabel;
        mRideSupplier = rideSupplier;
        mCallToActionButtonText = callToActionButtonText;
        mShowPublicTransportWfr = showPublicTransportWfr;
        mCurrency = currency;
        mCanShowRoute = canShowRoute;
    }

    @JsonProperty("proposal_id")
    public String getProposalId() {
        return mProposalId;
    }

    @JsonProperty("prescheduled_ride_id")
    public Long getPrescheduledRideId() {
        return mPrescheduledRideId;
    }

    @JsonProperty("proposal_uuid")
    public String getProposalUUID() {
        return mProposalUUID;
    }

    @JsonIgnore
    public ProposalIdContainer getProposalIdContainer() {
        return new ProposalIdContainer(mProposalId, mProposalUUID);
    }

    @JsonProperty("ride_info")
    public RideInfo getRideInfo() {
        return mRideInfo;
    }

    @JsonProperty("issue_time")
    public Double getIssueTime() {
        return mIssueTime;
    }

    @JsonProperty("expiry_time")
    public Double getExpiryTime() {
        return mExpiryTime;
    }

    /**
     * Seconds left to book this proposal; null when it does not expire.
     */
    @JsonProperty("time_to_expiry")
    public Double getTimeToExpiry() {
        return mTimeToExpiry;
    }

    /**
     * Overwrites the value read from JSON and accepts null, which getTimeToExpiry then returns.
     */
    public void setTimeToExpiry(Double timeToExpiry) {
        mTimeToExpiry = timeToExpiry;
    }

    @JsonProperty("is_shared_taxi_beta")
    public boolean isSharedTaxiBeta() {
        return mSharedTaxiBeta;
    }

    @JsonProperty("is_new")
    public boolean isNew() {
        return mNew;
    }

    @JsonProperty("is_highway")
    public boolean isHighWay() {
        return mHighWay;
    }

    @JsonProperty("description_label")
    public String getDescriptionLabel() {
        return mDescriptionLabel;
    }

    @JsonProperty("is_low_emission")
    public boolean isLowEmission() {
        return mLowEmission;
    }

    @JsonProperty("is_qr_badge_displayed")
    public boolean isQrBadgeDisplayed() {
        return mQrBadgeDisplayed;
    }

    @JsonProperty("proposal_type")
    public String getProposalType() {
        return mProposalType;
    }

    /**
     * Accepts any string; nothing here checks it against the ProposalType names.
     */
    public void setProposalType(String proposalType) {
        mProposalType = proposalType;
    }

    @JsonProperty("do_eta_info")
    public DoEtaInfo getDoEtaInfo() {
        return mDoEtaInfo;
    }

    @JsonProperty("ride_category_label")
    public String getRideCategoryLabel() {
        return mRideCategoryLabel;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    @JsonProperty("call_to_action_button_text")
    public String getCallToActionButtonText() {
        return mCallToActionButtonText;
    }

    @JsonProperty("show_public_transport_wfr")
    public boolean isShowPublicTransportWfr() {
        return mShowPublicTransportWfr;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return mCurrency;
    }

    @JsonProperty("can_show_route")
    public boolean canShowRoute() {
        return mCanShowRoute;
    }

    @JsonIgnore
    public void setScheduledRidesProposal(boolean scheduledRidesProposal) {
        mScheduledRidesProposal = scheduledRidesProposal;
    }
}
