/*
 * Subclasses answer a few small questions (layout, toolbar id, icon, talkback text, title key),
 * and the base does the setup once in onCreate. A subclass that sets its own content later can
 * call setupToolbar again, since it is protected and looks everything up afresh.
 */
package via.rider.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;
import java.util.Locale;

import ridewithvia.RMVOnDemand.R;

import via.rider.frontend.entity.rider.dynamicmenu.MenuItem;
import via.rider.model.NavigationDrawerItem;

/**
 * A rider screen with a content layout and a toolbar: the layout from getContentLayoutRes() is set
 * in onCreate (0 means the subclass sets its own content), then the toolbar with id getToolbarId()
 * becomes the action bar, with a back icon that closes the screen and the title named by
 * getToolbarTitleText().
 */
public abstract class ToolbarBaseActivity extends BaseRiderActivity {

    protected Toolbar toolbar;

    /**
     * Return 0 to set the content in the subclass instead.
     */
    public abstract int getContentLayoutRes();

    /**
     * Return 0 when the screen has no toolbar; setupToolbar then does nothing.
     */
    public abstract int getToolbarId();

    /**
     * Return 0 to leave the toolbar without a navigation icon or back handler.
     */
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    protected int getBackDescriptionRes() {
        return R.string.talkback_back;
    }

    /**
     * Key of the side-menu entry whose label is the title, or null to keep the layout's title.
     */
    protected String getToolbarTitleText() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setupToolbar, which looks the toolbar up in it.
        if (getContentLayoutRes() != 0) {
            setContentView(getContentLayoutRes());
        }
        // With a layout of 0, this runs before the subclass's own setContentView, so the lookup
        // finds no toolbar unless setupToolbar is called again afterwards.
        setupToolbar();
    }

    /**
     * Makes the toolbar the action bar; does nothing while the content has no toolbar.
     */
    protected void setupToolbar() {
        if (getToolbarId() == 0) {
            return;
        }
        View view = findViewById(getToolbarId());
        // Also covers a null result or a view of another type; the toolbar field then stays unset.
        if (!(view instanceof Toolbar)) {
            return;
        }
        toolbar = (Toolbar) view;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden; any title text goes into the layout's toolbar_title
            // view instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (getNavigationIconRes() != 0) {
            toolbar.setNavigationIcon(getNavigationIconRes());
            toolbar.setNavigationContentDescription(getBackDescriptionRes());
            // The back icon goes through onBackPressed, the same path as the system back button.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        // When no title resolves, the title view keeps the text from the layout.
        String title = resolveToolbarTitle(getToolbarTitleText());
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * When not focusable, the button is also marked unimportant for accessibility, so TalkBack
     * skips it.
     */
    protected void setToolbarButtonFocusable(boolean focusable) {
        View button = findViewById(R.id.toolbar_button);
        if (button != null) {
            button.setFocusable(focusable);
            button.setImportantForAccessibility(focusable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * The label the side menu gives the entry with this title key, or null.
     */
    private String resolveToolbarTitle(String titleKey) {
        // Returns null when there is no key, or when the configuration repository has not been
        // injected yet.
        if (TextUtils.isEmpty(titleKey) || localRiderConfigurationRepository == null) {
            return null;
        }
        List<MenuItem> menuItems = localRiderConfigurationRepository.getMenuItems();
        if (menuItems == null) {
            return null;
        }
        // Finds drawer entries whose title key matches, then the first menu item whose type,
        // lower-cased in the US locale, equals that entry's type. A server type in upper case
        // therefore still matches, and if several entries share the key, the first one with a
        // matching item wins.
        for (NavigationDrawerItem drawerItem : NavigationDrawerItem.values()) {
            if (!titleKey.equals(drawerItem.getTitlePrefKey())) {
                continue;
            }
            for (MenuItem menuItem : menuItems) {
                // Null items and items without a type are skipped instead of ending the search.
                if (menuItem != null && menuItem.getType() != null
                        && drawerItem.getType().equals(menuItem.getType().toLowerCase(Locale.US))) {
                    return menuItem.getLabel();
                }
            }
        }
        return null;
    }
}
