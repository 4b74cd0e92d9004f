/*
 * Builds the announcement's views in code when the dialog is first created: the title and body
 * when they have text, then one borderless button per announcement button. A click closes the
 * dialog and then passes the button's action to the subclass's onButtonClicked. Back or a touch
 * outside goes through onCancelled, which reports DISMISS. The static dispatch method turns an
 * action into calls on a group of AnnouncementCallback methods.
 */
package via.rider.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import java.util.List;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;

/**
 * A dialog that shows a server announcement: its title, its body and one button per announcement
 * button (an OK button when it has none). A button click closes the dialog and is handed to
 * {@link #onButtonClicked}; closing it with back counts as a dismiss.
 */
public abstract class DefaultAnnouncementDialog extends AppCompatDialog {

    /**
     * Why the announcement is shown; a skipped billing step lets the rider go on without paying.
     */
    public enum AnnouncementType {
        DEFAULT,
        SKIP_BILLING_PROPOSAL
    }

    /**
     * What the rider chose in an announcement. Each caller overrides the choices its announcement
     * offers: the positive ones follow an OK button, the negative ones a DISMISS button or back.
     */
    public interface AnnouncementCallback {
        /**
         * Every method is an empty default, so an implementer overrides only what it handles.
         * dispatch calls all six methods of a group in a row, so overriding two from one group
         * runs both on a single click.
         */
        default void onOkClicked() {
        }

        default void onConfirm() {
        }

        default void onPositiveClick() {
        }

        default void onAccept() {
        }

        default void onKeepWaiting() {
        }

        default void onDeleteClicked() {
        }

        default void onDismissClicked() {
        }

        default void onDismiss() {
        }

        default void onNegativeClick() {
        }

        default void onDecline() {
        }

        default void onKeepClicked() {
        }

        default void onCancelClicked() {
        }

        /**
         * A button that opens billing, promo codes or the subscription form.
         */
        default void onActionClicked() {
        }

        /**
         * A button that cancels the scheduled ride the announcement is about.
         */
        default void onCancel() {
        }
    }

    /**
     * An announcement that asks for one action; back only tells that the rider left it.
     */
    public interface ActionListener extends AnnouncementCallback {
        default void onBack() {
        }
    }

    /**
     * May be null; onCreate then shows only a default OK button.
     */
    protected final Announcement announcement;

    protected DefaultAnnouncementDialog(Context context, @Nullable Announcement announcement) {
        super(context);
        this.announcement = announcement;
        // Cancel fires on back or an outside touch but not on dismiss(), so a button click, which
        // dismisses, is not reported a second time as DISMISS.
        setOnCancelListener(dialog -> onCancelled());
    }

    /**
     * For a button this runs after dismiss(); for back or an outside touch it receives DISMISS
     * through onCancelled.
     */
    protected abstract void onButtonClicked(AnnouncementButtonAction action);

    /**
     * Back or a touch outside the dialog.
     */
    protected void onCancelled() {
        // A subclass that overrides this must call super to keep the DISMISS report, as
        // CallbackAnnouncementDialog does.
        onButtonClicked(AnnouncementButtonAction.DISMISS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 24 dp in pixels: at density 2.0 this is 48 px, and the bottom edge and the gaps use half
        // of that, 24 px.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);

        // TextUtils.isEmpty is true for both null and "", so a missing title adds no view.
        if (announcement != null && !TextUtils.isEmpty(announcement.getTitle())) {
            TextView title = new TextView(context);
            title.setTextAppearance(android.R.style.TextAppearance_Material_Title);
            title.setText(announcement.getTitle());
            content.addView(title);
        }
        if (announcement != null && !TextUtils.isEmpty(announcement.getBody())) {
            TextView body = new TextView(context);
            body.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
            body.setPadding(0, padding / 2, 0, 0);
            body.setText(announcement.getBody());
            content.addView(body);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.setPadding(0, padding / 2, 0, 0);
        // A null announcement yields a null list, which the next check treats like an empty one.
        List<AnnouncementButton> announcementButtons = announcement == null ? null : announcement.getButtons();
        if (announcementButtons == null || announcementButtons.isEmpty()) {
            // The fallback button means the dialog always has at least one way to close with a
            // choice.
            buttons.addView(createButton(context.getString(android.R.string.ok), AnnouncementButtonAction.OK));
        } else {
            for (AnnouncementButton announcementButton : announcementButtons) {
                // A button without an action acts as OK and fires the positive choices.
                AnnouncementButtonAction action = announcementButton.getAction() == null
                        ? AnnouncementButtonAction.OK : announcementButton.getAction();
                buttons.addView(createButton(announcementButton.getLabel(), action));
            }
        }
        content.addView(buttons);
        // MATCH_PARENT width makes the content span the dialog window.
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createButton(String label, AnnouncementButtonAction action) {
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(label);
        button.setOnClickListener(v -> {
            // Closing first means that by the time the subclass hears the action, the dialog is
            // already gone.
            dismiss();
            onButtonClicked(action);
        });
        return button;
    }

    /**
     * Calls the choices of the callback that the button's action stands for.
     */
    protected static void dispatch(@Nullable AnnouncementCallback callback, AnnouncementButtonAction action) {
        // Either value null means nothing is called.
        if (callback == null || action == null) {
            return;
        }
        switch (action) {
            // OK and ACCEPT_TERMS_AND_CONDITIONS share the positive group: an OK click calls
            // onOkClicked through onDeleteClicked, six calls in all.
            case OK:
            case ACCEPT_TERMS_AND_CONDITIONS:
                callback.onOkClicked();
                callback.onConfirm();
                callback.onPositiveClick();
                callback.onAccept();
                callback.onKeepWaiting();
                callback.onDeleteClicked();
                break;
            // DISMISS, which also comes from back, calls the six negative methods in order.
            case DISMISS:
                callback.onDismissClicked();
                callback.onDismiss();
                callback.onNegativeClick();
                callback.onDecline();
                callback.onKeepClicked();
                callback.onCancelClicked();
                break;
            // All three open actions call the same single method.
            case OPEN_BILLING:
            case OPEN_PROMO:
            case OPEN_SUBSCRIPTION_FORM:
                callback.onActionClicked();
                break;
            case CANCEL_PRESCHEDULED_RIDE:
                callback.onCancel();
                break;
            // Any other action is not reported to the callback.
            default:
                break;
        }
    }
}
