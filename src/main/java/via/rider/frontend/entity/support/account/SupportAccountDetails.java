/*
 * Immutable legal link read from JSON through the annotated constructor and written back under the
 * same keys.
 */
package via.rider.frontend.entity.support.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A legal link of the help center (for example the terms of use): its id, label, icon and target;
 * a MAILTO link opens the email app instead of a web page.
 */
public class SupportAccountDetails implements Serializable {

    private final String mId;
    private final String mLabel;
    private final String mIconUrl;
    /**
     * Kept as a raw string whatever the link type; nothing here checks its scheme or form.
     */
    private final String mUrl;
    /**
     * Null when the "type" key is missing. Under Jackson's default settings, an unrecognised type
     * name fails deserialization instead of becoming null.
     */
    private final LegalLinkType mType;

    @JsonCreator
    public SupportAccountDetails(@JsonProperty("id") String id,
                                 @JsonProperty("label") String label,
                                 @JsonProperty("icon_url") String iconUrl,
                                 @JsonProperty("url") String url,
                                 @JsonProperty("type") LegalLinkType type) {
        mId = id;
        mLabel = label;
        mIconUrl = iconUrl;
        mUrl = url;
        mType = type;
    }

    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }

    @JsonProperty("icon_url")
    public String getIconUrl() {
        return mIconUrl;
    }

    @JsonProperty("url")
    public String getUrl() {
        return mUrl;
    }

    @JsonProperty("type")
    public LegalLinkType getType() {
        return mType;
    }
}
