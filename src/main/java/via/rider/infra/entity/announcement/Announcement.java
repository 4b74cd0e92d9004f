/*
 * An immutable server message built by Jackson through the annotated constructor and written back
 * under the same keys. Every value is stored as parsed without checks, so any of them can be null.
 * The buttons are AnnouncementButton objects, each with its own action and data.
 */
package via.rider.infra.entity.announcement;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.infra.frontend.entity.InfraWebVerificationState;

/**
 * A message from the server to show the rider in a dialog, with its buttons. Some announcements
 * lead into a web verification, described by the web view state.
 */
public class Announcement implements Serializable {

    private final String mAnnouncementId;
    private final String mTitle;
    private final String mBody;
    /**
     * The parsed list itself; the getter hands out this same instance.
     */
    private final List<AnnouncementButton> mButtons;
    /**
     * The same state type that VerificationResponse carries, so a web verification can start from
     * either object.
     */
    private final InfraWebVerificationState mWebViewState;

    @JsonCreator
    public Announcement(@JsonProperty("announcement_id") String announcementId,
                        @JsonProperty("title") String title,
                        @JsonProperty("body") String body,
                        @JsonProperty("buttons") List<AnnouncementButton> buttons,
                        @JsonProperty("web_view_state") InfraWebVerificationState webViewState) {
        mAnnouncementId = announcementId;
        mTitle = title;
        mBody = body;
        mButtons = buttons;
        mWebViewState = webViewState;
    }

    @JsonProperty("announcement_id")
    public String getAnnouncementId() {
        return mAnnouncementId;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("body")
    public String getBody() {
        return mBody;
    }

    @JsonProperty("buttons")
    public List<AnnouncementButton> getButtons() {
        return mButtons;
    }

    @JsonProperty("web_view_state")
    public InfraWebVerificationState getWebViewState() {
        return mWebViewState;
    }
}
