/*
 * Builds the whole tip section in code, with no layout file, and keeps its state in a few fields
 * that every action reads. Tapping the header toggles `setExpanded`, which shows or hides the
 * option row and the opt-out box and tells the listener. `setTippingOptions` rebuilds one button
 * per option and clears the selection. A button click runs `onOptionClicked`, which selects the
 * option, tells the listener and then runs any callback left by `requestTipSelection`.
 * `getTipAmount` reads the chosen option's fixed amount, or the parsed amount field when the
 * option has none.
 */
package via.rider.components.tipping;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CircleImageView;
import via.rider.components.CustomButton;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.frontend.entity.ride.TippingObject;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.interfaces.TippingListener;
import via.rider.util.ImageLoader;

/**
 * The tip section of the ride rating: a header (with the driver's photo) that expands the options,
 * one button per tip amount, an amount field for an option without a set amount (the custom tip)
 * and, when tipping is optional, a box to stop being asked.
 */
public class TippingView extends LinearLayout {

    private final LinearLayout header;
    private final CircleImageView driverImage;
    private final CustomTextView headerText;
    private final ImageView expandIcon;
    private final CustomTextView subHeaderText;
    private final LinearLayout optionsContainer;
    private final CustomEditText customTipInput;
    private final CheckBox optOutCheckBox;

    /**
     * Kept parallel to optionButtons: button i shows options.get(i), and both lists are rebuilt
     * together in setTippingOptions.
     */
    private final List<TippingObject> options = new ArrayList<>();
    private final List<CustomButton> optionButtons = new ArrayList<>();
    /**
     * -1 means nothing is picked; any other value is an index into options. It is set only through
     * setSelectedItemPosition, which turns out-of-range values into -1.
     */
    private int selectedPosition = -1;
    private boolean expanded;
    @Nullable
    private String currency;
    @Nullable
    private TippingListener tippingListener;
    @Nullable
    private Activity parentActivity;
    @Nullable
    private Consumer<Boolean> pendingSelectionCallback;

    public TippingView(Context context) {
        this(context, null);
    }

