/*
 * Lists the rider profile kinds and gives each one a title string resource and three drawable
 * resource ids, for the primary, toolbar and disabled states. The values are fixed per constant
 * and read back through the getters, which hand them to Android to resolve.
 */
package via.rider.frontend.entity.person;

import java.io.Serializable;

import ridewithvia.RMVOnDemand.R;

public enum PersonaType implements Serializable {
    PERSONAL(R.string.profile_personal_title,
            R.drawable.ic_profile_personal_enabled,
            R.drawable.ic_profile_personal_enabled,
            R.drawable.ic_profile_personal_disabled),
    /**
     * SELF_BUSINESS and CORPORATE_BUSINESS carry identical resources, so code that must tell them
     * apart has to compare the constant itself, not its ids.
     */
    SELF_BUSINESS(R.string.profile_business_title,
            R.drawable.ic_profile_business_enabled,
            R.drawable.ic_profile_business_enabled,
            R.drawable.ic_profile_business_disabled),
    CORPORATE_BUSINESS(R.string.profile_business_title,
            R.drawable.ic_profile_business_enabled,
            R.drawable.ic_profile_business_enabled,
            R.drawable.ic_profile_business_disabled);

    private int mTextId;
    private int mPrimaryStatesIconId;
    private int mToolbarStatesIconId;
    private int mDisabledIconId;

    PersonaType(int text, int primaryStatesIconId, int toolbarStatesIconId, int disabledIconId) {
        mTextId = text;
        mPrimaryStatesIconId = primaryStatesIconId;
        mToolbarStatesIconId = toolbarStatesIconId;
        mDisabledIconId = disabledIconId;
    }

    public int getDisabledIconId() {
        return mDisabledIconId;
    }

    public int getPrimaryStatesIconId() {
        return mPrimaryStatesIconId;
    }

    public int getTextId() {
        return mTextId;
    }

    /**
     * Every constant passes the same id for the primary and toolbar states, so this returns the
     * same value as getPrimaryStatesIconId.
     */
    public int getToolbarIconId() {
        return mToolbarStatesIconId;
    }
}
