/*
 * A horizontal chip built entirely in code from an icon view and a text view, both centred
 * vertically. The constructor creates and adds the two children once. setPaymentMethod later fills
 * them, hides whichever part has nothing to show and uses the label as the chip's accessibility
 * description.
 */
package via.rider.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * The chip in the map toolbar showing the rider's current payment method: its icon and its label
 * (for a card, the last four digits).
 */
public class ToolbarProfilePaymentView extends LinearLayout {

    private final ImageView paymentIconView;
    private final CustomTextView paymentTextView;

    public ToolbarProfilePaymentView(Context context) {
        this(context, null);
    }

    public ToolbarProfilePaymentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        // Vertical padding is half the horizontal, e.g. at density 2 the 8dp is 16 px at the sides
        // and 8 px above and below.
        setPadding(padding, padding / 2, padding, padding / 2);

        paymentIconView = new ImageView(context);
        // Accessibility skips the icon; the chip's own description, taken from the label, covers
        // the whole row.
        paymentIconView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        int iconSize = Math.round(24 * getResources().getDisplayMetrics().density);
        addView(paymentIconView, new LayoutParams(iconSize, iconSize));

        paymentTextView = new CustomTextView(context);
        paymentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same 8dp value separates the text from the icon.
        textParams.setMarginStart(padding);
        addView(paymentTextView, textParams);
    }

    /**
     * Shows the payment method; a null icon hides the icon and an empty label hides the text.
     */
    public void setPaymentMethod(@Nullable @DrawableRes Integer iconRes, @Nullable String label) {
        // Null and 0 both mean no icon, since 0 is never a valid resource id; GONE lets the text
        // move to the start.
        if (iconRes != null && iconRes != 0) {
            paymentIconView.setImageResource(iconRes);
            paymentIconView.setVisibility(VISIBLE);
        } else {
            paymentIconView.setVisibility(GONE);
        }
        paymentTextView.setText(label);
        // Null and empty labels both hide the text, and the chip's content description then
        // becomes that same null or empty value.
        paymentTextView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        setContentDescription(label);
    }
}
