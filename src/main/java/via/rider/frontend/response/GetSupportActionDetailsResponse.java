/*
 * Models the server's answer for one support topic as a tree of read-only objects that Jackson
 * builds bottom-up, each through its own @JsonCreator. ExecuteActionParameters and an
 * ActionDetailsType form an ExecuteAction, a RideOccurrenceDescription sits inside a RideSummary,
 * and both of those sit in the outer response. The getters reuse the creator keys, so the same
 * tree can be written back unchanged. No value is derived. Missing keys give null, except for the
 * primitive timestamp.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * The screen of one support topic: its header texts and action button, the ride it is about, what
 * the action does and the text of the link to the ride history.
 */
public class GetSupportActionDetailsResponse extends BaseResponse {

    /**
     * Header texts and the button title are display strings passed through as received. None is
     * formatted here.
     */
    private final String mHeader;
    private final String mSubHeader;
    private final String mActionButtonTitle;
    private final String mGoToRideHistoryLinkText;
    private final RideSummary mRideSummary;
    /**
     * Null when execute_action is absent, in which case there is neither a type nor parameters to
     * act on.
     */
    private final ExecuteAction mExecuteAction;

    @JsonCreator
    public GetSupportActionDetailsResponse(@JsonProperty("uuid") String uuid,
                                           @JsonProperty("header") String header,
                                           @JsonProperty("sub_header") String subHeader,
                                           @JsonProperty("action_button_title") String actionButtonTitle,
                                           @JsonProperty("go_to_ride_history_link_text") String goToRideHistoryLinkText,
                                           @JsonProperty("ride_summary") RideSummary rideSummary,
                                           @JsonProperty("execute_action") ExecuteAction executeAction) {
        super(uuid);
        mHeader = header;
        mSubHeader = subHeader;
        mActionButtonTitle = actionButtonTitle;
        mGoToRideHistoryLinkText = goToRideHistoryLinkText;
        mRideSummary = rideSummary;
        mExecuteAction = executeAction;
    }

    @JsonProperty("header")
    public String getHeader() {
        return mHeader;
    }

    @JsonProperty("sub_header")
    public String getSubHeader() {
        return mSubHeader;
    }

    @JsonProperty("action_button_title")
    public String getActionButtonTitle() {
        return mActionButtonTitle;
    }

    @JsonProperty("go_to_ride_history_link_text")
    public String getGoToRideHistoryLinkText() {
        return mGoToRideHistoryLinkText;
    }

    @JsonProperty("ride_summary")
    public RideSummary getRideSummary() {
        return mRideSummary;
    }

    @JsonProperty("execute_action")
    public ExecuteAction getExecuteAction() {
        return mExecuteAction;
    }

    /**
     * The ride a support topic is about: its id, what was charged, when it happened and where it
     * went.
     */
    public static class RideSummary implements java.io.Serializable {

        /**
         * Boxed Long, so a missing ride_id reads as null rather than 0.
         */
        private final Long mRideId;
        /**
         * The charged amount already arrives as text, so no currency formatting or rounding
         * happens here.
         */
        private final String mAmountChargedStr;
        private final RideOccurrenceDescription mRideOccurrenceDescription;
        private final String mOrigin;
        private final String mDestination;

        @JsonCreator
        public RideSummary(@JsonProperty("ride_id") Long rideId,
                           @JsonProperty("amount_charged_str") String amountChargedStr,
                           @JsonProperty("ride_occurrence_description") RideOccurrenceDescription rideOccurrenceDescription,
                           @JsonProperty("origin") String origin,
                           @JsonProperty("destination") String destination) {
            mRideId = rideId;
            mAmountChargedStr = amountChargedStr;
            mRideOccurrenceDescription = rideOccurrenceDescription;
            mOrigin = origin;
            mDestination = destination;
        }

        @JsonProperty("ride_id")
        public Long getRideId() {
            return mRideId;
        }

