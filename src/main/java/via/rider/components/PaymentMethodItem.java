/*
 * Row view for a payment method, showing a title, a text and an optional leading icon. init reads
 * the attributes, inflates the row, applies the background and padding, binds the children and
 * renders them. Each setter stores its value and calls refreshViews again. The row height is reset
 * from a dimension whenever the view is attached.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import ridewithvia.RMVOnDemand.R;

public class PaymentMethodItem extends RelativeLayout {


    private CustomTextView titleView;
    private CustomTextView textView;
    private ImageView leftDrawableView;


    private @DrawableRes
    int leftDrawableRes;
    private String text, title;

    public PaymentMethodItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray btnAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.PaymentMethodItem);
            text = btnAttrs.getString(R.styleable.PaymentMethodItem_pmiText);
            title = btnAttrs.getString(R.styleable.PaymentMethodItem_pmiTitle);
            // This is -1 when the attribute is absent, which refreshViews treats as no icon.
            leftDrawableRes = btnAttrs.getResourceId(R.styleable.PaymentMethodItem_pmiLeftDrawable, -1);
            btnAttrs.recycle();
        }

        View.inflate(getContext(), R.layout.payment_method_item_view, this);
        setBackgroundResource(R.drawable.billing_divider_background);

        int paddingLeft = (int) getResources().getDimension(R.dimen.billing_items_margin_left);
        int paddingTop = (int) getResources().getDimension(R.dimen.billing_items_margin_top_bottom);
        int paddingRight = (int) getResources().getDimension(R.dimen.billing_items_margin_right);
        // Vertical padding is symmetric, using one top-bottom dimension for both.
        int paddingBottom = paddingTop;

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        titleView = findViewById(R.id.title);
        textView = findViewById(R.id.text);
        leftDrawableView = findViewById(R.id.leftDrawable);

        refreshViews();
    }

    private void refreshViews() {

        // An empty or null value leaves the previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Any non-positive id hides the icon, so setDrawableLeft(0) removes it.
        if (leftDrawableRes > 0) {
            leftDrawableView.setImageResource(leftDrawableRes);
            leftDrawableView.setVisibility(VISIBLE);
        } else {
            leftDrawableView.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This overrides any height from XML each time the view is attached to a window.
        getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.billing_items_height);
    }

    public void setDrawableLeft(@DrawableRes int drawableId) {
        leftDrawableRes = drawableId;
        refreshViews();
    }

    public void setText(String text) {
        this.text = text;
        refreshViews();
    }

    public void setTitle(String title) {
        this.title = title;
        refreshViews();
    }

    public void setTitle(@StringRes int titleResId) {
        this.title = getResources().getString(titleResId);
        refreshViews();
    }
}
