/*
 * Builds the whole layout in code inside onCreate, while the setters only store texts, listeners
 * and flags in fields and then call applyTexts. applyTexts does nothing until the views exist, so
 * values set before show are applied at the end of onCreate and values set later are applied at
 * once. Button clicks go through onButtonClicked, which runs the stored listener and then
 * dismisses. Listener fields are read at click time, so replacing a listener after showing takes
 * effect.
 */
package via.rider.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

/**
 * The app's message dialog: an optional title, a message and up to two buttons, each closing the
 * dialog after its listener ran. The setters return the dialog so they can be chained; they may be
 * called before or after the dialog is shown.
 */
public class ActivityDialog extends AppCompatDialog {

    /**
     * Created in onCreate and null until then; applyTexts relies on this through messageView.
     */
    private CustomTextView titleView;
    private CustomTextView messageView;
    private CustomButton positiveButton;
    private CustomButton negativeButton;

    /**
     * The pending texts, kept so that they survive until the views exist and can be reapplied
     * whenever one changes.
     */
    @Nullable
    private CharSequence title;
    @Nullable
    private CharSequence message;
    @Nullable
    private CharSequence positiveText;
    @Nullable
    private CharSequence negativeText;
    @Nullable
    private DialogInterface.OnClickListener positiveListener;
    @Nullable
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Defaults to false, so the message is not selectable unless setTextSelectable(true) is
     * called.
     */
    private boolean textSelectable;

    public ActivityDialog(@NonNull Context context) {
        super(context);
    }

    public ActivityDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own title bar; titleView draws the title instead.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = dp(24);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, dp(8));

        titleView = new CustomTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(0, 0, 0, dp(12));
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView messageScroll = new ScrollView(context);
        messageView = new CustomTextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageScroll.addView(messageView);
        // Height 0 with weight 1 gives the scrolling message the height left over after the title
        // and the buttons.
        content.addView(messageScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(16), 0, 0);
        // Negative is added before positive, so with END gravity the positive button sits at the
        // far end.
        negativeButton = new CustomButton(context);
        negativeButton.setOnClickListener(v -> onButtonClicked(negativeListener, DialogInterface.BUTTON_NEGATIVE));
        positiveButton = new CustomButton(context);
        positiveButton.setOnClickListener(v -> onButtonClicked(positiveListener, DialogInterface.BUTTON_POSITIVE));
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        // Sizes the window to 90% of the screen width, with the height following the content. For
        // example, a 1080px-wide display gives a 972px-wide dialog.
        if (getWindow() != null) {
            getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Applies any texts set before the dialog was shown, now that the views exist.
        applyTexts();
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds; for example, 24dp at density 2.75 gives 66px.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    private void onButtonClicked(@Nullable DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which);
        }
        // Dismisses even when no listener is set, so every button closes the dialog.
        dismiss();
    }

    /**
     * Copies the texts into the views once they exist; a missing text hides its view.
     */
    private void applyTexts() {
        // messageView stands in for all the views, since onCreate creates them together.
        if (messageView == null) {
            return;
        }
        bind(titleView, title);
        bind(messageView, message);
        messageView.setTextIsSelectable(textSelectable);
        bind(positiveButton, positiveText);
        bind(negativeButton, negativeText);
    }

    private static void bind(CustomTextView view, @Nullable CharSequence text) {
        view.setText(text);
        // An empty or null text hides the view with GONE. An untitled dialog then takes no space
        // for a title, and an unlabeled button disappears.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static void bind(CustomButton view, @Nullable CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public ActivityDialog setTitle(@Nullable String title) {
        this.title = title;
        applyTexts();
        return this;
    }

    public ActivityDialog setTitleText(@Nullable String title) {
        return setTitle(title);
    }

    public ActivityDialog setMessage(@Nullable String message) {
        this.message = message;
        applyTexts();
        return this;
    }

    public ActivityDialog setMessageText(@Nullable String message) {
        return setMessage(message);
    }

    public ActivityDialog setPositiveButton(@Nullable String text, @Nullable DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        applyTexts();
        return this;
    }

    public ActivityDialog setNegativeButton(@Nullable String text, @Nullable DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        applyTexts();
        return this;
    }

    /**
     * Whether the back key and a touch outside close the dialog.
     */
    public ActivityDialog setDialogCancelable(boolean cancelable) {
        // Sets both flags together, so through this method cancelling by the back key and by an
        // outside touch always match.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Whether the message can be selected and copied.
     */
    public ActivityDialog setTextSelectable(boolean selectable) {
        this.textSelectable = selectable;
        applyTexts();
        return this;
    }
}
