/*
 * Describes one transit stop entry. The server's fields (header, footer, icon type, time window,
 * real-time flag, line color, id and sequence, agency) arrive through the JSON constructor. The
 * call-to-action text, day of week, departure message, line position and time zone are filled in
 * on the client through @JsonIgnore setters. Times are held as the raw from_ts and to_ts numbers
 * and scaled to milliseconds on request, and getImageResource maps the icon type to a drawable.
 */
package via.rider.frontend.entity.ride;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ridewithvia.RMVOnDemand.R;

public class TransitStopInfo {
    /**
     * The constructor never sets these three, so each stays null until its setter runs.
     */
    private String mCallToActionButtonText;
    private String mDayOfWeek;
    private String mDepartureMessage;

    /**
     * Position of this stop in the line.
     * This field is used client side.
     */
    private int mLinePosition;

    /**
     * Time zone of the stop.
     * This field is used client side.
     */
    private String mTimeZone;

    @JsonProperty("header")
    String mHeader;

    @JsonProperty("footer")
    String mFooter;

    @JsonProperty("icon_type")
    String mIconType;

    /**
     * Holds the from_ts value in seconds, as the multiply by 1000 in the InMillis getter shows.
     * The field annotations let Jackson write these values back under the same keys.
     */
    @JsonProperty("from_ts")
    long mFromTimestampLocal;

    @JsonProperty("to_ts")
    long mToTimestampLocal;

    /**
     * Primitive, so a missing is_real_time key reads as false.
     */
    @JsonProperty("is_real_time")
    boolean mIsRealTime;

    /**
     * The four final fields below are set once in the constructor and have no setters.
     */
    @JsonProperty("line_color")
    private final String mLineColor;

    @JsonProperty("line_id")
    private final String mLineId;

    @JsonProperty("stop_sequence_in_line")
    private final int mStopSequenceInLine;

    @JsonProperty("agency")
    private final String mAgency;

    /////////////////////////////////////////////////////////////////////////////////
    // C'Tor
    /////////////////////////////////////////////////////////////////////////////////

    @JsonCreator
    public TransitStopInfo(@JsonProperty("header") String header,
                           @JsonProperty("footer") String footer,
                           @JsonProperty("icon_type") String iconType,
                           @JsonProperty("from_ts") long fromTimestamp,
                           @JsonProperty("to_ts") long toTimestamp,
                           @JsonProperty("should_show_select_button") boolean selectButtonEnabled,
                           @JsonProperty("select_button_text") String buttonText,
                           @JsonProperty("select_button_hide_text") String buttonHideText,
                           @JsonProperty("is_real_time") boolean isRealTime,
                           @JsonProperty("line_color") String colorHex,
                           @JsonProperty("line_id") String line_id,
                           @JsonProperty("stop_sequence_in_line") int stopSequenceInLine,
                           @JsonProperty("agency") String agency) {

        // Copies only the values it keeps. mLinePosition stays 0 and mTimeZone stays null until
        // setLinePosition and setTimeZone are called.
        mHeader = header;
        mFooter = footer;
        mIconType = iconType;
        mFromTimestampLocal = fromTimestamp;
        mToTimestampLocal = toTimestamp;
        mIsRealTime = isRealTime;
        mLineColor = colorHex;
        mLineId = line_id;
        mStopSequenceInLine = stopSequenceInLine;
        mAgency = agency;
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    /////////////////////////////////////////////////////////////////////////////////

    public static int getImageResource(TransitStopInfo transitStopInfo){
        // Switching on a String throws NullPointerException when the icon type is null. "bus" and
        // "train" map to drawables, and any other value returns 0, which Android treats as no
        // resource.
        switch (transitStopInfo.getIconType()) {
            case "bus":
                return R.drawable.ic_bus_station_popup_icon;
            case "train":
                return R.drawable.ic_metro_station_popup;
            default:
                return 0;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Getters & Setters
    /////////////////////////////////////////////////////////////////////////////////


    public String getAgency() {
        return mAgency;
    }

    @JsonIgnore
    public String getCallToActionButtonText() {
        return mCallToActionButtonText;
    }

    public String getDayOfWeek() {
        return mDayOfWeek;
    }

    @JsonIgnore
    public String getDepartureMessage() {
        return mDepartureMessage;
    }

    public String getFooter() {
        return mFooter;
    }

    /**
     * Returns the stored seconds value, the same value getFromTimestampLocal returns.
     */
    public long getFromTimestamp() {
        return mFromTimestampLocal;
    }

    /**
     * Scales seconds to milliseconds; for example, a from_ts of 90 gives 90000.
     */
    public long getFromTimestampInMillis() {
        return mFromTimestampLocal * 1000;
    }

    public long getFromTimestampLocal() {
        return mFromTimestampLocal;
    }

    @Nullable
    public String getHeader() {
        return mHeader;
    }

    public String getIconType() {
        return mIconType;
    }

    public String getLineColor() {
        return mLineColor;
    }

    @Nullable
    public String getLineId() {
        return mLineId;
    }

    /**
     * Stays 0 until setLinePosition runs, so a 0 here cannot be told apart from an unset position.
     */
    @JsonIgnore
    public int getLinePosition() {
        return mLinePosition;
    }

    public int getStopSequenceInLine() {
        return mStopSequenceInLine;
    }

    @JsonIgnore
    public String getTimeZone() {
        return mTimeZone;
    }

    /**
     * Same scaling as the from time; for example, a to_ts of 150 returns 150000.
     */
    public long getToTimestampInMillis() {
        return mToTimestampLocal * 1000;
    }

    public long getToTimestampLocal() {
        return mToTimestampLocal;
    }

    public boolean isRealTime() {
        return mIsRealTime;
    }

    @JsonIgnore
    public void setCallToActionButtonText(String callToActionButtonText) {
        mCallToActionButtonText = callToActionButtonText;
    }

    @JsonIgnore
    public void setDayOfWeek(String dayOfWeek) {
        mDayOfWeek = dayOfWeek;
    }

    @JsonIgnore
    public void setDepartureMessage(String departureMessage) {
        mDepartureMessage = departureMessage;
    }

    @JsonIgnore
    public void setLinePosition(int linePosition) {
        mLinePosition = linePosition;
    }

    @JsonIgnore
    public void setTimeZone(String timeZone) {
        mTimeZone = timeZone;
    }
}
