/*
 * An immutable reply to adding a ticket the rider already holds, built by Jackson through the
 * annotated constructor and written back under the same keys. The nested TicketsDetails holds the
 * ticket's id and its activated flag.
 */
package via.rider.frontend.response.tickets;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to adding a ticket the rider already holds: the ticket as added, how its validation went
 * and an announcement to show, if any.
 */
public class AddExistingTicketResponse extends BaseResponse {

    private final TicketsDetails mTicketsDetails;
    /**
     * Plain text rather than an enum, so an unfamiliar status from the server still parses.
     */
    private final String mValidationStatus;
    /**
     * Null when the reply carries no announcement.
     */
    private final Announcement mAnnouncement;

    @JsonCreator
    public AddExistingTicketResponse(@JsonProperty("uuid") String uuid,
                                     @JsonProperty("tickets_details") TicketsDetails ticketsDetails,
                                     @JsonProperty("validation_status") String validationStatus,
                                     @JsonProperty("announcement") Announcement announcement) {
        super(uuid);
        mTicketsDetails = ticketsDetails;
        mValidationStatus = validationStatus;
        mAnnouncement = announcement;
    }

    @JsonProperty("tickets_details")
    public TicketsDetails getTicketsDetails() {
        return mTicketsDetails;
    }

    @JsonProperty("validation_status")
    public String getValidationStatus() {
        return mValidationStatus;
    }

    @JsonProperty("announcement")
    public Announcement getAnnouncement() {
        return mAnnouncement;
    }

    /**
     * The added ticket: its id and whether it is activated already.
     */
    public static class TicketsDetails implements java.io.Serializable {

        private final String mId;
        /**
         * A primitive boolean, so an absent "activated" key reads as false.
         */
        private final boolean mActivated;

        @JsonCreator
        public TicketsDetails(@JsonProperty("id") String id,
                              @JsonProperty("activated") boolean activated) {
            mId = id;
            mActivated = activated;
        }

        @JsonProperty("id")
        public String getId() {
            return mId;
        }

        /**
         * Named getActivated rather than isActivated; the annotation fixes the key as "activated"
         * either way.
         */
        @JsonProperty("activated")
        public boolean getActivated() {
            return mActivated;
        }
    }
}
