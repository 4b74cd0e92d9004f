/*
 * Pads this frame at top and bottom in setDimensions by summing the given dimensions, so the
 * children stay inside the part of the map left uncovered; the left and right padding keep their
 * current values.
 */
package via.rider.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.smvvm.dimensions.DimensionType;
import via.smvvm.dimensions.ViewDimension;

/**
 * Lies over the map and keeps what it holds inside the part of the map left visible: the space the
 * views over the map's top and bottom edges take (the same dimensions the map is padded with)
 * becomes this view's top and bottom padding.
 */
public class MapOverlayView extends FrameLayout {

    public MapOverlayView(@NonNull Context context) {
        super(context);
    }

    public MapOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param dimensions the space taken from the map's edges; each counts its size and its offset
     *                   from the edge
     */
    public void setDimensions(@NonNull ViewDimension[] dimensions) {
        int top = 0;
        int bottom = 0;
        for (ViewDimension dimension : dimensions) {
            // Each dimension counts its size plus its offset. A 120 px bar placed 24 px from the
            // top edge, for example, adds 144 px to the top padding.
            int space = dimension.getSize() + dimension.getOffset();
            if (dimension.getType() == DimensionType.TOP) {
                top += space;
            } else {
                bottom += space;
            }
        }
        // The padding is replaced, not added to, so each call reflects only the given array; an
        // empty array sets the top and bottom padding to 0.
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }
}
