/*
 * Holds one contact channel in two stages. The label, icon, default flag and full option list come
 * from JSON and stay fixed. The valid options and the contact type are @JsonIgnore fields set
 * later through their setters. Until those setters run, both getters return null, so reading
 * getValidOptions before filtering gives null, not the full list.
 */
package via.rider.frontend.entity.support.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A contact channel of the help center (call us, email us or the client's support page): its
 * label and icon, all its options and, once filtered for the rider, the options that apply.
 */
public class SupportAccountStatus implements Serializable {

    private final String mLabel;
    private final String mIconUrl;
    /**
     * A primitive, so a missing key reads as false.
     */
    private final boolean mShowDefault;
    /**
     * Kept as received and never changed here; a filtered list goes into mValidOptions instead of
     * replacing this one.
     */
    private final List<SupportAccountInfo> mOptions;
    /**
     * Separate from mOptions so the full list survives filtering; null here means the list has not
     * been set yet.
     */
    private List<SupportAccountInfo> mValidOptions;
    private ContactSupportType mType;

    @JsonCreator
    public SupportAccountStatus(@JsonProperty("label") String label,
                                @JsonProperty("icon_url") String iconUrl,
                                @JsonProperty("show_additional_default_support_options") boolean showDefault,
                                @JsonProperty("options") List<SupportAccountInfo> options) {
        mLabel = label;
        mIconUrl = iconUrl;
        mShowDefault = showDefault;
        mOptions = options;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }

    @JsonProperty("icon_url")
    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * Whether default options stay listed next to sub-service specific ones.
     */
    @JsonProperty("show_additional_default_support_options")
    public boolean getShowDefault() {
        return mShowDefault;
    }

    @JsonProperty("options")
    public List<SupportAccountInfo> getOptions() {
        return mOptions;
    }

    @JsonIgnore
    public List<SupportAccountInfo> getValidOptions() {
        return mValidOptions;
    }

    @JsonIgnore
    public void setValidOptions(List<SupportAccountInfo> validOptions) {
        mValidOptions = validOptions;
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
