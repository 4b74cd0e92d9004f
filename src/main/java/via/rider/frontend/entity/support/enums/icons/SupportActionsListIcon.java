/*
 * Maps list-row icon names for support actions to drawables. forValue reads a JSON name into one
 * of eight constants and getIconName writes the name back out, with DEFAULT covering every name it
 * does not recognise.
 */
package via.rider.frontend.entity.support.enums.icons;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

import ridewithvia.RMVOnDemand.R;

/**
 * enum that handles SupportActionsListIcon
 */
public enum SupportActionsListIcon implements Serializable {
    LOST_ITEM(R.drawable.ic_support_list_lost_item, "sc_spyglass"),
    CANCEL_NO_SHOW_FEE(R.drawable.ic_support_list_cancel_no_show_fee, "sc_cancel"),
    ACCIDENT(R.drawable.ic_support_list_accident, "sc_explosion"),
    FAQ(R.drawable.ic_support_list_faq, "sc_question_mark"),
    EMAIL(R.drawable.ic_support_list_email, "sc_email"),
    SHARE(R.drawable.ic_support_list_share, "sc_share_experience"),
    FAILED_PICKUP(R.drawable.ic_support_list_missed_pickup, "sc_failed_pickup"),
    DEFAULT(R.drawable.ic_support_list_default, "sc_generic");

    private int mIconResId;
    private String mIconName;

    SupportActionsListIcon(@DrawableRes int iconResId, @NonNull String iconName) {
        mIconResId = iconResId;
        mIconName = iconName;
    }

    /**
     * Tests seven named constants in order; since all names differ, the order does not change the
     * result. DEFAULT is never compared, so sc_generic, null and any unknown name such as
     * sc_unknown all reach the final return and give DEFAULT, while sc_share_experience stops at
     * SHARE.
     */
    @JsonCreator
    public static SupportActionsListIcon forValue(String value) {
        if (LOST_ITEM.isSameIcon(value)) {
            return LOST_ITEM;
        } else if (CANCEL_NO_SHOW_FEE.isSameIcon(value)) {
            return CANCEL_NO_SHOW_FEE;
        } else if (ACCIDENT.isSameIcon(value)) {
            return ACCIDENT;
        } else if (EMAIL.isSameIcon(value)) {
            return EMAIL;
        } else if (FAQ.isSameIcon(value)) {
            return FAQ;
        } else if (SHARE.isSameIcon(value)) {
            return SHARE;
        } else if (FAILED_PICKUP.isSameIcon(value)) {
            return FAILED_PICKUP;
        }

        return DEFAULT;
    }

    /**
     * Calling equals on the stored name keeps null input from throwing.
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
