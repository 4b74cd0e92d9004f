/*
 * Groups the help center data, read from JSON through the annotated constructor and written back
 * through the annotated getters with the same keys. All fields are final and have no setters, so a
 * changed configuration means a new object. Any part missing from the JSON is null, and the legal
 * list is kept as received rather than copied.
 */
package via.rider.frontend.entity.rider.configurations;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.support.account.ContactSupportItems;
import via.rider.frontend.entity.support.account.LegalItem;

/**
 * The help center configuration: its header, the contact channels and the legal links.
 */
public class ContactSupportConfigurations implements Serializable {

    private final String mHeader;
    private final ContactSupportItems mContactSupportItems;
    /**
     * May be null rather than empty when legal_items is absent.
     */
    private final List<LegalItem> mLegalItems;

    @JsonCreator
    public ContactSupportConfigurations(@JsonProperty("header") String header,
                                        @JsonProperty("contact_support_items") ContactSupportItems contactSupportItems,
                                        @JsonProperty("legal_items") List<LegalItem> legalItems) {
        mHeader = header;
        mContactSupportItems = contactSupportItems;
        mLegalItems = legalItems;
    }

    @JsonProperty("header")
    public String getHeader() {
        return mHeader;
    }

    @JsonProperty("contact_support_items")
    public ContactSupportItems getContactSupportItems() {
        return mContactSupportItems;
    }

    @JsonProperty("legal_items")
    public List<LegalItem> getLegalItems() {
        return mLegalItems;
    }
}
