/*
 * Keeps the text size between a 10 sp floor and the largest size set on the view. Each text change
 * and width change runs adjustTextSize, which tries sizes from the largest downward in 1 px steps,
 * laying out the text at each size until it fits the line limit and width.
 */
package via.rider.components;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

/**
 * A text view that shrinks its text size (down to a minimum) until the text fits the lines and
 * width it has; it grows back to the size set in the layout when the text gets shorter.
 */
public class SizeAdjustingTextView extends CustomTextView {

    private static final float MIN_TEXT_SIZE_SP = 10f;

    /**
     * The ceiling is updated by every public setTextSize call, but not by adjustTextSize, which
     * goes through super.
     */
    private float maxTextSizePx;
    private final float minTextSizePx;

    public SizeAdjustingTextView(Context context) {
        this(context, null);
    }

    public SizeAdjustingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SizeAdjustingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSizePx = getTextSize();
        minTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSizePx = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting depends only on width, so changes to the height alone are skipped.
        if (w != oldw) {
            adjustTextSize(w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout the width is 0 and the call returns early; onSizeChanged then
        // fits the text once a width is known.
        adjustTextSize(getWidth());
    }

    private void adjustTextSize(int viewWidth) {
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        if (available <= 0 || text == null || text.length() == 0 || maxTextSizePx <= 0) {
            return;
        }
        // A line limit that is unset (MAX_VALUE) or not positive is treated as a single line.
        int maxLines = getMaxLines() > 0 && getMaxLines() < Integer.MAX_VALUE ? getMaxLines() : 1;
        // A copy, so trial sizes don't change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSizePx;
        // Always starts from the ceiling, so shorter text grows back. Going from 48 px down to a
        // 30 px floor takes at most 18 trials, and the loop stops at the first size that is not
        // above the floor.
        while (size > minTextSizePx && !fits(text, paint, size, available, maxLines)) {
            size -= 1f;
        }
        if (getTextSize() != size) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private static boolean fits(CharSequence text, TextPaint paint, float size, int width, int maxLines) {
        paint.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
        if (layout.getLineCount() > maxLines) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        return true;
    }
}
