/*
 * Same shape as its parent, with its own annotated constructor so Jackson can build this subtype
 * directly. It adds no fields and passes all three values straight to the parent.
 */
package via.rider.frontend.entity.support.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A legal item of the help center configuration, listed in the support center as one group of
 * legal links.
 */
public class LegalItem extends ContactSupportLegalItems {

    @JsonCreator
    public LegalItem(@JsonProperty("label") String label,
                     @JsonProperty("icon_url") String iconUrl,
                     @JsonProperty("links") List<SupportAccountDetails> links) {
        super(label, iconUrl, links);
    }
}
