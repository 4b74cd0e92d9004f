/*
 * Loads remote images with Glide, caching both source and transformed data on disk. load hands the
 * fetched drawable to a callback without putting it on the view, while loadImageOrResource shows a
 * URL image in the view and uses a drawable resource when the URL is empty or the download fails.
 * Requests are started with the application context, so they follow the application's lifecycle
 * rather than an activity's.
 */
package via.rider.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;

public class ImageLoader {
    private static final ViaLogger logger = ViaLogger.getLogger(ImageLoader.class);
    static ViaLogger getLogger() {
        return logger;
    }

    public interface ImageLoadCallback {
        void onLoaded(Drawable originDrawable);
        void onFailed();
    }

    /**
     * The ViewTarget lets Glide size the load from the view, but onResourceReady only passes the
     * drawable to the callback, so the caller decides what to do with it; a null callback makes
     * both outcomes silent.
     */
    public static void load(String url, ImageView view, final ImageLoader.ImageLoadCallback callback) {
        com.bumptech.glide.Glide.with(ViaRiderApplication.getInstance())
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .transition(com.bumptech.glide.GenericTransitionOptions.with(ridewithvia.RMVOnDemand.R.anim.viapass_logo_slide_anim))
                .into(new com.bumptech.glide.request.target.ViewTarget<ImageView, Drawable>(view) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.onLoaded(resource);
                        }
                    }
                });
    }

    public static void loadImageOrResource(String imageUrl, @DrawableRes int imageResource, ImageView imageView) {
        // The view is hidden only when there is neither a URL nor a resource; for example an empty
        // URL with a non-zero resource shows the resource, and a URL with resource 0 stays visible
        // while it loads.
        if (TextUtils.isEmpty(imageUrl) && imageResource == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(imageResource);
        } else {
            com.bumptech.glide.Glide.with(ViaRiderApplication.getInstance())
                    .load(imageUrl)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .fitCenter()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target,
                                                    boolean b) {
                            ImageLoader.getLogger().warning("Loading image: " + imageUrl + " failed");
                            imageView.setImageResource(imageResource);
                            // Returning true tells Glide the failure is handled, so the fallback
                            // resource set just above is what the view keeps.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource,
                                                       boolean b) {
                            ImageLoader.getLogger().debug("image: " + imageUrl + " loaded");
                            // Returning false lets Glide put the loaded drawable into imageView as
                            // usual.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }
}
