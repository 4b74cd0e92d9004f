/*
 * A Glide target that tints each loaded drawable before handing it to the image view.
 */
package via.rider.fragments;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Shows a loaded image in a view, tinted in the given colour when the image is tintable.
 */
public class TintedImageViewTarget extends DrawableImageViewTarget {
    @ColorInt
    private final int color;
    private final boolean tintable;

    public TintedImageViewTarget(ImageView view, @ColorInt int color, boolean tintable) {
        super(view);
        this.color = color;
        this.tintable = tintable;
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        // A null resource, as when the target is cleared, or any resource when tinting is off,
        // passes through unchanged.
        if (resource != null && tintable) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables sharing the same resource; wrap makes tinting work on older platform
            // versions.
            Drawable tinted = DrawableCompat.wrap(resource.mutate());
            DrawableCompat.setTint(tinted, color);
            resource = tinted;
        }
        super.setResource(resource);
    }
}
