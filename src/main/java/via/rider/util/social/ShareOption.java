/*
 * Models each share channel offered to the rider as a subclass that supplies a label string, a
 * view id, an icon and a fixed name, plus a share method that does the work. Every share call
 * first records an InitiateReferral analytics event through logReferral and then launches its
 * channel: the tweet composer, a send intent limited to WhatsApp, an SMS compose intent, an email
 * compose intent or the platform share flow. All subclasses read the ShareContent passed at
 * construction. The SMS and email channels fall back to a referral message built from the rider's
 * referral code when the content has no text.
 */
package via.rider.util.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.mparticle.MParticle;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.HashMap;

import ridewithvia.RMVOnDemand.R;

import via.rider.account.data_manager.AccountManager;
import via.rider.activities.BaseRiderActivity;
import via.rider.frontend.entity.sharing.ShareContent;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.util.DialogUtils;
import via.rider.util.ExternalLinkUtils;
import via.rider.util.PackageUtils;

/**
 * Base type for the channels: subclasses supply only resources and share behaviour, while the
 * analytics and fallback-text helpers are final, so every channel uses the same ones.
 */
public abstract class ShareOption {
    /**
     * Captured once at construction; each share call reads its message, email body or subject from
     * it, so one instance always shares the same content.
     */
    final ShareContent content;

    public ShareOption(ShareContent text) {
        this.content = text;
    }

    public abstract @StringRes int getLabelRes();
    public abstract int getViewId();
    public abstract @DrawableRes int getIconRes();
    public abstract String getName();
    /**
     * Every implementation below logs the referral first and then starts its channel; isDuringRide
     * is used only for the logged during_ride property.
     */
    public abstract void share(BaseRiderActivity activity, boolean isDuringRide);

    /**
     * Builds the InitiateReferral properties from the channel name and a Y or N flag. For example,
     * an SMS share during a ride logs channel=sms and during_ride=Y, and an email share outside a
     * ride logs channel=email and during_ride=N.
     */
    final void logReferral(BaseRiderActivity activity, String via, boolean fromRide) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("channel", via);
        properties.put("during_ride", fromRide ?
                "Y" : "N");

