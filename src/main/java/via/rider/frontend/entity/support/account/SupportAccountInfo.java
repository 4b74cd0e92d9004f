/*
 * Holds one contact option: six values are read once from JSON through the annotated constructor,
 * and a seventh, the contact type, stays null until setType is called. The type's getter and
 * setter are @JsonIgnore, so the type is neither read from nor written to JSON and exists only in
 * memory.
 */
package via.rider.frontend.entity.support.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One way to contact support: a phone number or an email address, for one sub-service or as the
 * default. The contact type is set on the client when the option is listed.
 */
public class SupportAccountInfo implements Serializable {

    private final String mSubServiceName;
    private final String mLabel;
    private final String mIconUrl;
    private final String mPhone;
    /**
     * Read from the "email" key, even though the field and getter use a different name.
     */
    private final String mMail;
    /**
     * A primitive, so an option without "is_default" counts as not default.
     */
    private final boolean mDefault;
    /**
     * Not final and not in the constructor; null until setType runs.
     */
    private ContactSupportType mType;

    @JsonCreator
    public SupportAccountInfo(@JsonProperty("sub_service_name") String subServiceName,
                              @JsonProperty("label") String label,
                              @JsonProperty("icon_url") String iconUrl,
                              @JsonProperty("phone") String phone,
                              @JsonProperty("email") String mail,
                              @JsonProperty("is_default") boolean isDefault) {
        mSubServiceName = subServiceName;
        mLabel = label;
        mIconUrl = iconUrl;
        mPhone = phone;
        mMail = mail;
        mDefault = isDefault;
    }

    @JsonProperty("sub_service_name")
    public String getSubServiceName() {
        return mSubServiceName;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }

    @JsonProperty("icon_url")
    public String getIconUrl() {
        return mIconUrl;
    }

    @JsonProperty("phone")
    public String getPhone() {
        return mPhone;
    }

    @JsonProperty("email")
    public String getMail() {
        return mMail;
    }

    @JsonProperty("is_default")
    public boolean isDefault() {
        return mDefault;
    }

    @JsonIgnore
    public ContactSupportType getType() {
        return mType;
    }

    @JsonIgnore
    public void setType(ContactSupportType type) {
        mType = type;
    }
}
