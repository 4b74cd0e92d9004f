/*
 * Extends MapComponent with three optional views, found in bindViews, and an expanded flag that
 * decides their visibility. A view is shown only when the row is expanded and the view has text.
 * setExpanded rechecks both views, while setProfileName updates only the name.
 */
package via.rider.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.map.MapComponent;

/**
 * Base of the profile rows (profile, payment): an icon, the profile name with an optional subtitle,
 * and a compact or expanded form. The subclass's layout provides the views with the ids looked up
 * in {@link #bindViews()}; the name and subtitle are optional.
 */
public abstract class BaseProfileComponent extends MapComponent {

    @Nullable
    protected ImageView iconView;
    @Nullable
    protected CustomTextView profileNameView;
    @Nullable
    protected CustomTextView profileSubtitleView;

    /**
     * Starts false, so setProfileName hides the name until setExpanded(true) is called.
     */
    private boolean expanded;

    public BaseProfileComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindViews() {
        // Runs the parent's binding first, then looks up the profile views. Any id missing from
        // the subclass layout leaves its field null.
        super.bindViews();
        iconView = findViewById(R.id.ivProfileIcon);
        profileNameView = findViewById(R.id.tvProfileName);
        profileSubtitleView = findViewById(R.id.tvProfileSubtitle);
    }

    /**
     * Expanded, the row shows the profile name (and subtitle); compact, only the icon.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (profileNameView != null) {
            profileNameView.setVisibility(expanded && !TextUtils.isEmpty(profileNameView.getText()) ? View.VISIBLE : View.GONE);
        }
        if (profileSubtitleView != null) {
            // The subtitle's text is set through the protected field; its visibility is rechecked
            // only here, when the expanded state changes.
            profileSubtitleView.setVisibility(expanded && !TextUtils.isEmpty(profileSubtitleView.getText()) ? View.VISIBLE : View.GONE);
        }
    }

    public void setProfileName(@Nullable String text) {
        if (profileNameView != null) {
            profileNameView.setText(text);
            profileNameView.setVisibility(expanded && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        }
    }
}
