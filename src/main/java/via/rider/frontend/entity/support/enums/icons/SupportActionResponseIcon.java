/*
 * Maps the three checkmark names used for support-action responses to drawable resources in both
 * directions: forValue turns a JSON string into a constant and getIconName supplies the string
 * written back.
 */
package via.rider.frontend.entity.support.enums.icons;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

import ridewithvia.RMVOnDemand.R;

/**
 * enum class that handles SupportActionResponseIcon
 */
public enum SupportActionResponseIcon implements Serializable {
    CHECKMARK_SUBMITTED(R.drawable.ic_support_action_reviewing, "sc_action_response_checkmark"),
    CHECKMARK_APPROVED(R.drawable.ic_support_action_approved, "sc_action_response_checkmark_approved"),
    CHECKMARK_REJECTED(R.drawable.ic_support_action_rejected, "sc_action_response_checkmark_rejected");

    /**
     * Drawable id handed out unchanged by getIconResId; it is not part of the JSON form.
     */
    private int mIconResId;
    private String mIconName;

    SupportActionResponseIcon(@DrawableRes int iconResId, @NonNull String iconName) {
        mIconResId = iconResId;
        mIconName = iconName;
    }

    /**
     * The submitted, approved and rejected names are compared here. Every other value, including null,
     * yields CHECKMARK_SUBMITTED instead of an error.
     */
    @JsonCreator
    public static SupportActionResponseIcon forValue(String value) {
        if (CHECKMARK_SUBMITTED.isSameIcon(value)) {
            return CHECKMARK_SUBMITTED;
        } else if (CHECKMARK_APPROVED.isSameIcon(value)) {
            return CHECKMARK_APPROVED;
        } else if (CHECKMARK_REJECTED.isSameIcon(value)) {
            return CHECKMARK_REJECTED;
        }

        return CHECKMARK_SUBMITTED;
    }

    /**
     * Null-safe because equals is called on the constant's non-null name, which lets forValue fall
     * back on null input.
     */
    private boolean isSameIcon(String iconName) {
        return mIconName.equals(iconName);
    }

    /**
     * Serializes as the name, e.g. CHECKMARK_APPROVED becomes
     * sc_action_response_checkmark_approved, the same string forValue accepts.
     */
    @JsonValue
    public String getIconName() {
        return mIconName;
    }

    public int getIconResId() {
        return mIconResId;
    }
}
