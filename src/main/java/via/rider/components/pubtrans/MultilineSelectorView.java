/*
 * Builds a vertical, clickable and focusable selector in code, with a 12sp label above a 16sp
 * value and equal padding all round.
 */
package via.rider.components.pubtrans;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import via.rider.components.CustomTextView;

/**
 * A tappable selector with a label line and the selected value under it (for example "Departing"
 * and "Today, 10:45").
 */
public class MultilineSelectorView extends LinearLayout {

    private final CustomTextView labelView;
    private final CustomTextView valueView;

    public MultilineSelectorView(Context context) {
        this(context, null);
    }

    public MultilineSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        setFocusable(true);
        // 8dp times the screen density, so 16 pixels on a density-2 screen.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        labelView = new CustomTextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(labelView);
        valueView = new CustomTextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(valueView);
    }

    public void setLabel(@Nullable CharSequence label) {
        labelView.setText(label);
    }

    public void setValue(@Nullable CharSequence value) {
        valueView.setText(value);
        // The spoken description joins the label's current text with the value, so set the label
        // first; a later setLabel leaves the description as it was.
        setContentDescription(labelView.getText() + " " + value);
    }
}
