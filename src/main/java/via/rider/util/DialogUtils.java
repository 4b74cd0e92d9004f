/*
 * Builds and shows app dialogs and drives the add-payment-method flow. Most show helpers first
 * check isActivityAlive, build an ActivityDialog and hand it to one shared DialogQueue rather than
 * showing it directly; dismissAll works on the activity's own pending-dialog queue. Adding a
 * payment method goes from addPaymentMethod to startAddPaymentMethod, which either asks the server
 * for a web verification URL and opens the add-payment screen with an AddCardListener registered
 * in CallbackHolder, or opens the payment-methods list. showAnnouncement wraps a caller's
 * announcement callback with event logging and routing to billing or payment screens.
 */
package via.rider.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.activities.EditCreditCardActivity;
import via.rider.activities.EditPaymentMethodsActivityKt;
import via.rider.activities.MapActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.activities.ViaRiderActivity;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.builders.AddPaymentMethodIntentBuilder;
import via.rider.components.ActivityDialog;
import via.rider.dialog.CallbackAnnouncementDialog;
import via.rider.dialog.DefaultAnnouncementDialog;
import via.rider.dialog.PhotoOptionsDialog;
import via.rider.features.support.ContactUsIntentFactory;
import via.rider.features.support.LogsCompressor;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.frontend.response.WebVerificationResponse;
import via.rider.infra.R;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.interfaces.ProfileUpdateCallbacks;
import via.rider.managers.CallbackHolder;
import via.rider.util.dialogs.DialogQueue;

@Deprecated
public class DialogUtils {
    private static final ViaLogger logger = ViaLogger.getLogger(DialogUtils.class);
    /**
     * One static queue instance serves every helper and every activity.
     */
    private static final DialogQueue dialogManager = new DialogQueue();

    /**
     * Package-level entry point; the announcement action button reaches here when neither billing
     * credit card setting is on.
     */
    static void addPaymentMethod(ViaRiderActivity activity, View progressView) {
        startAddPaymentMethod(activity, progressView);
    }

    /**
     * Opens the payment-methods list for the current persona with request code 14, the same code
     * the web flow uses, so the calling activity's result handling covers both routes.
     */
    private static void openPaymentMethods(final ViaRiderActivity activity) {
        activity.startActivityForResultSlide(
                EditPaymentMethodsActivityKt.newIntent(
                        activity,
                        AccessFromScreenEnum.NotAvailable,
                        ProfileUtils.getProfile().getPersonaId()
                ),
                14
        );
    }

