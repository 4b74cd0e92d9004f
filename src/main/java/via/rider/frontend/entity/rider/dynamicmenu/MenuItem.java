/*
 * Describes one server-driven menu entry as immutable objects read from JSON. The outer object
 * holds the display type and label, and the nested ActionData holds the destination. Both levels
 * are built by their annotated constructors and written back by their getters, so a round trip
 * keeps the same snake_case keys.
 */
package via.rider.frontend.entity.rider.dynamicmenu;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An entry of the side menu sent by the server: its type (for example "ride_history"), its label
 * and, for entries that open another app or a page, where they lead.
 */
public class MenuItem implements Serializable {

    private final String mType;
    private final String mLabel;
    /**
     * Null when the JSON has no "action_data" key, so it must be checked before the package name
     * or URL is read.
     */
    private final ActionData mActionData;

    @JsonCreator
    public MenuItem(@JsonProperty("type") String type,
                    @JsonProperty("label") String label,
                    @JsonProperty("action_data") ActionData actionData) {
        mType = type;
        mLabel = label;
        mActionData = actionData;
    }

    @JsonProperty("type")
    public String getType() {
        return mType;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }

    @JsonProperty("action_data")
    public ActionData getActionData() {
        return mActionData;
    }

    /**
     * Where a menu entry leads: an app package and/or a URL.
     */
    public static class ActionData implements Serializable {

        /**
         * Either field may be null on its own; nothing here requires that one of them be set.
         */
        private final String mPackageName;
        private final String mUrl;

        @JsonCreator
        public ActionData(@JsonProperty("package_name") String packageName,
                          @JsonProperty("url") String url) {
            mPackageName = packageName;
            mUrl = url;
        }

        @JsonProperty("package_name")
        public String getPackageName() {
            return mPackageName;
        }

        @JsonProperty("url")
        public String getUrl() {
            return mUrl;
        }
    }
}
