/*
 * Describes the follow-up rating screen for one star level: a title, the FeedbackLabel remarks to
 * offer, and three texts for the free-text box. Jackson fills it through the annotated
 * constructor, and the getters write the same keys back. Nothing is derived: each getter returns
 * its field as received.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * What the second rating screen shows for one star rating: its title, the remarks offered and the
 * texts of the free-text box.
 */
public class FeedbackStarsDetails implements Serializable {

    private final String mTitle;
    /**
     * The list Jackson built is kept and returned as is, not copied, so a caller that changes it
     * changes this object. It keeps the server's order and is null when the key is absent.
     */
    private final List<FeedbackLabel> mLabels;
    private final String mFreeTextTitle;
    private final String mFreeTextPrompt;
    private final String mFreeTextPlaceholder;

    @JsonCreator
    public FeedbackStarsDetails(@JsonProperty("title") String title,
                                @JsonProperty("labels") List<FeedbackLabel> labels,
                                @JsonProperty("free_text_title") String freeTextTitle,
                                @JsonProperty("free_text_prompt") String freeTextPrompt,
                                @JsonProperty("free_text_placeholder") String freeTextPlaceholder) {
        mTitle = title;
        mLabels = labels;
        mFreeTextTitle = freeTextTitle;
        mFreeTextPrompt = freeTextPrompt;
        mFreeTextPlaceholder = freeTextPlaceholder;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("labels")
    public List<FeedbackLabel> getLabels() {
        return mLabels;
    }

    @JsonProperty("free_text_title")
    public String getFreeTextTitle() {
        return mFreeTextTitle;
    }

    @JsonProperty("free_text_prompt")
    public String getFreeTextPrompt() {
        return mFreeTextPrompt;
    }

    @JsonProperty("free_text_placeholder")
    public String getFreeTextPlaceholder() {
        return mFreeTextPlaceholder;
    }
}
