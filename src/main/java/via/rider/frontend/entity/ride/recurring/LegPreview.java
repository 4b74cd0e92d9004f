/*
 * Describes one leg as read from JSON and answers questions about its type. Each type test first
 * trims and lower-cases mType through normalizedType, so " Walking " and "walking" count alike. A
 * null or blank type makes every type test return false rather than throw, and isValid reports
 * that case. Lists are kept as the references the constructor received.
 */
package via.rider.frontend.entity.ride.recurring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import via.rider.frontend.entity.directions.AlternativeLine;

/**
 * A short preview of one leg of a proposed or scheduled trip: its type (for example "walking",
 * "via", "bus", "train"), the line it uses, how long it takes (minutes, for walking), its stops,
 * labels and the alternative departures that serve it.
 */
public class LegPreview implements Serializable {

    private final String mType;
    private final String mLineId;
    private final String mLineColor;
    /**
     * Boxed, so a leg with no duration keeps null instead of 0 minutes.
     */
    private final Integer mDuration;
    /**
     * A primitive, so an absent is_short_connection reads as false under Jackson's defaults.
     */
    private final boolean mShortConnection;
    private final String mProposalOptionsId;
    /**
     * Held as the list the constructor received, so getStops returns that same list and any later
     * changes to it show through.
     */
    private final List<String> mStops;
    private final List<String> mLabels;
    private final List<AlternativeLine> mAlternativeLines;

    @JsonCreator
    public LegPreview(@JsonProperty("type") String type,
                      @JsonProperty("line_id") String lineId,
                      @JsonProperty("line_color") String lineColor,
                      @JsonProperty("duration") Integer duration,
                      @JsonProperty("is_short_connection") boolean shortConnection,
                      @JsonProperty("proposal_options_id") String proposalOptionsId,
                      @JsonProperty("stops") List<String> stops,
                      @JsonProperty("labels") List<String> labels,
                      @JsonProperty("alternative_lines") List<AlternativeLine> alternativeLines) {
        mType = type;
        mLineId = lineId;
        mLineColor = lineColor;
        mDuration = duration;
        mShortConnection = shortConnection;
        mProposalOptionsId = proposalOptionsId;
        mStops = stops;
        mLabels = labels;
        mAlternativeLines = alternativeLines;
    }

    @JsonProperty("type")
    public String getType() {
        return mType;
    }

    @JsonProperty("line_id")
    public String getLineId() {
        return mLineId;
    }

    @JsonProperty("line_color")
    public String getLineColor() {
        return mLineColor;
    }

    @JsonProperty("duration")
    public Integer getDuration() {
        return mDuration;
    }

    @JsonProperty("is_short_connection")
    public boolean isShortConnection() {
        return mShortConnection;
    }

    @JsonProperty("proposal_options_id")
    public String getProposalOptionsId() {
        return mProposalOptionsId;
    }

    @JsonProperty("stops")
    public List<String> getStops() {
        return mStops;
    }

    @JsonProperty("labels")
    public List<String> getLabels() {
        return mLabels;
    }

    @JsonProperty("alternative_lines")
    public List<AlternativeLine> getAlternativeLines() {
        return mAlternativeLines;
    }

    /**
     * A preview can be drawn only when it says what kind of leg it is.
     */
    @JsonIgnore
    public boolean isValid() {
        // Trimming first means a type made only of spaces, such as "  ", is invalid, just like
        // null or an empty string.
        return mType != null && !mType.trim().isEmpty();
    }

    @JsonIgnore
    public boolean isWalkingType() {
        // Calling equals on the literal keeps the test null-safe, since normalizedType returns
        // null for a null type.
        return "walking".equals(normalizedType());
    }

    /**
     * Any kind of train: regular, commuter, high-speed or long-distance.
     */
    @JsonIgnore
    public boolean isTrainType() {
        String type = normalizedType();
        // The explicit null check is needed because this test calls methods on the value. For
        // example, " Commuter_Train" normalizes to "commuter_train" and matches by its suffix,
        // while "trainline" and "train_bus" match neither test.
        return type != null && (type.equals("train") || type.endsWith("_train"));
    }

    @JsonIgnore
    public boolean isSubwayType() {
        return "subway".equals(normalizedType());
    }

    @JsonIgnore
    public boolean isTramType() {
        return "tram".equals(normalizedType());
    }

    /**
     * A leg run by a third-party provider, booked through its proposal option.
     */
    @JsonIgnore
    public boolean isThirdPartyType() {
        // An exact match only, so a type such as "third_party_bus" is not a third-party leg.
        return "third_party".equals(normalizedType());
    }

    private String normalizedType() {
        // Locale.ROOT keeps lower-casing the same on every device. Under a Turkish default locale,
        // "TRAIN" would lower-case with a dotless i and fail to match "train".
        return mType == null ? null : mType.trim().toLowerCase(Locale.ROOT);
    }
}