        AnalyticsLogger.logCustomProperty("InitiateReferral", MParticle.EventType.Social, properties);
    }

    /**
     * Returns messageIn unchanged when it has text; when it is null or empty, it formats the
     * refer_friend_fallback_body string with the rider's referral code as its only argument.
     */
    final String getMessageOrReferralFallback(BaseRiderActivity activity, String messageIn) {
        String message = messageIn;

        if(TextUtils.isEmpty(message)) {
            // Takes the account value currently held by AccountManager, which may be null; the
            // check below handles that case.
            GetAccountResponse data =
                    AccountManager.get().getData().getValue();

            // Empty default, so the fallback text is still formatted, without a code, when there
            // is no account data or no rider account.
            String code = "";

            if(data != null && data.getRiderAccount() != null) {
                code = data.getRiderAccount().getReferralCode();
            }

            message = String.format(
                    activity.getResources().getString(
                            R.string.refer_friend_fallback_body),code);
        }

        return message;
    }

    //region Supported Share Options
    public static class TwitterShareOption extends ShareOption {
        public TwitterShareOption(ShareContent text) {
            super(text);
        }

        @Override
        public @StringRes
        int getLabelRes() {
            return R.string.talkback_share_via_twitter;
        }

        @Override
        public int getViewId() {
            return R.id.ivShareTwitter;
        }

        @Override
        public @DrawableRes int getIconRes() {
            return R.drawable.ic_share_twitter;
        }

        @Override
        public String getName() { return "Twitter"; }

        /**
         * Uses the content's share message, or the twitter_share_text resource when that is null
         * or empty; unlike the SMS and email fallback, this one does not insert a referral code.
         */
        private String buildShareText(Context context) {
            String message = content.getShareMessage();
            if(TextUtils.isEmpty(message)) {
                message = context.getResources().getString(R.string.twitter_share_text);
            }

            return message;
        }

        @Override
        public void share(BaseRiderActivity activity, boolean isDuringRide) {
            logReferral(activity, "twitter", isDuringRide);

            // Passes the text to the TweetComposer builder and shows the composer from this
            // activity; editing and posting happen in that screen.
            new TweetComposer.Builder(activity).text(
                    buildShareText(activity)).show();
        }
    }

    /**
     * Sends the raw share message straight to WhatsApp; this channel does not replace an empty
     * message with the referral fallback.
     */
    public static class WhatsappShareOption extends ShareOption {
        public WhatsappShareOption(ShareContent text) {
            super(text);
        }

        @Override
        public @StringRes
        int getLabelRes() {
            return R.string.talkback_share_via_whatsapp;
        }

        @Override
        public int getViewId() {
            return R.id.ivShareWhatsapp;
        }

        @Override
        public @DrawableRes int getIconRes() {
            return R.drawable.ic_share_whatapp;
        }

        @Override
        public String getName() { return "Whatsapp"; }

        @Override
        public void share(BaseRiderActivity activity, boolean isDuringRide) {
            logReferral(activity, "whatsapp", isDuringRide);

            // When PackageUtils does not report the package as enabled, no intent is sent and the
            // rider sees the same alert as when no activity is found.
            if (PackageUtils.isAppEnabled(activity, "com.whatsapp")) {
                try {
                    String message = content.getShareMessage();

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // Setting the package limits intent resolution to that one app's activities
                    // instead of every app that accepts plain text.
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException noWhatsapp) {
                    DialogUtils.showAlert(activity, activity.getString(R.string.whatsapp_sharing_exception));
                } catch (Exception generalEx) {
                    DialogUtils.showAlert(activity, activity.getString(R.string.general_sharing_exception));
                }
            } else {
                DialogUtils.showAlert(activity, activity.getString(R.string.whatsapp_sharing_exception));
            }
        }
    }

    /**
     * Opens an SMS composer with the text filled in and no recipient set.
     */
    public static class SmsShareOption extends ShareOption {
        public SmsShareOption(ShareContent text) {
            super(text);
        }

        @Override
        public @StringRes
        int getLabelRes() {
            return R.string.talkback_share_via_sms;
        }

        @Override
        public int getViewId() {
            return R.id.ivShareSMS;
        }

        @Override
        public @DrawableRes int getIconRes() {
            return R.drawable.ic_share_text;
        }

        @Override
        public String getName() { return "SMS"; }

        @Override
        public void share(BaseRiderActivity activity, boolean isDuringRide) {
            logReferral(activity, "sms", isDuringRide);

            try {
                // The smsto: URI carries no number, so the rider picks the recipient inside the
                // messaging app that answers ACTION_SENDTO.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                // sms_body holds the share message, or the referral fallback text when that
                // message is null or empty.
                intent.putExtra("sms_body", getMessageOrReferralFallback(activity, content.getShareMessage()));
                intent.putExtra("compose_mode", true);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogUtils.showAlert(activity, activity.getString(R.string.error_no_sendsms_activity));
            } catch (Exception e) {
                DialogUtils.showAlert(activity, activity.getString(R.string.general_sharing_exception));
            }
        }
    }

    /**
     * Opens an email composer prefilled with a subject and a body from the content, each with its
     * own fallback.
     */
    public static class EmailShareOption extends ShareOption {
        public EmailShareOption(ShareContent text) {
            super(text);
        }

        @Override
        public @StringRes
        int getLabelRes() {
            return R.string.talkback_share_via_email;
        }

        @Override
        public int getViewId() {
            return R.id.ivShareEmail;
        }

        @Override
        public @DrawableRes int getIconRes() {
            return R.drawable.ic_share_email;
        }

        @Override
        public String getName() { return "Email"; }

        @Override
        public void share(BaseRiderActivity activity, boolean isDuringRide) {
            logReferral(activity, "email", isDuringRide);

            // The body falls back when it is null or empty, but the subject falls back only when
            // it is null, so an empty subject from the content is kept as it is.
            String message = getMessageOrReferralFallback(activity, content.getEmailBody());
            String subject = content.getEmailSubject();
            if(subject == null) {
                subject = activity.getResources().getString(R.string.refer_friend_fallback_subject);
            }

            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                // A mailto: URI with no address leaves the recipient for the rider to enter and
                // directs the intent to apps that handle that scheme.
                intent.setData(Uri.parse("mailto:"));
                // Starts the composer in a task separate from this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                DialogUtils.showAlert(activity, activity.getString(R.string.error_no_sendmail_activity));
            } catch (Exception e) {
                DialogUtils.showAlert(activity, activity.getString(R.string.general_sharing_exception));
            }
        }
    }

    /**
     * Passes the share message to the platform share flow through ExternalLinkUtils, without the
     * referral fallback.
     */
    public static class NativeShareOption extends ShareOption {
        public NativeShareOption(ShareContent text) {
            super(text);
        }

        @Override
        public @StringRes
        int getLabelRes() {
            return R.string.talkback_share_via_system_options;
        }

        @Override
        public int getViewId() {
            return R.id.ivShareGeneral;
        }

        @Override
        public @DrawableRes int getIconRes() {
            return R.drawable.ic_share_general;
        }

        @Override
        public String getName() { return "Native"; }

        @Override
        public void share(BaseRiderActivity activity, boolean isDuringRide) {
            // Logged under the channel name general, which differs from the Native value returned
            // by getName.
            logReferral(activity, "general", isDuringRide);

            ExternalLinkUtils.shareText(activity, content.getShareMessage());
        }
    }
    //endregion
}
