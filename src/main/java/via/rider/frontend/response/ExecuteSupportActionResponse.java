/*
 * Jackson builds the confirmation from JSON through the annotated constructor, binding each
 * snake_case field to a final member, and the matching annotated getters write the same names
 * back, so reading and writing use one set of field names. Buttons arrive as a list of nested
 * Button objects, each holding only its label.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.support.enums.icons.SupportActionResponseIcon;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to a support request: the texts and buttons of the confirmation shown to the rider and
 * its icon.
 */
public class ExecuteSupportActionResponse extends BaseResponse {

    private final String mTitle;
    private final String mBody;
    private final String mConfirmationText;
    private final SupportActionResponseIcon mSupportActionResponseIcon;
    /**
     * The list is stored as received and returned by getButtons without a copy, so it is null when
     * the "buttons" field is absent and changes made through the getter show in this object.
     */
    private final List<Button> mButtons;

    @JsonCreator
    public ExecuteSupportActionResponse(@JsonProperty("uuid") String uuid,
                                        @JsonProperty("title") String title,
                                        @JsonProperty("body") String body,
                                        @JsonProperty("confirmation_text") String confirmationText,
                                        @JsonProperty("icon") SupportActionResponseIcon supportActionResponseIcon,
                                        @JsonProperty("buttons") List<Button> buttons) {
        super(uuid);
        mTitle = title;
        mBody = body;
        mConfirmationText = confirmationText;
        mSupportActionResponseIcon = supportActionResponseIcon;
        mButtons = buttons;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("body")
    public String getBody() {
        return mBody;
    }

    @JsonProperty("confirmation_text")
    public String getConfirmationText() {
        return mConfirmationText;
    }

    @JsonProperty("icon")
    public SupportActionResponseIcon getSupportActionResponseIcon() {
        return mSupportActionResponseIcon;
    }

    @JsonProperty("buttons")
    public List<Button> getButtons() {
        return mButtons;
    }

    /**
     * A button of the confirmation.
     */
    public static class Button implements java.io.Serializable {

        /**
         * Final, so a button's label cannot change after Jackson has created it from the "text"
         * field.
         */
        private final String mText;

        /**
         * Binds only "text"; with Jackson's default settings a button object without that field
         * gets a null label.
         */
        @JsonCreator
        public Button(@JsonProperty("text") String text) {
            mText = text;
        }

        @JsonProperty("text")
        public String getText() {
            return mText;
        }
    }
}
