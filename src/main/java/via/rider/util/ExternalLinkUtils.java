/*
 * Starts other apps and pages through package or implicit intents, and checks Google Play
 * services. The public methods pick a target and fall back in order: app, then web page, then
 * store. Every start goes through startSafely, which logs instead of crashing when no app handles
 * the intent. openUrl adds FLAG_ACTIVITY_NEW_TASK so that a plain Context can start it.
 * checkPlayServices may show the system fix-up dialog; isMapAvailable only reports.
 */
package via.rider.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.MapsInitializer;

import via.rider.infra.logging.ViaLogger;

/**
 * Opens things outside the app: other apps, web pages, the store page, the mail app and the share
 * sheet; and checks that Google Play services (needed by the map) are usable.
 */
public final class ExternalLinkUtils {

    private static final ViaLogger logger = ViaLogger.getLogger(ExternalLinkUtils.class);
    /**
     * The request code the Play services fix-up dialog is started with; the activity gets the
     * dialog's result back under this code.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private ExternalLinkUtils() {
    }

    /**
     * Opens the app with the given package; when it is not installed, the web page if one is
     * given, else the app's store page. A "package" that is a web address is opened as one.
     */
    public static void openExternalLink(@NonNull Context context, @Nullable String packageName, @Nullable String url) {
        // Checked first: a "package" that contains :// is a web address and opens as one, and url
        // is then ignored.
        if (!TextUtils.isEmpty(packageName) && packageName.contains("://")) {
            openUrl(context, packageName);
            return;
        }
        if (!TextUtils.isEmpty(packageName)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                // Needed because context may not be an activity, and starting an activity from a
                // non-activity context without NEW_TASK throws.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startSafely(context, launchIntent);
                return;
            }
            // If the app is not installed and there is no web page, the package's store page
            // opens. With a web page, control falls through to open it. With both empty, nothing
            // opens.
            if (TextUtils.isEmpty(url)) {
                openStore(context, packageName);
                return;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            openUrl(context, url);
        }
    }

    /**
     * Opens the app link (a deep link into another app) when some app handles it, else the web
     * link.
     */
    public static void openLink(@NonNull Activity activity, @Nullable String appLink, @Nullable String webLink) {
        if (!TextUtils.isEmpty(appLink)) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
            // resolveActivity gives null when no installed app handles the link, so the web link
            // is tried instead.
            if (appIntent.resolveActivity(activity.getPackageManager()) != null) {
                startSafely(activity, appIntent);
                return;
            }
        }
        if (!TextUtils.isEmpty(webLink)) {
            openUrl(activity, webLink);
        }
    }

    /**
     * Opens this app's page in the store (the web store when no store app is installed).
     */
    public static void openStore(@NonNull Context context) {
        openStore(context, context.getPackageName());
    }

    private static void openStore(@NonNull Context context, @NonNull String packageName) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // Devices without a store app throw on the market link; the same page then opens on
            // the web.
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Opens the rider's mail app on its inbox (e.g. to find a verification email).
     */
    public static void openEmailApp(@NonNull Activity activity) {
        // A selector intent opens whichever app is the email app on its main screen, not a new
        // message.
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(activity, intent);
    }

    /**
     * The same as {@link #openEmailApp(Activity)}.
     */
    public static void openMail(@NonNull Activity activity) {
        openEmailApp(activity);
    }

    /**
     * Opens the share sheet with the text.
     */
    public static void shareText(@NonNull Activity activity, @Nullable String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser lets the rider pick the app each time; the null title leaves the system's
        // default.
        startSafely(activity, Intent.createChooser(sendIntent, null));
    }

    /**
     * Opens the app's launch screen in place of the current one.
     */
    public static void openFallbackScreen(@NonNull Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // If the launch screen is already running in the task, CLEAR_TOP closes the screens
            // stacked above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startSafely(activity, intent);
        }
        // The current screen finishes even when no launch intent was found.
        activity.finish();
    }

    /**
     * True when Google Play services are usable. When the rider can fix them (e.g. by updating),
     * the system dialog for it is shown.
     */
    public static boolean checkPlayServices(@NonNull Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        // A dialog is shown only for errors the rider can fix, and only while the activity is not
        // finishing. Other errors are just logged, and every failure returns false.
        if (availability.isUserResolvableError(result) && !activity.isFinishing()) {
            Dialog dialog = availability.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST);
            if (dialog != null) {
                dialog.show();
            }
        } else {
            logger.warning("Google Play services unavailable: " + result);
        }
        return false;
    }

    /**
     * True when the maps SDK can make a map (it loads its renderer from Google Play services); shows nothing.
     */
    public static boolean isMapAvailable(@NonNull Context context) {
        // initialize reports a ConnectionResult status, so anything but SUCCESS counts as no map.
        return MapsInitializer.initialize(context) == ConnectionResult.SUCCESS;
    }

    private static void openUrl(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, intent);
    }

    private static void startSafely(@NonNull Context context, @NonNull Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; the start is skipped and logged.
            logger.warning("No app to open " + intent, e);
        }
    }
}
