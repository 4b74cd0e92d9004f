/*
 * Adds a way to switch the font family by name: setFont keeps the current bold or italic style and
 * builds a new typeface for the family, and the String overload of setTypeface forwards to it.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view. Besides the usual attributes it can switch its font family by name (the
 * typeface_* strings name font families such as "sans-serif-medium").
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws the text with the named font family, keeping the current style (bold, italic). An
     * empty name leaves the font unchanged.
     */
    public void setFont(@Nullable String fontFamily) {
        if (TextUtils.isEmpty(fontFamily)) {
            return;
        }
        Typeface current = getTypeface();
        // Without a current typeface the style falls back to normal; a bold view given a new
        // family stays bold.
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        setTypeface(Typeface.create(fontFamily, style));
    }

    /**
     * The same as {@link #setFont(String)}.
     */
    public void setTypeface(@Nullable String fontFamily) {
        // This overload takes a String, so calls passing a Typeface still reach the superclass's
        // own setTypeface.
        setFont(fontFamily);
    }
}
