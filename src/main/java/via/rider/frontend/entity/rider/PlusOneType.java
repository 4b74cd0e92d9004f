/*
 * Holds one extra-passenger or item option, read from JSON through the annotated constructor and
 * written back through the annotated getters, so both directions use the same snake_case keys. The
 * selected count is the only field that changes after construction, through its setter. Equality,
 * hashing and the text form are all built from the fields.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A kind of extra passenger or item that can come along on a ride (for example a child, a
 * companion or a bike): how many are selected and the allowed range, with its display texts and
 * icon.
 */
public class PlusOneType implements Serializable {

    private final Long mId;
    /**
     * Not final, so the selection can change. It is part of equals and hashCode, so changing it
     * while the object is a key in a hash-based set or map leaves the object stored under its old
     * hash.
     */
    private int mCurrentPassengersCount;
    /**
     * The boxed bounds are null when the JSON omits them, so callers must check before unboxing.
     * Nothing here keeps the current count between them.
     */
    private final Integer mMaxPassengersCount;
    private final Integer mMinPassengersCount;
    private final String mSubtitle;
    private final String mTitle;
    private final String mIcon;
    private final boolean mItem;

    /**
     * With Jackson's default settings, an absent count or is_item arrives as 0 or false, since
     * both parameters are primitives.
     */
    @JsonCreator
    public PlusOneType(@JsonProperty("id") Long id,
                       @JsonProperty("current_passengers_count") int currentPassengersCount,
                       @JsonProperty("max_passengers_count") Integer maxPassengersCount,
                       @JsonProperty("min_passengers_count") Integer minPassengersCount,
                       @JsonProperty("subtitle") String subtitle,
                       @JsonProperty("title") String title,
                       @JsonProperty("icon") String icon,
                       @JsonProperty("is_item") boolean isItem) {
        mId = id;
        mCurrentPassengersCount = currentPassengersCount;
        mMaxPassengersCount = maxPassengersCount;
        mMinPassengersCount = minPassengersCount;
        mSubtitle = subtitle;
        mTitle = title;
        mIcon = icon;
        mItem = isItem;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("current_passengers_count")
    public int getCurrentPassengersCount() {
        return mCurrentPassengersCount;
    }

    /**
     * Stores the value as given, with no check against min or max; a count of 3 is kept even when
     * the max is 2.
     */
    public void setCurrentPassengersCount(int currentPassengersCount) {
        mCurrentPassengersCount = currentPassengersCount;
    }

    @JsonProperty("max_passengers_count")
    public Integer getMaxPassengersCount() {
        return mMaxPassengersCount;
    }

    @JsonProperty("min_passengers_count")
    public Integer getMinPassengersCount() {
        return mMinPassengersCount;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return mSubtitle;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("icon")
    public String getIcon() {
        return mIcon;
    }

    /**
     * True for an item (for example luggage) rather than a person.
     */
    @JsonProperty("is_item")
    public boolean isItem() {
        return mItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a PlusOneType,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        PlusOneType that = (PlusOneType) o;
        return mCurrentPassengersCount == that.mCurrentPassengersCount
                && mItem == that.mItem
                && Objects.equals(mId, that.mId)
                && Objects.equals(mMaxPassengersCount, that.mMaxPassengersCount)
                && Objects.equals(mMinPassengersCount, that.mMinPassengersCount)
                && Objects.equals(mSubtitle, that.mSubtitle)
                && Objects.equals(mTitle, that.mTitle)
                && Objects.equals(mIcon, that.mIcon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mCurrentPassengersCount, mMaxPassengersCount, mMinPassengersCount,
                mSubtitle, mTitle, mIcon, mItem);
    }

    @Override
    public String toString() {
        // Leaves out min, max, subtitle and icon, so two unequal objects can print the same text.
        return "PlusOneType{id=" + mId + ", currentPassengersCount=" + mCurrentPassengersCount
                + ", title=" + mTitle + ", isItem=" + mItem + '}';
    }
}