    /**
     * Returns without doing anything when the activity is gone or is a MapActivity still pending
     * an assignment, so neither the request nor a new screen is started for it.
     */
    private static void startAddPaymentMethod(final ViaRiderActivity activity, final View progressView) {
        if (!isActivityAlive(activity)) {
            return;
        }

        // If the configuration lookup can't be resolved, resolveOrElse yields FALSE, which selects
        // the payment-methods route.
        Boolean isWebPaymentProcessor = ObjectUtils.resolveOrElse(() -> isWebPaymentProcessor(activity), Boolean.FALSE);

        // The progress view stays visible until the web verification response or error arrives.
        if (isWebPaymentProcessor) {
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }

            // On success the response handler hides the progress view and decides by the returned
            // URL whether to open the add-payment screen.
            new WebVerificationRequest(
                    activity.getClientInfo(),
                    "",
                    activity.getCityId(),
                    "add_payment_method",
                    LocaleUtils.getLocale(activity),
                    null,
                    apiError -> {
                        // On failure the progress view is hidden before the error dialog is shown
                        // and the error is logged.
                        if (progressView != null) {
                            progressView.setVisibility(View.GONE);
                        }
                        onAddPaymentError(activity, apiError);
                    },
                    response -> onWebVerificationResponse(progressView, activity, response)
            ).send();
        } else {
            openPaymentMethods(activity);
        }
    }

    /**
     * Alive means non-null and not finishing; a MapActivity must also report
     * isNotPendingForAssignment. The ternary's condition is the whole && expression, so a
     * finishing MapActivity yields false without that method being called.
     */
    public static boolean isActivityAlive(Activity activity) {
        boolean isActivityAlive = activity != null && !activity.isFinishing();
        isActivityAlive = isActivityAlive && activity instanceof MapActivity
                ? ((MapActivity) activity).isNotPendingForAssignment()
                : isActivityAlive;

        return isActivityAlive;
    }

    private static Boolean isWebPaymentProcessor(ViaRiderActivity activity) {
        return activity.getLocalRiderConfigurationRepository().getAppConfigurationMap().isWebPaymentProcessor();
    }

    /**
     * Shows the API error in the activity's error dialog with no click listener and logs it at
     * warning level.
     */
    private static void onAddPaymentError(ViaRiderActivity activity, APIError apiError) {
        activity.showErrorDialog(apiError, null);
        logger.warning(DialogUtils.class.getSimpleName() + ".addPaymentMethod.onError", apiError);
    }

    private static void onWebVerificationResponse(View progressView, ViaRiderActivity activity, WebVerificationResponse response) {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty is true for null too, so a missing or empty URL shows the generic
        // server error alert instead of opening a screen.
        if (!TextUtils.isEmpty(response.getUrl())) {
            AddCardListener addCardListener = new AddCardListener();
            // The listener is put in CallbackHolder before the screen starts, so it is already in
            // place when a payment method is reported to it; AddCardListener then sends that
            // method to the server.
            CallbackHolder.getInstance().setCallback(addCardListener);

            Intent intent = new AddPaymentMethodIntentBuilder()
                    .withActivity(activity)
                    .withResponse(response)
                    .withPersonaId(ProfileUtils.getProfile().getPersonaId())
                    .withAccessFrom(AccessFromScreenEnum.NotAvailable)
                    .build();
            activity.startActivityForResultSlide(intent, 14);
        } else {
            DialogUtils.showAlert(activity, activity.getString(R.string.error_server));
        }
    }

    public static void placeholder(ViaRiderActivity activity) {
    }

    /**
     * Launches a chooser for the contact-us intent, prefilled with the error's contact-us body
     * when that body is non-empty and with the changed phone number otherwise. The optional
     * callbacks bracket the launch; since startActivity returns at once, onFinish runs right after
     * the chooser is requested, not after the user comes back.
     */
    private static void onContactUsClicked(ProfileUpdateCallbacks callbacks, PhoneVerificationGeneralError generalError,
                                           String changedPhoneNumber, Activity activity, DialogInterface dialogInterface, int which) {
        if (callbacks != null) {
            callbacks.onStart();
        }
        activity.startActivity(Intent.createChooser(new ContactUsIntentFactory(new LogsCompressor(ViaRiderApplication.getInstance()))
                        .createIntent(generalError.getContactUs(),
                                generalError.getContactUs() != null && !TextUtils.isEmpty(generalError.getContactUs().getBody()) ? generalError.getContactUs().getBody() : changedPhoneNumber),
                activity.getResources().getString(ridewithvia.RMVOnDemand.R.string.contact_via)));
        if (callbacks != null) {
            callbacks.onFinish();
        }
    }

    /**
     * Walks the chain of base contexts until it reaches an Activity. For example, a ContextWrapper
     * around another ContextWrapper around an activity returns that activity after two recursive
     * steps; null, or a chain whose innermost context is neither an Activity nor a ContextWrapper,
     * returns null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public static ActivityDialog showAlert(Activity activity, String message) {
        return showMessageDialog(activity, message, null);
    }

    /**
     * Returns null and shows nothing when the activity is not alive; otherwise returns the dialog
     * already handed to the queue, non-cancelable with a single OK button.
     */
    public static ActivityDialog showMessageDialog(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        if (isActivityAlive(activity)) {
            // In RTL mode the message goes through RtlTextUtils.wrapRtl first; the other helpers
            // below do not do this.
            if (RtlTextUtils.isRtlEnabled(activity)) {
                message = RtlTextUtils.wrapRtl(message);
            }

            logger.warning("AlertDialog: showing alert dialog with message = " + message);

            ActivityDialog dialog = new ActivityDialog(activity)
                    .setMessage(message)
                    .setDialogCancelable(false)
                    .setPositiveButton(activity.getString(ridewithvia.RMVOnDemand.R.string.ok), okListener);

            dialogManager.enqueueDialog(activity, dialog);

            return dialog;
        }

        return null;
    }

    /**
     * Like showMessageDialog but with caller-chosen button text, and without the RTL wrapping of
     * the message.
     */
    public static ActivityDialog showPositiveDialog(Activity activity,
                                                    String message,
                                                    String positiveButton,
                                                    DialogInterface.OnClickListener positiveListener) {

        if (isActivityAlive(activity)) {
            logger.warning("AlertDialog: showing alert dialog with message = " + message + "; positive text = " + positiveButton);

            ActivityDialog dialog = new ActivityDialog(activity)
                    .setMessage(message)
                    .setDialogCancelable(false)
                    .setPositiveButton(positiveButton, positiveListener);

            dialogManager.enqueueDialog(activity, dialog);

            return dialog;
        }

        return null;
    }

    public static ActivityDialog showNegativeDialog(Activity activity,
                                                    String message,
                                                    String positiveButton,
                                                    DialogInterface.OnClickListener positiveListener,
                                                    String negativeButton,
                                                    DialogInterface.OnClickListener negativeListener,
                                                    boolean isCancelable) {
        // No title is passed; showFullDialog fills in OK and Cancel for empty button labels.
        return showFullDialog(activity, null, message, positiveButton, positiveListener, negativeButton, negativeListener, isCancelable);
    }

    public static ActivityDialog showTitledDialog(Activity activity,
                                                  String title,
                                                  String message,
                                                  String positiveButton) {
        return showTitledDialogWithListener(activity, title, message, positiveButton, null);
    }

    public static ActivityDialog showTitledDialogWithListener(Activity activity,
                                                              String title,
                                                              String message,
                                                              String positiveButton,
                                                              DialogInterface.OnClickListener positiveListener) {
        // An empty or null message shows nothing and returns null, unlike the other helpers, which
        // accept any message.
        if (!isActivityAlive(activity) || TextUtils.isEmpty(message)) return null;

        logger.warning("AlertDialog: showing alert dialog with title = " + title + "; message = " + message);

        ActivityDialog ad = new ActivityDialog(activity)
                .setTitle(title)
                .setMessage(message)
                .setDialogCancelable(false)
                .setPositiveButton(positiveButton, positiveListener);

        dialogManager.enqueueDialog(activity, ad);

        return ad;
    }

    /**
     * The most general builder: title, message, two buttons and caller-chosen cancelability; every
     * two-button helper here ends up in this method. Returns null when the activity is not alive.
     */
    public static ActivityDialog showFullDialog(Activity activity,
                                                String title,
                                                String message,
                                                String positiveButton,
                                                DialogInterface.OnClickListener positiveListener,
                                                String negativeButton,
                                                DialogInterface.OnClickListener negativeListener,
                                                boolean isCancelable) {
        if (!isActivityAlive(activity)) return null;

        logger.warning("AlertDialog: showing alert dialog with title = " + title
                + "; message = " + message + "; positive button = " + positiveButton
                + "; negative button = " + negativeButton);

        // A null or empty positive label becomes the OK string and a null or empty negative label
        // becomes the Cancel string.
        ActivityDialog dialog = new ActivityDialog(activity)
                .setTitle(title)
                .setMessage(message)
                .setDialogCancelable(isCancelable)
                .setPositiveButton(TextUtils.isEmpty(positiveButton) ? activity.getString(ridewithvia.RMVOnDemand.R.string.ok) : positiveButton, positiveListener)
                .setNegativeButton(TextUtils.isEmpty(negativeButton) ? activity.getString(ridewithvia.RMVOnDemand.R.string.cancel) : negativeButton, negativeListener);

        dialogManager.enqueueDialog(activity, dialog);

        return dialog;
    }

    /**
     * Unlike the message helpers, this dialog does not go through the queue; it is shown directly
     * by showOptions and marked non-cancelable.
     */
    public static void showPhotoOptions(Activity activity, PhotoOptionsDialog.OnOptionSelectedListener photoOptionsListener, String[] options) {
        if (!isActivityAlive(activity)) return;

        // A null options array falls back to the photo_options_create string array from resources.
        if (options == null) {
            options = activity.getResources().getStringArray(ridewithvia.RMVOnDemand.R.array.photo_options_create);
        }

        PhotoOptionsDialog dialog = new PhotoOptionsDialog(activity, options, photoOptionsListener);
        dialog.setCancelable(false);
        dialog.showOptions();
    }

    public static void showConnectionError(@NonNull Activity activity) {
        showConnectionErrorDialog(activity, null);
    }

    /**
     * Shows a fixed no-connection message with one OK button whose listener may be null; nothing
     * is returned, unlike the other helpers.
     */
    public static void showConnectionErrorDialog(Activity activity, DialogInterface.OnClickListener clickListener) {
        if (isActivityAlive(activity)) {
            logger.warning("AlertDialog: showing connection dialog");

            ActivityDialog dialog = new ActivityDialog(activity)
                    .setMessage(activity.getResources().getString(ridewithvia.RMVOnDemand.R.string.no_connection_error))
                    .setPositiveButton(activity.getString(ridewithvia.RMVOnDemand.R.string.ok), clickListener)
                    .setDialogCancelable(false);

            dialogManager.enqueueDialog(activity, dialog);
        }
    }

    /**
     * Queues a dialog the caller built, with no liveness check, unlike the other helpers.
     */
    public static void showDialog(Activity activity, ActivityDialog ad) {
        dialogManager.enqueueDialog(activity, ad);
    }

    public static void showAnnouncement(
            ViaRiderActivity activity,
            Announcement announcement,
            DefaultAnnouncementDialog.AnnouncementType type,
            DefaultAnnouncementDialog.AnnouncementCallback callback,
            View progressView) {
        // The source property records which screen showed the announcement and is left out for any
        // other activity type. Both callbacks share this one map and reuse it across clicks,
        // overwriting action each time.
        final Map<String, Object> properties = new HashMap<>();
        if (activity instanceof MapActivity) {
            properties.put("source", "booking");
        } else if (activity instanceof RideCreditActivity) {
            properties.put("source", "ride_credit");
        } else if (activity instanceof ViaPassActivity) {
            properties.put("source", "viapass");
        }

        // Each callback runs the caller's callback first, if one was given, then logs the
        // interaction; only the action button then routes the rider onward.
        DefaultAnnouncementDialog defaultAnnouncementDialog = new CallbackAnnouncementDialog(
                activity, type, announcement, new DefaultAnnouncementDialog.AnnouncementCallback() {
            @Override
            public void onActionClicked() {
                if (callback != null) {
                    callback.onActionClicked();
                }

                // goto_billing_announcement_interaction
                properties.put("action", "billing_page");
                // Logged with action set to billing_page, plus the source when one was recorded.
                AnalyticsLogger.logCustomProperty(
                        "goto_billing_announcement_interaction",
                        MParticle.EventType.Transaction,
                        properties);

                // When a billing credit card is enabled or required the rider goes to the credit
                // card editor; otherwise the add-payment-method flow starts with the given
                // progress view.
                if (ProfileUtils.isBillingCreditCardEnabled() || ProfileUtils.isBillingCreditCardRequired()) {
                    // go to billing screen
                    Intent intent = EditCreditCardActivity.newIntent(activity);
                    activity.startActivityWithSlide(intent);
                } else {
                    addPaymentMethod(activity, progressView);
                }
            }

            @Override
            public void onCancelClicked() {
                if (callback != null) {
                    callback.onCancelClicked();
                }

                // goto_billing_announcement_interaction
                properties.put("action", "cancel");
                AnalyticsLogger.logCustomProperty(
                        "goto_billing_announcement_interaction",
                        MParticle.EventType.Transaction,
                        properties);
            }
        });

        // The dialog is always built but shown only when the announcement qualifies and the
        // activity is not finishing, destroyed or being recreated for a configuration change, so
        // no window is attached to an activity that is going away.
        if (AnnouncementDialogHelper.shouldShowAnnouncement(announcement)
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && !activity.isChangingConfigurations()) {
            defaultAnnouncementDialog.show();
        }
    }

    /**
     * Shows the server's verification error text with a contact-us button and a cancel button that
     * runs the caller's listener; the dialog is not cancelable. Returns null when the activity is
     * not alive.
     */
    public static ActivityDialog showPhoneVerificationError(@NonNull Activity activity,
                                                            @NonNull String changedPhoneNumber,
                                                            @NonNull PhoneVerificationGeneralError generalError,
                                                            @Nullable ProfileUpdateCallbacks callbacks,
                                                            @NonNull DialogInterface.OnClickListener onClickListener) {
        if (isActivityAlive(activity)) {
            return showNegativeDialog(
                    activity,
                    generalError.getMessage(),
                    activity.getResources().getString(ridewithvia.RMVOnDemand.R.string.verify_phone_contact_us),
                    (dialogInterface, which) -> onContactUsClicked(callbacks, generalError, changedPhoneNumber, activity, dialogInterface, which),
                    activity.getResources().getString(ridewithvia.RMVOnDemand.R.string.cancel),
                    onClickListener, false
            );
        } else {
            return null;
        }
    }

    /** Tells that the given field can't be changed here; shows the field's text with an OK button. */
    public static ActivityDialog showReadOnlyFieldDialog(Activity activity, String field) {
        return showMessageDialog(activity, field, null);
    }

    public static ActivityDialog showOneButtonDialog(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        return showMessageDialog(activity, message, okListener);
    }

    /**
     * Same behaviour as showNegativeDialog and showConfirmationDialog: all three pass straight
     * through to showFullDialog with no title.
     */
    public static ActivityDialog showTwoButtonDialog(Activity activity,
                                                     String message,
                                                     String positiveButton,
                                                     DialogInterface.OnClickListener positiveListener,
                                                     String negativeButton,
                                                     DialogInterface.OnClickListener negativeListener,
                                                     boolean isCancelable) {
        return showFullDialog(activity, null, message, positiveButton, positiveListener, negativeButton, negativeListener, isCancelable);
    }

    /** Yes/no style confirmation; a null listener only closes the dialog. */
    public static ActivityDialog showConfirmationDialog(Activity activity,
                                                        String message,
                                                        String positiveButton,
                                                        DialogInterface.OnClickListener positiveListener,
                                                        String negativeButton,
                                                        DialogInterface.OnClickListener negativeListener,
                                                        boolean isCancelable) {
        return showFullDialog(activity, null, message, positiveButton, positiveListener, negativeButton, negativeListener, isCancelable);
    }

    /** The connection error dialog; onDismissed (may be null) runs when OK is pressed. */
    public static void showNoConnectionDialog(Activity activity, @Nullable DialogInterface.OnClickListener onDismissed) {
        showConnectionErrorDialog(activity, onDismissed);
    }

    /**
     * Closes every dialog shown or queued by these helpers for the activity. The queue is emptied
     * first, so dismissing the shown dialog does not bring up the next one.
     */
    public static void dismissAll(@Nullable Activity activity) {
        // Only BaseRiderActivity exposes a pending-dialog queue; any other activity, or null,
        // makes this a no-op.
        if (!(activity instanceof via.rider.activities.BaseRiderActivity)) {
            return;
        }
        java.util.Queue<ActivityDialog> queue = ((via.rider.activities.BaseRiderActivity) activity).getPendingDialogs();
        if (queue == null) {
            return;
        }
        // The loop runs over a copy because the queue itself is cleared before it; only dialogs
        // currently showing are dismissed, and queued ones are simply dropped.
        java.util.List<ActivityDialog> dialogs = new java.util.ArrayList<>(queue);
        queue.clear();
        for (ActivityDialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
