/*
 * Wraps one edit field whose length filter caps the code. A text watcher reports every change,
 * whether typed, set or cleared, to the listener. setup, called once by the constructor and again
 * by callers, fixes the length and the keyboard type. The same codeLength is used by the filter,
 * the watcher's completion check and the cut in setCode.
 */
package via.rider.components.verification;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.components.CustomEditText;
import via.rider.components.SimpleTextWatcher;
import via.rider.infra.utils.KeyboardUtils;

/**
 * The field for a verification code of a fixed length (digits only, or letters too). Each change
 * is reported with whether the code is complete.
 */
public class InputCodeView extends FrameLayout {

    /**
     * Told of the code after each change; doneEntering is true once it has its full length.
     */
    public interface OnCodeEnteredListener {
        void onCodeEntered(String code, boolean doneEntering);
    }

    private static final int DEFAULT_CODE_LENGTH = 4;

    private final CustomEditText codeInput;
    /**
     * Read by the watcher on every change, so a later setup call changes when a code counts as
     * done.
     */
    private int codeLength = DEFAULT_CODE_LENGTH;
    @Nullable
    private OnCodeEnteredListener codeEnteredListener;

    public InputCodeView(@NonNull Context context) {
        this(context, null);
    }

    public InputCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        codeInput = new CustomEditText(context);
        codeInput.setGravity(Gravity.CENTER);
        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        codeInput.setLetterSpacing(0.5f);
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (codeEnteredListener != null) {
                    String code = s.toString();
                    // doneEntering is true only at exactly codeLength characters, which the filter
                    // keeps as the maximum.
                    codeEnteredListener.onCodeEntered(code, code.length() == codeLength);
                }
            }
        });
        addView(codeInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs after the watcher is attached, so the field starts as a four-digit code.
        setup(DEFAULT_CODE_LENGTH, true);
    }

    /**
     * The length of the code and whether it is made of digits only.
     */
    public void setup(int length, boolean numeric) {
        // A zero or negative length falls back to 4.
        codeLength = length > 0 ? length : DEFAULT_CODE_LENGTH;
        // setFilters replaces any earlier filters, so only this cap applies to both typed and
        // pasted text.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        // Text codes get capitals and no suggestion bar.
        codeInput.setInputType(numeric ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public void setCodeEnteredListener(@Nullable OnCodeEnteredListener listener) {
        this.codeEnteredListener = listener;
    }

    @NonNull
    public String getCode() {
        return codeInput.getText() != null ? codeInput.getText().toString() : "";
    }

    /**
     * Fills in a code (e.g. read from the SMS), cut to the code length; the entered-code listener
     * is told as if typed.
     */
    public void setCode(@Nullable String code) {
        if (code != null && code.length() > codeLength) {
            // For example, "123456" with a length of 4 becomes "1234".
            code = code.substring(0, codeLength);
        }
        codeInput.setText(code);
        if (code != null) {
            // Puts the cursor after the last character so typing continues at the end.
            codeInput.setSelection(code.length());
        }
    }

    public void clearCode() {
        // The watcher still runs, so the listener gets an empty code with doneEntering false.
        codeInput.setText(null);
    }

    /**
     * Puts the cursor in the field and opens the keyboard.
     */
    public void requestCodeFocus() {
        codeInput.requestFocus();
        KeyboardUtils.forceShowKeyboard(codeInput, getContext());
    }
}
