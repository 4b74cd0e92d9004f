/*
 * Lays out a horizontal row in code: a hidden icon followed by a text view that takes the
 * remaining width. setText and getText pass straight to the text view. setIcon resolves a drawable
 * name at run time and shows the icon only when the name resolves.
 */
package via.rider.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A notice line with an optional leading icon, shown under an itinerary. The icon is named by the
 * backend and looked up among the app's drawables; an unknown name shows no icon.
 */
public class Banner extends LinearLayout {

    private final ImageView iconView;
    private final CustomTextView textView;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels, used as the padding on every side and as the gap after the
        // icon; for example, density 2 gives 24px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        // Screen readers skip the icon and read only the text.
        iconView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.setMarginEnd(padding);
        addView(iconView, iconParams);

        textView = new CustomTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width 0 with weight 1 makes the text fill whatever width the icon leaves.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setText(@Nullable CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Shows the drawable of the given name, or hides the icon when there is none.
     */
    public void setIcon(@Nullable String iconName) {
        // getIdentifier returns 0 for an unknown name. An empty or null name skips the lookup and
        // also yields 0.
        int resId = TextUtils.isEmpty(iconName) ? 0
                : getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
        if (resId != 0) {
            iconView.setImageResource(resId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            // Clears the old drawable, so a hidden icon holds no image.
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }
    }
}