    public TippingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12dp in pixels; for example, a density of 2.0 gives 24px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);

        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        driverImage = new CircleImageView(context);
        int imageSize = Math.round(40 * getResources().getDisplayMetrics().density);
        header.addView(driverImage, new LayoutParams(imageSize, imageSize));
        headerText = new CustomTextView(context);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams headerTextParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        headerTextParams.setMarginStart(padding);
        header.addView(headerText, headerTextParams);
        expandIcon = new ImageView(context);
        expandIcon.setImageResource(R.drawable.ic_expand_tipping);
        header.addView(expandIcon);
        header.setOnClickListener(v -> setExpanded(!expanded));
        addView(header);

        subHeaderText = new CustomTextView(context);
        subHeaderText.setPadding(padding, 0, padding, 0);
        subHeaderText.setVisibility(GONE);
        addView(subHeaderText);

        optionsContainer = new LinearLayout(context);
        optionsContainer.setOrientation(HORIZONTAL);
        optionsContainer.setPadding(padding, padding, padding, 0);
        addView(optionsContainer);

        customTipInput = new CustomEditText(context);
        customTipInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        customTipInput.setVisibility(GONE);
        addView(customTipInput);

        optOutCheckBox = new CheckBox(context);
        optOutCheckBox.setText(R.string.tipping_opt_out);
        addView(optOutCheckBox);

        // Hides the options and the opt-out box. Because expanded is already false, changed stays
        // false and no listener is told.
        setExpanded(false);
    }

    public void setParentActivity(@Nullable Activity activity) {
        this.parentActivity = activity;
    }

    public void setTippingCurrency(@Nullable String currency) {
        this.currency = currency;
        // The currency is shown only as the hint of the custom amount field.
        customTipInput.setHint(currency);
    }

    public void setHeaderText(@Nullable String text) {
        headerText.setText(text);
    }

    public void setHeaderTextColor(@ColorRes int colorRes) {
        headerText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setSubHeaderText(@Nullable String text) {
        subHeaderText.setText(text);
        // A null or empty text hides the sub-header, so it takes no space.
        subHeaderText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setExpandIcon(@DrawableRes int iconRes) {
        expandIcon.setImageResource(iconRes);
    }

    public void loadDriverImage(@Nullable String url) {
        ImageLoader.loadImageOrResource(url, R.drawable.default_driver_icon, driverImage);
    }

    public void setDriverImageVisibility(int visibility) {
        driverImage.setVisibility(visibility);
    }

    public void setTippingListener(@Nullable TippingListener listener) {
        this.tippingListener = listener;
    }

    /**
     * The tip options, in order; an option without an amount is the custom tip.
     */
    public void setTippingOptions(@Nullable List<TippingObject> tippingObjects) {
        options.clear();
        optionButtons.clear();
        optionsContainer.removeAllViews();
        if (tippingObjects != null) {
            options.addAll(tippingObjects);
        }
        for (int i = 0; i < options.size(); i++) {
            CustomButton button = new CustomButton(getContext());
            button.setText(options.get(i).getTitle());
            final int position = i;
            button.setOnClickListener(v -> onOptionClicked(position));
            optionButtons.add(button);
            // A width of 0 with weight 1 splits the row evenly between the buttons.
            optionsContainer.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Clearing is needed because an old index could point past the end of the new list, or at
        // a different option.
        clearSelection();
    }

    private void onOptionClicked(int position) {
        // The listener gets null as the previous position when nothing was picked before.
        Integer previous = selectedPosition >= 0 ? selectedPosition : null;
        // The selection is applied before the listener runs, so getSelectedItemPosition and
        // getTipAmount already show the new choice.
        setSelectedItemPosition(position);
        if (tippingListener != null) {
            tippingListener.onTippingOptionSelected(position, previous, options.get(position));
        }
        if (pendingSelectionCallback != null) {
            // The field is cleared before the callback runs, so a callback that calls
            // requestTipSelection again keeps its new callback. The shown code only ever passes
            // true.
            Consumer<Boolean> callback = pendingSelectionCallback;
            pendingSelectionCallback = null;
            callback.accept(true);
        }
    }

    public void setSelectedItemPosition(int position) {
        // Out-of-range positions deselect everything; for example, 5 with three options gives -1.
        selectedPosition = position >= 0 && position < options.size() ? position : -1;
        for (int i = 0; i < optionButtons.size(); i++) {
            optionButtons.get(i).setSelected(i == selectedPosition);
            optionButtons.get(i).setActivated(i == selectedPosition);
        }
        // An option with no amount is the custom tip, and only that option shows the amount field.
        boolean custom = selectedPosition >= 0 && options.get(selectedPosition).getAmountInCents() == null;
        customTipInput.setVisibility(custom ? VISIBLE : GONE);
        // The keyboard is closed for any non-custom choice, including a cleared selection, but
        // only once a parent activity is set.
        if (!custom && parentActivity != null) {
            KeyboardUtils.hideKeyboard(parentActivity);
        }
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        setSelectedItemPosition(-1);
    }

    public boolean hasNoSelection() {
        return selectedPosition < 0;
    }

    /**
     * A tip must be picked when none of the options is "no tip" (an amount of zero).
     */
    public boolean isTipRequired() {
        if (options.isEmpty()) {
            return false;
        }
        for (TippingObject option : options) {
            Integer amount = option.getAmountInCents();
            // The null check comes first, because unboxing a null amount would throw. For example,
            // options 0, 200 and custom make the tip optional, while 200 and 500 make it required.
            if (amount != null && amount == 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isTipSelectionNeeded() {
        return isTipRequired() && hasNoSelection();
    }

    /**
     * Opens the options and tells the callback once the rider picked one.
     */
    public void requestTipSelection(@NonNull Consumer<Boolean> callback) {
        // The callback fires only on a button click through onOptionClicked, not when
        // setSelectedItemPosition is called directly.
        pendingSelectionCallback = callback;
        setExpanded(true);
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void setExpanded(boolean expanded) {
        // The listener is told only on a real change, so repeated calls with the same state stay
        // silent.
        boolean changed = this.expanded != expanded;
        this.expanded = expanded;
        optionsContainer.setVisibility(expanded ? VISIBLE : GONE);
        // The opt-out box appears only while the section is open and tipping is optional.
        optOutCheckBox.setVisibility(expanded && shouldShowOptOutCheckBox() ? VISIBLE : GONE);
        expandIcon.setRotation(expanded ? 180f : 0f);
        if (changed && tippingListener != null) {
            tippingListener.onExpandStateChanged(expanded);
        }
    }

    /**
     * The rider may stop being asked to tip when tipping is optional.
     */
    public boolean shouldShowOptOutCheckBox() {
        // The isEmpty check matters because isTipRequired is also false for an empty list; without
        // it, an empty list would still show the box.
        return !options.isEmpty() && !isTipRequired();
    }

    public boolean isOptOutChecked() {
        return optOutCheckBox.isChecked();
    }

    @Nullable
    public String getSelectedTippingText() {
        return selectedPosition >= 0 ? options.get(selectedPosition).getTitle() : null;
    }

    /**
     * The custom tip in cents, or null when the custom option is not picked or nothing valid was
     * entered.
     */
    @Nullable
    public Integer getCustomTipCents() {
        // A fixed-amount option, or no selection at all, has no custom tip to read.
        if (selectedPosition < 0 || options.get(selectedPosition).getAmountInCents() != null) {
            return null;
        }
        String text = customTipInput.getText() != null ? customTipInput.getText().toString().trim() : "";
        if (text.isEmpty()) {
            return null;
        }
        try {
            // A comma is read as the decimal point, and intValue drops fractions of a cent. For
            // example, "2,505" gives 250.5 and then 250, and "3" gives 300. Text that is not a
            // number yields null.
            return new BigDecimal(text.replace(',', '.')).movePointRight(2).intValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The selected tip as an amount ("2.50"), or null when no tip is picked.
     */
    @Nullable
    public String getTipAmount() {
        if (selectedPosition < 0) {
            return null;
        }
        Integer cents = options.get(selectedPosition).getAmountInCents();
        if (cents == null) {
            cents = getCustomTipCents();
        }
        // Locale.US always gives a dot separator; for example, 250 cents gives "2.50". An empty or
        // invalid custom amount yields null.
        return cents == null ? null : String.format(Locale.US, "%.2f", cents / 100.0);
    }
}
