/*
 * Builds a view's shadow outline from its background bounds, scaled about their centre by separate
 * width and height percentages, shifted down by offsetY and rounded by radius.
 */
package via.rider.components;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Allows us to cast a custom shadowed area of a view.
 */
public class ShadowOutlineProvider extends ViewOutlineProvider {

    /**
     * Reused on every getOutline call; copyBounds overwrites it first, so scaling and offsets
     * never accumulate.
     */
    private Rect bounds;

    private int radius;

    private int offsetY;

    private float widthScale;

    private float heightScale;

    public ShadowOutlineProvider(int radius, int widthScalePercent, int heightScalePercent, int offsetY) {
        this.radius = radius;
        this.offsetY = offsetY;

        bounds = new Rect();

        widthScale = toScale(widthScalePercent);

        heightScale = toScale(heightScalePercent);
    }

    private float toScale(int scalePercent) {
        final float SCALE_HUNDRED = 100f;

        // Converts a percentage to a factor: 90 gives (90 - 100) / 100 + 1 = 0.9, and 100 gives
        // 1.0.
        return ((scalePercent - SCALE_HUNDRED) / SCALE_HUNDRED) + 1;
    }

    private void applyScaleToBounds() {
        final float halfWidth = bounds.width() * widthScale;

        final float halfHeight = bounds.height() * heightScale;

        // Half the removed size becomes the inset on each side, keeping the centre fixed: a width
        // of 200 at 0.9 scales to 180, so each side moves in by 10.
        final float scaleWidth = (bounds.width() - halfWidth) / 2;

        final float scaleHeight = (bounds.height() - halfHeight) / 2;

        bounds.set((int) (bounds.left + scaleWidth), (int) (bounds.top + scaleHeight),
                (int) (bounds.right - scaleWidth), (int) (bounds.bottom - scaleHeight));
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The view must have a background drawable, since its bounds define the outline.
        view.getBackground().copyBounds(bounds);

        applyScaleToBounds();

        bounds.offset(0, offsetY);

        outline.setRoundRect(bounds, radius);
    }
}
