/*
 * One announcement button, built by Jackson through the annotated constructor and written back
 * under the same keys. All three values are stored as parsed and may be null.
 */
package via.rider.infra.entity.announcement;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One button of an announcement: its label, its action and the data the action needs.
 */
public class AnnouncementButton implements Serializable {

    private final String mLabel;
    /**
     * Parsed by Jackson into AnnouncementButtonAction from the "action" key.
     */
    private final AnnouncementButtonAction mAction;
    /**
     * The data the action needs, null when the action takes none.
     */
    private final AnnouncementButtonActionData mActionData;

    @JsonCreator
    public AnnouncementButton(@JsonProperty("label") String label,
                              @JsonProperty("action") AnnouncementButtonAction action,
                              @JsonProperty("action_data") AnnouncementButtonActionData actionData) {
        mLabel = label;
        mAction = action;
        mActionData = actionData;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }

    @JsonProperty("action")
    public AnnouncementButtonAction getAction() {
        return mAction;
    }

    @JsonProperty("action_data")
    public AnnouncementButtonActionData getActionData() {
        return mActionData;
    }
}
