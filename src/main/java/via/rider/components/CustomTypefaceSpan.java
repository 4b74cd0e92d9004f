/*
 * Span that applies one typeface through apply, used for both drawing and measuring so the
 * measured width matches what is drawn.
 */
package via.rider.components;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A span that draws its text with the given typeface (keeping any bold or italic the text already
 * asks for that the typeface itself lacks).
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    @Nullable
    private final Typeface typeface;

    public CustomTypefaceSpan(@Nullable Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface leaves the paint untouched.
        if (typeface == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        int oldStyle = old != null ? old.getStyle() : Typeface.NORMAL;
        // Style bits the old paint asked for that the new typeface lacks: old bold-italic with a
        // bold typeface leaves italic, which is then faked with a skew of -0.25.
        int missing = oldStyle & ~typeface.getStyle();
        if ((missing & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missing & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
