/*
 * Combines a RideProposal with values the proposal list shows beside it, all passed in separately.
 * It has no JSON annotations, so code builds it directly rather than Jackson. It implements
 * via.statemachine.Event.IEventPayload, so an instance can be passed wherever that interface is
 * expected. Every value is fixed by the constructor except the announcement, which starts null and
 * is filled by setAnnouncement.
 */
package via.rider.frontend.entity.ride;

import java.io.Serializable;

import via.rider.infra.entity.announcement.Announcement;

/**
 * A proposal as the proposal list holds it, with the presentation data the list needs beside the
 * proposal itself.
 */
public class RideProposalContainer implements Serializable, via.statemachine.Event.IEventPayload {

    private final ProposalType mProposalType;
    private final RideProposal mProposal;
    /**
     * Held apart from the proposal's own supplier, currency and ETA info. The constructor copies
     * nothing out of mProposal, so these values can differ from what the proposal itself reports.
     */
    private final RideSupplier mRideSupplier;
    private final String mTitle;
    private final boolean mSelected;
    private final String mCurrency;
    private final String mBadgeText;
    private final boolean mPreSelected;
    private final String mRideCategoryLabel;
    private final String mDescription;
    private final DoEtaInfo mDoEtaInfo;
    private final boolean mWav;
    /**
     * Boxed, unlike the proposal's own boolean flag, so it can also be null.
     */
    private final Boolean mShowPublicTransportWfr;
    private final String mCallToActionButtonText;
    private final boolean mCanShowRoute;
    /**
     * The only non-final field; null until setAnnouncement is called, and it can be replaced or
     * cleared later.
     */
    private Announcement mAnnouncement;

    /**
     * Argument order alone decides which field gets which value. Several String and boolean
     * parameters sit next to each other, so swapping two neighbouring arguments of the same type
     * still compiles.
     */
    public RideProposalContainer(ProposalType proposalType,
                                 RideProposal proposal,
                                 RideSupplier rideSupplier,
                                 String title,
                                 boolean selected,
                                 String currency,
                                 String badgeText,
                                 boolean preSelected,
                                 String rideCategoryLabel,
                                 String description,
                                 DoEtaInfo doEtaInfo,
                                 boolean isWav,
                                 Boolean showPublicTransportWfr,
                                 String callToActionButtonText,
                                 boolean canShowRoute) {
        mProposalType = proposalType;
        mProposal = proposal;
        mRideSupplier = rideSupplier;
        mTitle = title;
        mSelected = selected;
        mCurrency = currency;
        mBadgeText = badgeText;
        mPreSelected = preSelected;
        mRideCategoryLabel = rideCategoryLabel;
        mDescription = description;
        mDoEtaInfo = doEtaInfo;
        mWav = isWav;
        mShowPublicTransportWfr = showPublicTransportWfr;
        mCallToActionButtonText = callToActionButtonText;
        mCanShowRoute = canShowRoute;
    }

    public ProposalType getProposalType() {
        return mProposalType;
    }

    public RideProposal getProposal() {
        return mProposal;
    }

    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public DoEtaInfo getDoEtaInfo() {
        return mDoEtaInfo;
    }

    /**
     * Whether the proposal is for a wheelchair-accessible vehicle.
     */
    public boolean isWav() {
        return mWav;
    }

    /**
     * The announcement the rider answers before accepting this proposal (such as terms to accept);
     * null when there is none.
     */
    public Announcement getAnnouncement() {
        return mAnnouncement;
    }

    public void setAnnouncement(Announcement announcement) {
        mAnnouncement = announcement;
    }
}
