/*
 * Holds one labelled group of legal links read from JSON. The label and icon are fixed at
 * construction, while the link list can still be replaced.
 */
package via.rider.frontend.entity.support.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A group of legal links of the help center, with its label and icon.
 */
public class ContactSupportLegalItems implements Serializable {

    private final String mLabel;
    private final String mIconUrl;
    /**
     * Not final, unlike the other fields, so setLinks can swap in another list after
     * deserialization.
     */
    private List<SupportAccountDetails> mLinks;

    @JsonCreator
    public ContactSupportLegalItems(@JsonProperty("label") String label,
                                    @JsonProperty("icon_url") String iconUrl,
                                    @JsonProperty("links") List<SupportAccountDetails> links) {
        mLabel = label;
        mIconUrl = iconUrl;
        mLinks = links;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }

    @JsonProperty("icon_url")
    public String getIconUrl() {
        return mIconUrl;
    }

    @JsonProperty("links")
    public List<SupportAccountDetails> getLinks() {
        return mLinks;
    }

    /**
     * Stores the given list itself, without a copy, so later changes to that list show through
     * getLinks.
     */
    public void setLinks(List<SupportAccountDetails> links) {
        mLinks = links;
    }
}
