package via.rider;

import ridewithvia.RMVOnDemand.R;

/**
 * Attribute arrays of the app's custom views, read by index with obtainStyledAttributes. The order
 * of each array is the order of its declare-styleable in values/attrs.xml.
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    /** 0 icon size, 1 text font, 2 text size. */
    public static final int[] KioskLogoutButton = R.styleable.KioskLogoutButton;

    /** 0 maximum height. */
    public static final int[] MaxHeightNestedScrollView = R.styleable.MaxHeightNestedScrollView;

    /** 0 left drawable, 1 text, 2 title. */
    public static final int[] PaymentMethodItem = R.styleable.PaymentMethodItem;
}
