/*
 * Immutable link to one social page, read from JSON through the annotated constructor and written
 * back under the same keys. The network type is a raw string, and the page id and URL are stored
 * independently, so either may be null while the other is set.
 */
package via.rider.frontend.entity.sharing;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A social network page the rider can follow: the network (for example "Twitter", "Instagram" or
 * "Facebook"), the page id used to open the network's app and the web address used otherwise.
 */
public class SocialProfile implements Serializable {

    private final String mType;
    private final String mPageId;
    private final String mUrl;

    @JsonCreator
    public SocialProfile(@JsonProperty("type") String type,
                         @JsonProperty("page_id") String pageId,
                         @JsonProperty("url") String url) {
        mType = type;
        mPageId = pageId;
        mUrl = url;
    }

    @JsonProperty("type")
    public String getType() {
        return mType;
    }

    @JsonProperty("page_id")
    public String getPageId() {
        return mPageId;
    }

    @JsonProperty("url")
    public String getUrl() {
        return mUrl;
    }
}
