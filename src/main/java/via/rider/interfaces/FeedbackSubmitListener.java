/*
 * Carries the outcome of the dialog: either a skip, or the rating, comment, labels and tip choice
 * together. Every parameter is a reference type, so any of them may arrive as null.
 */
package via.rider.interfaces;

import java.util.List;

import via.rider.frontend.entity.ride.FeedbackLabel;

/**
 * The end of the rate-and-tip dialog.
 */
public interface FeedbackSubmitListener {
    void onFeedbackSkipped();

    void onFeedbackSubmitted(Integer rating, String comment, List<FeedbackLabel> labels,
                             Integer selectedTipIndex, Integer customTipAmount, String tipSku,
                             String tipAmount, String currency, Boolean isTipPreferenceOptedOut);
}
