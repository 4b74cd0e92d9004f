/*
 * A borderless image button for one social profile option: the constructors set a centred icon, no
 * background and 8dp padding, and bind then gives it the option's view id, icon and label and
 * makes a tap open the profile through the given activity. Nothing is shown until bind has run.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import via.rider.activities.BaseRiderActivity;
import via.rider.util.social.SocialFollowOption;

/**
 * A round icon button that opens one of the app's social network profiles.
 */
public class SocialFollowButton extends AppCompatImageButton {

    public SocialFollowButton(Context context) {
        this(context, null);
    }

    public SocialFollowButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackground(null);
        // 8dp in pixels, e.g. 12 px at density 1.5 and 22 px at density 2.75.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Shows the option's icon and label and opens its profile from the given activity on click.
     */
    public void bind(@NonNull BaseRiderActivity activity, @NonNull SocialFollowOption option) {
        setId(option.getViewId());
        setImageResource(option.getIconRes());
        setContentDescription(option.getLabel());
        setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(@Nullable android.view.View v) {
                option.openProfile(activity);
            }
        });
    }
}
