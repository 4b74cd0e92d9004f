/*
 * Nested scroll view whose height can be capped by an XML attribute or by the setter. When the
 * maximum is positive, measuring passes an at-most spec of that size to the superclass. Content
 * smaller than the cap then wraps, while larger content scrolls. A zero or negative maximum leaves
 * the parent's spec unchanged.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import ridewithvia.RMVOnDemand.R;

public class MaxHeightNestedScrollView extends NestedScrollView {
    private int maxHeight = -1;

    public MaxHeightNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    private void initFromAttributes(@NonNull Context context,
                                    @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightNestedScrollView,
                defStyleAttr, 0);

        // A missing attribute gives 0, which turns the cap off and overwrites the field's -1
        // initial value.
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightNestedScrollView_scrollMaxHeight, 0);

        a.recycle();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightSpec = heightMeasureSpec;

        // This replaces the parent's spec entirely, so even an exact height from the parent
        // becomes at most maxHeight.
        if (maxHeight > 0) {
            newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }

    /**
     * The new cap takes effect on the next measure pass; nothing here requests a layout.
     */
    public void setMaxHeight(int height) {
        maxHeight = height;
    }
}
