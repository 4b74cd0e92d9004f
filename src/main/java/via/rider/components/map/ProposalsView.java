/*
 * setTopOffset sets only the top padding and leaves the other three sides as they were.
 */
package via.rider.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the ride proposals shown over the map. Its content starts below the top offset (the status
 * bar and the bar at the top of the screen), so the proposals never slide under that bar.
 */
public class ProposalsView extends FrameLayout {

    public ProposalsView(@NonNull Context context) {
        super(context);
    }

    public ProposalsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param topOffset the space, in pixels, kept free above the proposals
     */
    public void setTopOffset(int topOffset) {
        // The padding is updated only when the offset changes, so repeated calls with the same
        // value do nothing.
        if (getPaddingTop() != topOffset) {
            setPadding(getPaddingLeft(), topOffset, getPaddingRight(), getPaddingBottom());
        }
    }
}
