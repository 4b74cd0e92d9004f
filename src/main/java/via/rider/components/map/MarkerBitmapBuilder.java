/*
 * Builds a frame in code with a background image and an icon image, both centered.
 * setIconBackground and setIcon fill each layer through the shared apply, and getBitmap draws the
 * frame at its natural size. The frame takes the size of its larger layer.
 */
package via.rider.components.map;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds the marker of a point of interest: an icon over a background shape, each tinted with its
 * colour (a "#RRGGBB" string; a missing or unreadable colour keeps the drawable's own).
 */
public class MarkerBitmapBuilder {

    private final FrameLayout container;
    private final ImageView backgroundView;
    private final ImageView iconView;

    public MarkerBitmapBuilder(@NonNull Context context) {
        container = new FrameLayout(context);
        backgroundView = new ImageView(context);
        container.addView(backgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The icon is added after the background, so it draws on top of it.
        iconView = new ImageView(context);
        container.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIcon(@Nullable @DrawableRes Integer iconRes, @Nullable String color) {
        apply(iconView, iconRes, color);
    }

    public void setIconBackground(@Nullable @DrawableRes Integer backgroundRes, @Nullable String color) {
        apply(backgroundView, backgroundRes, color);
    }

    private static void apply(ImageView view, @Nullable Integer res, @Nullable String color) {
        // A null or 0 resource clears the layer, so a marker with no background draws only the
        // icon.
        if (res == null || res == 0) {
            view.setImageDrawable(null);
            return;
        }
        view.setImageResource(res);
        // Tinting needs a colour; "#FF0000", for example, tints the layer red. Text that
        // Color.parseColor cannot read raises IllegalArgumentException, which the catch below
        // absorbs.
        if (!TextUtils.isEmpty(color)) {
            try {
                view.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
            } catch (IllegalArgumentException ignored) {
                // An unreadable colour keeps the drawable's own colour.
            }
        }
    }

    /**
     * The marker as a bitmap, at the size of its background (or icon).
     */
    @NonNull
    public Bitmap getBitmap() {
        return MarkerBaseView.renderToBitmap(container);
    }
}
