/*
 * Opens an email chooser addressed to support, with the app version, user id and trip id in the
 * body and the compressed logs attached. sendEmailWithLogs compresses the logs first.
 * buildEmailIntent then fills a mailto SENDTO intent, and createChooser wraps it, giving one
 * explicit intent per handling app except for the packages on an exclusion list.
 */
package via.rider.features.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.ClientInfoProvider;
import via.rider.util.BaseTextHelper;

public class SupportEmailSender {
    private final ViaLogger logger = ViaLogger.getLogger(SupportEmailSender.class);

    private final Activity activity;
    private final ViaRiderApplication application;
    private final DefaultSupportEmailProvider emailProvider;
    private final LogsCompressor logProvider;

    public SupportEmailSender(Activity activity,
                              ViaRiderApplication application,
                              DefaultSupportEmailProvider supportEmailProvider,
                              LogsCompressor logProvider) {
        this.activity = activity;
        this.application = application;
        this.emailProvider = supportEmailProvider;
        this.logProvider = logProvider;
    }

    @NonNull
    private Intent buildEmailIntent(
            @Nullable WhoAmI whoAmI,
            @Nullable String emailDestination,
            @Nullable Long tripId,
            @Nullable String logsFilePath
    ) {
        logger.debug("getEmailActivityIntent; path: " + logsFilePath);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

        // A null or blank argument falls back to the provider's address; if that is also null, an
        // empty recipient is used so the intent can still be built and the user can type one.
        if (emailDestination == null || emailDestination.isBlank()) {
            emailDestination = emailProvider.getSupportEmail();
        }
        if (emailDestination == null) {
            logger.warning("couldn't get a valid support email address");
            emailDestination = "";
        }
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailDestination});

        // Runs after the recipient is set; a null logs path adds no attachment.
        MailAttachmentHelper.addStreamAttachment(logsFilePath, emailIntent);

        String header;
        String versionName = ClientInfoProvider.getVersionName(application);
        String versionCode = ClientInfoProvider.getVersionCode(application);
        // A missing user becomes id -1 before formatting; empty formatted ids are replaced below
        // by localized placeholders.
        String userId = BaseTextHelper.idToString(whoAmI == null ? -1 : whoAmI.getId());
        String orderId = BaseTextHelper.idToString(tripId);

        // packages left out of the chooser
        final String[] excludedPackage = new String[] {"com.paypal.android.p2pmobile"};

        header = application.getLocalizedResources().getString(
                R.string.about_mail_body_version,
                versionName,
                versionCode,
                TextUtils.isEmpty(userId) ? application.getLocalizedResources().getString(R.string.unregistered_user) : userId,
                TextUtils.isEmpty(orderId) ? application.getLocalizedResources().getString(R.string.unknown) : orderId);

        emailIntent.putExtra(Intent.EXTRA_TEXT, header);

        return createChooser(emailIntent, excludedPackage);
    }

    /**
     * When apps match and exclusions are given, each non-excluded app gets its own copy of the
     * intent pinned to it; the first copy becomes the chooser's main intent and the rest are
     * passed as initial intents. Example: apps A and B plus an excluded one give A as the main
     * intent and B as an extra. If filtering removes every app, the list is empty and the unpinned
     * intent is used with no extras.
     */
    @NonNull
    private Intent createChooser(@NonNull Intent intent, String... excludedPackages) {
        List<Intent> resultIntents = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty() && excludedPackages != null && excludedPackages.length > 0) {
            resultIntents = Observable.fromIterable(resolveInfos)
                    .filter(resolveInfo -> isNotExcluded(excludedPackages, resolveInfo))
                    .map(resolveInfo -> toComponentIntent(intent, resolveInfo))
                    .toList()
                    .blockingGet();
        } else {
            // Without matches or exclusions, the plain intent becomes the main target and the
            // extra list ends up empty.
            resultIntents.add(intent);
        }

        Intent initialIntent = !resultIntents.isEmpty() ? resultIntents.remove(0) : intent;
        Intent destination = Intent.createChooser(initialIntent,
                application.getLocalizedResources().getString(R.string.contact_via));
        return destination.putExtra(Intent.EXTRA_INITIAL_INTENTS, resultIntents.toArray(new Parcelable[]{}));
    }


    /**
     * Matches whole package names exactly.
     */
    private static boolean isNotExcluded(String[] excludedPackages, ResolveInfo next) throws Exception {
        return !Arrays.asList(excludedPackages).contains(next.activityInfo.packageName);
    }

    /**
     * The copy keeps the original's action, data, extras and flags while pinning it to one
     * activity.
     */
    private static Intent toComponentIntent(Intent intent, ResolveInfo resolveInfo) throws Exception {
        return new Intent(intent).setComponent(
                new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
    }

    public void sendEmailWithLogs(
            @Nullable WhoAmI whoAmI,
            @Nullable String emailDestination,
            @Nullable Long tripId
    ) throws ActivityNotFoundException {
        logger.debug("sendEmailWithLogs; whoAmI: " + whoAmI + "; email: " + emailDestination + "; rideId: " + tripId);
        // Compression runs synchronously on the calling thread before the intent is built; a null
        // result still sends an email, only without an attachment.
        String logsFilePath = logProvider.compressLogs();
        try {
            Intent emailIntent = buildEmailIntent(whoAmI, emailDestination, tripId, logsFilePath);
            activity.startActivity(emailIntent);
        } catch (IllegalStateException exception) {
            ExceptionHandlerWrapper.getInstance().logException(exception);
        }
    }
}
