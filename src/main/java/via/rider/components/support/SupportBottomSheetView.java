/*
 * Gives every support sheet the same look and motion: a white vertical column with rounded top
 * corners and elevation that slides in and out along the y axis. Each call sets an expanded flag
 * at once, and the flag records the wanted state while the slide runs.
 */
package via.rider.components.support;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A sheet at the bottom of a screen holding support options: it slides up when expanded and down
 * out of sight when collapsed.
 */
public abstract class SupportBottomSheetView extends LinearLayout {

    private static final long SLIDE_DURATION_MS = 250;

    private boolean expanded;

    public SupportBottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded, by 16 dp.
        background.setCornerRadii(new float[]{16 * density, 16 * density, 16 * density, 16 * density, 0, 0, 0, 0});
        setBackground(background);
        setElevation(8 * density);
        // A clickable view consumes touches, so taps on the sheet do not fall through to the
        // screen below.
        setClickable(true);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        setVisibility(View.VISIBLE);
        // A sheet that has never been laid out has height 0; it is then shown in place without the
        // slide up.
        if (getHeight() > 0) {
            setTranslationY(getHeight());
        }
        animate().translationY(0).setDuration(SLIDE_DURATION_MS).setListener(null).start();
    }

    public void collapse() {
        expanded = false;
        animate().translationY(getHeight()).setDuration(SLIDE_DURATION_MS)
                .withEndAction(() -> {
                    // If expand was called again before this slide ended, the sheet stays visible.
                    if (!expanded) {
                        setVisibility(View.GONE);
                    }
                }).start();
    }
}
