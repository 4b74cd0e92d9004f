/*
 * Shows a confirmation dialog built on an ActivityDialog. Its texts and flags travel in the
 * fragment arguments, while its click listeners are held in fields. ConfirmDialogBuilder fills the
 * arguments bundle, and onCreateDialog turns that bundle into buttons, title, message and
 * cancelable state. onCancel and onDismiss run the registered dismiss listeners. isEquivalentTo
 * compares two fragments by their arguments alone, so fragments with equal texts and flags count
 * as equivalent whatever listeners they hold.
 */
package via.rider.dialog.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.components.ActivityDialog;
import via.rider.infra.utils.ObjectUtils;

public class ConfirmDialogFragment extends DialogFragment {
    /**
     * Each listener runs once and is then removed; see notifyDismissListeners.
     */
    private final List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    private DialogInterface.OnClickListener positiveListener = null;
    
    private DialogInterface.OnClickListener negativeListener = null;
    
    public static ConfirmDialogBuilder builder() {
        return new ConfirmDialogBuilder();
    }

    /**
     * Returns true only when both bundles hold the same keys with equal values. Equal sizes, plus
     * every key of the union being present in both, means the key sets match. For example, {a} and
     * {b} both have size 1, but a is missing from the second, so the result is false. Nested
     * bundles are first compared recursively, and every value must then also pass equals; two
     * nulls count as equal.
     */
    private boolean argumentsEqual(Bundle arguments1, Bundle arguments2) {
        if (arguments1.size() != arguments2.size()) {
            return false;
        }
        
        final Set<String> argumentsKeys = new HashSet<>(arguments1.keySet());
        argumentsKeys.addAll(arguments2.keySet());
        
        for (String argumentsKey : argumentsKeys) {
            if ((!arguments1.containsKey(argumentsKey)) || (!arguments2.containsKey(argumentsKey))) {
                return false;
            }
            
            Object value1 = arguments1.get(argumentsKey);
            Object value2 = arguments2.get(argumentsKey);
            
            if (value1 instanceof Bundle && value2 instanceof Bundle
                    && !(argumentsEqual((Bundle) value1, (Bundle) value2))) {
                return false;
            }
            if (value1 == null) {
                if (value2 != null) {
                    return false;
                }
            } else if (!(value1.equals(value2))) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Casts without a check, so the argument must be a ConfirmDialogFragment, which isEquivalentTo
     * ensures. If either fragment has no arguments, argumentsEqual is handed null.
     */
    private Boolean compareArguments(Object o) {
        Bundle bundle1 = getArguments();
        Bundle bundle2 = ((ConfirmDialogFragment) o).getArguments();
        
        return argumentsEqual(bundle1, bundle2);
    }

    /**
     * The list is cleared after the loop, so each listener fires at most once. This matters
     * because a cancel is followed by a dismiss, and both call here.
     */
    private void notifyDismissListeners() {
        for (DialogInterface.OnDismissListener dismissListener: dismissListeners) {
            dismissListener.onDismiss(getDialog());
        }
        dismissListeners.clear();
    }

    /**
     * Each call adds another entry, so the same listener added twice runs twice.
     */
    public void addOnDismissListener(@NonNull DialogInterface.OnDismissListener onDismissListener) {
        dismissListeners.add(onDismissListener);
    }

    public boolean isEquivalentTo(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ConfirmDialogFragment)) {
            return false;
        }

        // The comparison runs through ObjectUtils.resolveOrElse, with FALSE as the fallback value.
        return (Boolean) ObjectUtils.resolveOrElse(() -> compareArguments(o), Boolean.FALSE);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        notifyDismissListeners();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // When there are no arguments, this plain ActivityDialog is returned as it is.
        ActivityDialog builder = new ActivityDialog(getActivity());
        if (bundle != null) {
            // A missing positive text falls back to the app's OK string.
            builder.setPositiveButton(bundle.getString("positive_button_text", getActivity().getString(R.string.ok)), positiveListener);

            String negativeText = bundle.getString("negative_button_text", "");
            // The negative button, title and message are each set only for non-empty text. A
            // builder given no negative text therefore yields a single-button dialog.
            if (!TextUtils.isEmpty(negativeText)) {
                builder.setNegativeButton(bundle.getString("negative_button_text"), negativeListener);
            }

            String title = bundle.getString("dialog_title", "");
            if (!TextUtils.isEmpty(title)) {
                builder.setTitleText(bundle.getString("dialog_title"));
            }

            String message = bundle.getString("dialog_message", "");
            if (!TextUtils.isEmpty(message)) {
                builder.setMessageText(bundle.getString("dialog_message"));
            }

            // Applied to the dialog and to the fragment alike, so both agree on whether the dialog
            // can be cancelled.
            if (bundle.containsKey("is_dialog_cancelable")) {
                builder.setDialogCancelable(bundle.getBoolean("is_dialog_cancelable", false));
                setCancelable(bundle.getBoolean("is_dialog_cancelable", false));
            }

            if (bundle.containsKey("is_text_selectable")) {
                builder.setTextSelectable(bundle.getBoolean("is_text_selectable", false));
            }
        }
        return builder;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        notifyDismissListeners();
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public static class ConfirmDialogBuilder {
        private String positiveText = null;

        private String negativeText = null;

        private String title = null;

        private String message = null;

        /**
         * Defaults to FALSE, so built dialogs can't be cancelled unless this is changed. Passing
         * null leaves the key out, and the dialog keeps its own default.
         */
        private Boolean cancelable = Boolean.FALSE;

        private Boolean textSelectable;

        private DialogInterface.OnClickListener positiveListener = null;

        private DialogInterface.OnClickListener negativeListener = null;

        private ConfirmDialogBuilder() {
        }

        /**
         * Only non-empty texts go into the bundle, so onCreateDialog's defaults apply to the rest.
         * The message is always present: a null or empty message is replaced by the localized
         * server-error string.
         */
        public ConfirmDialogFragment build() {
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            Bundle bundle = new Bundle();

            if (!TextUtils.isEmpty(positiveText)) {
                bundle.putString("positive_button_text", positiveText);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                bundle.putString("negative_button_text", negativeText);
            }
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("dialog_title", title);
            }
            if (!TextUtils.isEmpty(message)) {
                bundle.putString("dialog_message", message);
            } else {
                bundle.putString("dialog_message", ViaRiderApplication.getInstance().getLocalizedResources().getString(via.rider.infra.R.string.error_server));
            }
            if (cancelable != null) {
                bundle.putBoolean("is_dialog_cancelable", cancelable);
            }
            if (textSelectable != null) {
                bundle.putBoolean("is_text_selectable", textSelectable);
            }

            // The listeners go into fields, not the bundle, so a fragment the system re-creates
            // from its arguments has no click listeners.
            dialog.setArguments(bundle);
            dialog.setPositiveListener(positiveListener);
            dialog.setNegativeListener(negativeListener);

            return dialog;
        }

        public ConfirmDialogBuilder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public ConfirmDialogBuilder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public ConfirmDialogBuilder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
