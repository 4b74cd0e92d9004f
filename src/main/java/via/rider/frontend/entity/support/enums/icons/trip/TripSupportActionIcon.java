/*
 * Gives each trip-support action two drawables, an icon and a logo, keyed by a stored name that
 * forValue matches when Jackson reads the value.
 */
package via.rider.frontend.entity.support.enums.icons.trip;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;

import ridewithvia.RMVOnDemand.R;

/**
 * enum class that handles TripSupportActionIcon
 */
public enum TripSupportActionIcon {
    CallDriver(R.drawable.ic_trip_support_action_call, R.drawable.ic_phone, "ts_action_call_driver"),
    Chat(R.drawable.ic_trip_support_action_chat, R.drawable.ic_contact, "ts_action_chat"),
    FAQ(R.drawable.ic_trip_support_action_faq, R.drawable.ic_faq, "ts_action_faq"),
    Web(R.drawable.ic_trip_support_action_mail, R.drawable.ic_email_us, "ts_native_web"),
    /**
     * Shares its icon drawable with FAQ and differs only in logo and name.
     */
    HelpCenter(R.drawable.ic_trip_support_action_faq, R.drawable.ic_help_center, "ts_action_help_center");

    @DrawableRes
    private int mIconResId;

    private final int mLogoIconResId;

    private String mServerName;

    TripSupportActionIcon(@DrawableRes int iconResId, @DrawableRes int logoIconResId, @NonNull String iconName) {
        mIconResId = iconResId;
        mLogoIconResId = logoIconResId;
        mServerName = iconName;
    }

    /**
     * Checks the five names in order. Null or any unmatched name, e.g. ts_action_unknown, falls
     * through to HelpCenter, the same constant that ts_action_help_center yields.
     */
    @JsonCreator
    public static TripSupportActionIcon forValue(String value) {
        if (CallDriver.isSameIcon(value)) {
            return CallDriver;
        } else if (Chat.isSameIcon(value)) {
            return Chat;
        } else if (FAQ.isSameIcon(value)) {
            return FAQ;
        } else if (Web.isSameIcon(value)) {
            return Web;
        } else if (HelpCenter.isSameIcon(value)) {
            return HelpCenter;
        }
        return HelpCenter;
    }

    private boolean isSameIcon(String value) {
        return mServerName.equals(value);
    }

    @DrawableRes
    public int getIconResId() {
        return mIconResId;
    }

    @DrawableRes
    public int getLogoIconResId() {
        return mLogoIconResId;
    }
}
