/*
 * Models a support-center entry as a tree of immutable objects read from JSON. The entry holds its
 * id, title, list icon, reply address and an ActionInfo. ActionInfo pairs an ActionListType with
 * an ActionParameters, which carries every parameter any kind might need. Nothing here ties the
 * filled parameters to the kind, so unused ones are simply null. Each level is built by its
 * annotated constructor and written back by its getters under the same keys.
 */
package via.rider.frontend.entity.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.support.enums.icons.SupportActionBigIcon;
import via.rider.frontend.entity.support.enums.icons.SupportActionsListIcon;

/**
 * An entry of the support center (for example "I lost an item"): how it is listed, where replies
 * go and what tapping it does.
 */
public class SupportAction implements Serializable {

    private final String mActionId;
    private final String mTitle;
    /**
     * Read from the "icon" key into the list-icon enum; the larger icon for an entry's own screen
     * is a different enum kept in ActionParameters.
     */
    private final SupportActionsListIcon mIcon;
    private final String mEmail;
    /**
     * Null when the JSON has no "action_info" key, so it must be checked before the kind is read.
     */
    private final ActionInfo mActionInfo;

    @JsonCreator
    public SupportAction(@JsonProperty("action_id") String actionId,
                         @JsonProperty("title") String title,
                         @JsonProperty("icon") SupportActionsListIcon icon,
                         @JsonProperty("email") String email,
                         @JsonProperty("action_info") ActionInfo actionInfo) {
        mActionId = actionId;
        mTitle = title;
        mIcon = icon;
        mEmail = email;
        mActionInfo = actionInfo;
    }

    @JsonProperty("action_id")
    public String getActionId() {
        return mActionId;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("icon")
    public SupportActionsListIcon getIcon() {
        return mIcon;
    }

    /**
     * The support address for this topic; null to use the default one.
     */
    @JsonProperty("email")
    public String getEmail() {
        return mEmail;
    }

    @JsonProperty("action_info")
    public ActionInfo getActionInfo() {
        return mActionInfo;
    }

    @Override
    public String toString() {
        // Includes only the id and title, so the icon, email and action info stay out of logs.
        return "SupportAction{actionId=" + mActionId + ", title=" + mTitle + '}';
    }

    /**
     * What a support entry does when tapped.
     */
    public enum ActionListType {
        /**
         * Jackson matches these constants by exact name, so the JSON must send "ActionTypeWeb" and
         * the others spelled as here. Renaming a constant changes which values are accepted.
         */
        ActionTypeWeb,
        ActionTypeView,
        ActionTypeEmail,
        ActionTypeHelpCenter
    }

    /**
     * The kind of a support entry and the parameters it needs.
     */
    public static class ActionInfo implements Serializable {

        /**
         * Null when the key is absent or sent as JSON null.
         */
        private final ActionListType mActionListType;
        private final ActionParameters mActionParameters;

        @JsonCreator
        public ActionInfo(@JsonProperty("action_list_type") ActionListType actionListType,
                          @JsonProperty("action_parameters") ActionParameters actionParameters) {
            mActionListType = actionListType;
            mActionParameters = actionParameters;
        }

        @JsonProperty("action_list_type")
        public ActionListType getActionListType() {
            return mActionListType;
        }

        @JsonProperty("action_parameters")
        public ActionParameters getActionParameters() {
            return mActionParameters;
        }
    }

    /**
     * Parameters of a support entry: the page of a web entry, the help-center address and category
     * of a help-center entry, or the title and picture of an entry that opens its own screen.
     */
    public static class ActionParameters implements Serializable {

        /**
         * Each field below is filled only for the kinds that use it; nothing here enforces which
         * ones are set.
         */
        private final String mUrl;
        private final String mHelpCenterUrl;
        private final String mCategoryId;
        private final String mActionViewTitle;
        /**
         * Read from the "big_icon" key, which does not match the field name, so renaming the field
         * alone leaves the JSON unchanged.
         */
        private final SupportActionBigIcon mSupportActionBigIcon;

        @JsonCreator
        public ActionParameters(@JsonProperty("url") String url,
                                @JsonProperty("help_center_url") String helpCenterUrl,
                                @JsonProperty("category_id") String categoryId,
                                @JsonProperty("action_view_title") String actionViewTitle,
                                @JsonProperty("big_icon") SupportActionBigIcon supportActionBigIcon) {
            mUrl = url;
            mHelpCenterUrl = helpCenterUrl;
            mCategoryId = categoryId;
            mActionViewTitle = actionViewTitle;
            mSupportActionBigIcon = supportActionBigIcon;
        }

        @JsonProperty("url")
        public String getUrl() {
            return mUrl;
        }

        @JsonProperty("help_center_url")
        public String getHelpCenterUrl() {
            return mHelpCenterUrl;
        }

        @JsonProperty("category_id")
        public String getCategoryId() {
            return mCategoryId;
        }

        @JsonProperty("action_view_title")
        public String getActionViewTitle() {
            return mActionViewTitle;
        }

        @JsonProperty("big_icon")
        public SupportActionBigIcon getSupportActionBigIcon() {
            return mSupportActionBigIcon;
        }
    }
}
