/*
 * Turns a help center address, optionally narrowed to a category, into a URI off the main thread
 * and opens it in the support web view screen, reporting progress to a LoadStateListener.
 * openHelpCenter reports the start at once, builds the URI on the computation scheduler, then
 * starts the activity on the main thread. The finish is reported half a second later through
 * setLoading, whose Handler is bound to the main looper, so every listener call lands on the main
 * thread. An address that cannot be used ends the load with failure instead.
 */
package via.rider.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import ridewithvia.RMVOnDemand.R;
import via.rider.activities.support.SupportCenterWebViewActivity;
import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.LoadStateListener;

/**
 * Opens the help center web pages and reports the loading state to its listener.
 */
public class HelpCenterController {

    private static final ViaLogger logger = ViaLogger.getLogger(HelpCenterController.class);

    private final Activity activity;
    private final LoadStateListener loadStateListener;
    /**
     * Bound to the main looper, so posted reports run on the main thread whatever thread calls
     * setLoading.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HelpCenterController(@NonNull Activity activity, @NonNull LoadStateListener loadStateListener) {
        this.activity = activity;
        this.loadStateListener = loadStateListener;
    }

    /**
     * Opens the help center at {@code helpCenterUrl}, or at one of its categories when
     * {@code categoryId} is given. Loading is reported as started right away; disposing the
     * returned subscription before the page opens cancels the opening.
     */
    public Disposable openHelpCenter(@NonNull String helpCenterUrl, @Nullable String categoryId) {
        loadStateListener.onLoadStarted();
        // fromCallable turns the IllegalArgumentException thrown by buildHelpCenterUri into the
        // error branch below rather than a crash.
        return Single.fromCallable(() -> buildHelpCenterUri(helpCenterUrl, categoryId))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> {
                    Intent intent = new Intent(activity, SupportCenterWebViewActivity.class);
                    intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", uri.toString());
                    intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", activity.getString(R.string.support_title));
                    activity.startActivity(intent);
                    // The loading state stays up while the web page slides in.
                    setLoading(false, 500);
                }, throwable -> {
                    // On failure no activity is started, and the load ends at once with
                    // onLoadFinished(false), without the half-second delay.
                    logger.warning("Could not open the help center: " + helpCenterUrl, throwable);
                    loadStateListener.onLoadFinished(false);
                });
    }

    /**
     * Reports the loading state after {@code delayMillis}: started when {@code loading}, otherwise
     * finished successfully.
     */
    public void setLoading(boolean loading, long delayMillis) {
        // The post is not tied to the Disposable returned by openHelpCenter, so the report arrives
        // even if that subscription is disposed later; a delay of 0 still runs on a later turn of
        // the main loop.
        handler.postDelayed(() -> {
            if (loading) {
                loadStateListener.onLoadStarted();
            } else {
                loadStateListener.onLoadFinished(true);
            }
        }, delayMillis);
    }

    /**
     * A category is addressed as {@code <help center>/categories/<id>}.
     */
    private static Uri buildHelpCenterUri(@NonNull String helpCenterUrl, @Nullable String categoryId) {
        Uri uri = Uri.parse(helpCenterUrl);
        // Uri.parse accepts any text, so a relative address such as help/center is caught here by
        // its missing scheme.
        if (uri.getScheme() == null) {
            throw new IllegalArgumentException("Not an absolute address: " + helpCenterUrl);
        }
        if (TextUtils.isEmpty(categoryId)) {
            return uri;
        }
        // appendPath encodes each segment, so an id of 42 on a base whose path is /hc gives
        // /hc/categories/42, and a slash inside the id stays part of that one segment; a null or
        // empty id returned the base unchanged above.
        return uri.buildUpon().appendPath("categories").appendPath(categoryId).build();
    }
}