        @JsonProperty("amount_charged_str")
        public String getAmountChargedStr() {
            return mAmountChargedStr;
        }

        @JsonProperty("ride_occurrence_description")
        public RideOccurrenceDescription getRideOccurrenceDescription() {
            return mRideOccurrenceDescription;
        }

        @JsonProperty("origin")
        public String getOrigin() {
            return mOrigin;
        }

        @JsonProperty("destination")
        public String getDestination() {
            return mDestination;
        }
    }

    /**
     * When a ride happened: a ready text, or the time (seconds since the epoch) to format.
     */
    public static class RideOccurrenceDescription implements java.io.Serializable {

        private final String mText;
        /**
         * Primitive double, so under Jackson's defaults a missing timestamp becomes 0.0 rather
         * than null, and a reader cannot tell it from a time at the epoch itself. The value is in
         * seconds, so 90.5 means 90500 milliseconds for APIs that count in milliseconds.
         */
        private final double mTimestamp;

        /**
         * Both keys are read independently. Nothing here chooses between the text and the
         * timestamp, so that choice falls to the caller.
         */
        @JsonCreator
        public RideOccurrenceDescription(@JsonProperty("text") String text,
                                         @JsonProperty("timestamp") double timestamp) {
            mText = text;
            mTimestamp = timestamp;
        }

        @JsonProperty("text")
        public String getText() {
            return mText;
        }

        @JsonProperty("timestamp")
        public double getTimestamp() {
            return mTimestamp;
        }
    }

    /**
     * What the action button of a support topic does.
     */
    public enum ActionDetailsType {
        /**
         * By default Jackson maps the action_details_type string to a constant by its exact name,
         * so the server must send names such as ActionDetailsCall spelled as written here. An
         * unknown name fails deserialization unless the mapper is set to tolerate it, and renaming
         * a constant has the same effect.
         */
        ActionDetailsCall,
        ActionDetailsServer,
        ActionDetailsWeb,
        ActionDetailsEmail
    }

    /**
     * The action of a support topic and its parameters.
     */
    public static class ExecuteAction implements java.io.Serializable {

        /**
         * Null when the action_details_type key is absent.
         */
        private final ActionDetailsType mActionDetailsType;
        private final ExecuteActionParameters mExecuteActionParameters;

        @JsonCreator
        public ExecuteAction(@JsonProperty("action_details_type") ActionDetailsType actionDetailsType,
                             @JsonProperty("execute_action_parameters") ExecuteActionParameters executeActionParameters) {
            mActionDetailsType = actionDetailsType;
            mExecuteActionParameters = executeActionParameters;
        }

        @JsonProperty("action_details_type")
        public ActionDetailsType getActionDetailsType() {
            return mActionDetailsType;
        }

        @JsonProperty("execute_action_parameters")
        public ExecuteActionParameters getExecuteActionParameters() {
            return mExecuteActionParameters;
        }
    }

    /**
     * Parameters of a support action: the driver's number to call, the address to email or the
     * page to open.
     */
    public static class ExecuteActionParameters implements java.io.Serializable {

        /**
         * Three independent strings, any of which may be null. Nothing here ties them to the
         * action type or requires that only one be set.
         */
        private final String mDriverPhoneNumber;
        private final String mSupportEmail;
        private final String mUrl;

        @JsonCreator
        public ExecuteActionParameters(@JsonProperty("driver_phone_number") String driverPhoneNumber,
                                       @JsonProperty("support_email") String supportEmail,
                                       @JsonProperty("url") String url) {
            mDriverPhoneNumber = driverPhoneNumber;
            mSupportEmail = supportEmail;
            mUrl = url;
        }

        @JsonProperty("driver_phone_number")
        public String getDriverPhoneNumber() {
            return mDriverPhoneNumber;
        }

        @JsonProperty("support_email")
        public String getSupportEmail() {
            return mSupportEmail;
        }

        @JsonProperty("url")
        public String getUrl() {
            return mUrl;
        }
    }
}
