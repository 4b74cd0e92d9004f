/*
 * Read from JSON through the annotated constructor. The flag and menu title are private behind
 * annotated getters, while the titles object is a public final field that Jackson writes directly
 * under its @JsonProperty key. The nested titles class is static, so Jackson can build it without
 * an enclosing instance.
 */
package via.rider.frontend.entity.rider.concessions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Whether the account screen offers concessions, under which menu title, and the titles of the
 * concessions screen.
 */
public class GetAccountConcessionsSettings implements Serializable {

    private final boolean mShouldShow;
    private final String mMenuTitle;

    /**
     * Null when concession_activity_titles is absent, so callers must check it before reading
     * pageTitle.
     */
    @JsonProperty("concession_activity_titles")
    public final ConcessionActivityTitles concessionActivityTitles;

    @JsonCreator
    public GetAccountConcessionsSettings(@JsonProperty("should_show") boolean shouldShow,
                                         @JsonProperty("menu_title") String menuTitle,
                                         @JsonProperty("concession_activity_titles") ConcessionActivityTitles concessionActivityTitles) {
        mShouldShow = shouldShow;
        mMenuTitle = menuTitle;
        this.concessionActivityTitles = concessionActivityTitles;
    }

    /**
     * False when should_show is missing, since the parameter is a primitive.
     */
    @JsonProperty("should_show")
    public boolean isShouldShow() {
        return mShouldShow;
    }

    @JsonProperty("menu_title")
    public String getMenuTitle() {
        return mMenuTitle;
    }

    /**
     * Titles of the concessions screen.
     */
    public static class ConcessionActivityTitles implements Serializable {

        @JsonProperty("page_title")
        public final String pageTitle;

        @JsonCreator
        public ConcessionActivityTitles(@JsonProperty("page_title") String pageTitle) {
            this.pageTitle = pageTitle;
        }
    }
}
