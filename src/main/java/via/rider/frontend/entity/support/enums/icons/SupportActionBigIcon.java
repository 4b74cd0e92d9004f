/*
 * Maps each big support-action icon name from JSON to a drawable resource. forValue reads a name
 * into a constant and getIconName writes that same name back, so a known value round-trips.
 */
package via.rider.frontend.entity.support.enums.icons;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

import ridewithvia.RMVOnDemand.R;

/**
 * enum class that handles SupportActionBigIcon
 */
public enum SupportActionBigIcon implements Serializable {
    ACCIDENT(R.drawable.ic_support_action_accident, "sc_action_accident"),
    LOST_ITEM(R.drawable.ic_support_action_lost_item, "sc_action_lost_item"),
    CANCEL_NO_SHOW_FEE(R.drawable.ic_support_action_cancel_no_show, "sc_action_cancel_no_show"),
    FAQ(R.drawable.ic_support_action_faq, "sc_action_faq");

    private int mIconResId;
    private String mIconName;

    SupportActionBigIcon(@DrawableRes int iconResId, @NonNull String iconName) {
        mIconResId = iconResId;
        mIconName = iconName;
    }

    /**
     * Compares the value with each constant's name in turn. A name that matches none of them, and
     * null, yields ACCIDENT instead of an error, so an unknown name still gets the accident
     * drawable.
     */
    @JsonCreator
    public static SupportActionBigIcon forValue(String value) {
        if (ACCIDENT.isSameIcon(value)) {
            return ACCIDENT;
        } else if (LOST_ITEM.isSameIcon(value)) {
            return LOST_ITEM;
        } else if (CANCEL_NO_SHOW_FEE.isSameIcon(value)) {
            return CANCEL_NO_SHOW_FEE;
        } else if (FAQ.isSameIcon(value)) {
            return FAQ;
        }

        return ACCIDENT;
    }

    /**
     * Calls equals on the constant's own name, so a null argument gives false instead of throwing.
     */
    private boolean isSameIcon(String iconName) {
        return mIconName.equals(iconName);
    }

    @JsonValue
    public String getIconName() {
        return mIconName;
    }

    public int getIconResId() {
        return mIconResId;
    }
}
