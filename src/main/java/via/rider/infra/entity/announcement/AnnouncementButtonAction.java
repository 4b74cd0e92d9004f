/*
 * Lists the actions an announcement button can trigger and maps the server's action names onto
 * them.
 */
package via.rider.infra.entity.announcement;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * What an announcement button does; the server sends the constant's name.
 */
public enum AnnouncementButtonAction {
    OK,
    DISMISS,
    OPEN_BILLING,
    OPEN_PROMO,
    OPEN_SUBSCRIPTION_FORM,
    OPEN_MAIL,
    RESEND_EMAIL,
    CANCEL_PRESCHEDULED_RIDE,
    ACCEPT_TERMS_AND_CONDITIONS;

    /**
     * An action this app does not know reads as null, so the rest of the announcement still
     * parses; such a button simply has no action.
     */
    @JsonCreator
    public static AnnouncementButtonAction forValue(String value) {
        for (AnnouncementButtonAction action : values()) {
            // Matching is exact and case-sensitive against the constant names. A null value
            // matches nothing and falls through to null.
            if (action.name().equals(value)) {
                return action;
            }
        }
        return null;
    }
}
