/*
 * Builds the text fields of the payment forms. `field` creates a full-width `EditText`, adds it to
 * the parent with an 8 dp top margin, and wires a watcher that runs the form's callback after
 * every change. `text` is how the forms read their fields: trimmed, and never null.
 */
package via.rider.components.payment;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import via.rider.components.SimpleTextWatcher;

/**
 * Builds the text fields of the payment forms.
 */
public final class PaymentInputs {

    private PaymentInputs() {
    }

    /**
     * A full-width single-line field with {@code hint}, calling {@code onChanged} after every edit.
     */
    @NonNull
    public static EditText field(@NonNull LinearLayout parent, @StringRes int hint, int inputType, @NonNull Runnable onChanged) {
        Context context = parent.getContext();
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        // An input type of 0 would be no text class at all, so plain text is used instead.
        field.setInputType(inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType);
        field.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, including changes made through `setText`.
                onChanged.run();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));
        parent.addView(field, params);
        return field;
    }

    @NonNull
    public static String text(@NonNull EditText field) {
        // A null `Editable` reads as an empty string, and surrounding whitespace is always
        // removed.
        return field.getText() != null ? field.getText().toString().trim() : "";
    }
}
