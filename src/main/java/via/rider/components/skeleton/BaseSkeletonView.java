/*
 * Builds the base of loading placeholders: at construction a full-size Lottie view is added as the
 * first child, and subclasses add their placeholder shapes after it. Starting the loading
 * animation raises that layer above the shapes and plays it in a loop. Stopping cancels the
 * animation but leaves the layer where it is.
 */
package via.rider.components.skeleton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * A placeholder shown while content loads: the subclass lays out grey shapes where the content
 * will be, and a shimmer animation (a Lottie file from the app's assets) plays over them while
 * loading.
 */
public abstract class BaseSkeletonView extends FrameLayout {

    /**
     * Null until the constructor has built the view, which is why the start and stop methods check
     * it.
     */
    @Nullable
    private LottieAnimationView shimmerView;

    public BaseSkeletonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateBinding();
    }

    /**
     * The layout of the placeholder shapes, which the subclass inflates in {@link #inflateBinding}.
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * The asset name of the shimmer animation.
     */
    @NonNull
    public abstract String getLottieFileName();

    /**
     * Builds the view; the base adds the shimmer layer, and a subclass adds its shapes after
     * calling it.
     */
    protected void inflateBinding() {
        shimmerView = new LottieAnimationView(getContext());
        // If the animation file fails to load, the layer is hidden so only the grey shapes show.
        shimmerView.setFailureListener(error -> shimmerView.setVisibility(GONE));
        shimmerView.setAnimation(getLottieFileName());
        shimmerView.setRepeatCount(LottieDrawable.INFINITE);
        addView(shimmerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startLoadingAnimation() {
        if (shimmerView != null) {
            // Shapes added after the shimmer would otherwise draw on top of it and hide the
            // animation.
            shimmerView.bringToFront();
            shimmerView.playAnimation();
        }
    }

    public void stopLoadingAnimation() {
        if (shimmerView != null) {
            shimmerView.cancelAnimation();
        }
    }
}
