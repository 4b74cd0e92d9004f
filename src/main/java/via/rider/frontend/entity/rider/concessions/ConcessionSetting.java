/*
 * Maps one concession entry between JSON and the client. Jackson fills the server fields through
 * the annotated constructor, and the getters write them back with the same keys. The on/off flag
 * can be changed in place. The two int icon fields stay out of JSON entirely; they are set only
 * through their setters and carried only in memory and through Java serialization.
 */
package via.rider.frontend.entity.rider.concessions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A concession the rider can turn on (for example a senior or student discount): its texts,
 * whether it is on and may be changed, its icons and the fields it asks for. Local drawable
 * icons can be set on the client for entries it adds itself.
 */
public class ConcessionSetting implements Serializable {

    private final String mId;
    private final String mName;
    private final String mDescription;
    /**
     * Not final, so toggling the concession changes this instance, and is_enabled is then written
     * with the new value.
     */
    private boolean mEnabled;
    private final boolean mEditable;
    private final String mEnabledIconUrl;
    private final String mDisabledIconUrl;
    /**
     * Each map is one raw field description with string keys and values, kept as Jackson read it.
     * The ConcessionItem list below is separate from it.
     */
    private final List<Map<String, String>> mInputFields;
    private final List<ConcessionItem> mDynamicFields;
    private int mEnabledIcon;
    private int mDisabledIcon;

    /**
     * Under Jackson's defaults, the primitive is_enabled and is_editable parameters fall back to
     * false when their keys are absent.
     */
    @JsonCreator
    public ConcessionSetting(@JsonProperty("id") String id,
                             @JsonProperty("name") String name,
                             @JsonProperty("description") String description,
                             @JsonProperty("is_enabled") boolean enabled,
                             @JsonProperty("is_editable") boolean editable,
                             @JsonProperty("enabled_icon_url") String enabledIconUrl,
                             @JsonProperty("disabled_icon_url") String disabledIconUrl,
                             @JsonProperty("input_fields") List<Map<String, String>> inputFields,
                             @JsonProperty("dynamic_fields") List<ConcessionItem> dynamicFields) {
        mId = id;
        mName = name;
        mDescription = description;
        mEnabled = enabled;
        mEditable = editable;
        mEnabledIconUrl = enabledIconUrl;
        mDisabledIconUrl = disabledIconUrl;
        mInputFields = inputFields;
        mDynamicFields = dynamicFields;
    }

    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("description")
    public String getDescription() {
        return mDescription;
    }

    @JsonProperty("is_enabled")
    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @JsonProperty("is_editable")
    public boolean isEditable() {
        return mEditable;
    }

    @JsonProperty("enabled_icon_url")
    public String getEnabledIconUrl() {
        return mEnabledIconUrl;
    }

    @JsonProperty("disabled_icon_url")
    public String getDisabledIconUrl() {
        return mDisabledIconUrl;
    }

    @JsonProperty("input_fields")
    public List<Map<String, String>> getInputFields() {
        return mInputFields;
    }

    @JsonProperty("dynamic_fields")
    public List<ConcessionItem> getDynamicFields() {
        return mDynamicFields;
    }

    /**
     * A local drawable shown while the concession is on; 0 when the icon URL is used.
     */
    @JsonIgnore
    public int getEnabledIcon() {
        return mEnabledIcon;
    }

    @JsonIgnore
    public void setEnabledIcon(int enabledIcon) {
        mEnabledIcon = enabledIcon;
    }

    /**
     * Returns 0 until setDisabledIcon is called. A nonzero value is kept apart from
     * disabled_icon_url, which stays as received.
     */
    @JsonIgnore
    public int getDisabledIcon() {
        return mDisabledIcon;
    }

    @JsonIgnore
    public void setDisabledIcon(int disabledIcon) {
        mDisabledIcon = disabledIcon;
    }
}
