/*
 * Shows the splash layout and drives its logo. startPulseAnimation scales the logo up and down
 * until stopPulseAnimation or onVisibilityChanged settles it back to normal size. After that,
 * either notifyAnimationEnd spins it once or addSharedElements hands it to the onboarding
 * transition. The logo is the first ImageView in the layout; when there is none, the animations
 * are skipped and listeners are told at once.
 */
package via.rider.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ridewithvia.RMVOnDemand.R;

import via.rider.configurations.TemplatesConfigs;
import via.rider.managers.FeatureFlags;

/**
 * The logo shown while the app loads. The logo pulses while the rider waits; with a city template
 * it rotates away at the end, otherwise it moves into the onboarding screen as a shared element.
 */
public class SplashFragment extends Fragment {

    /**
     * Package-private so that OnboardingFragment can give its logo the same transition name.
     */
    static final String LOGO_TRANSITION_NAME = "splash_logo";
    /**
     * Length of one grow or shrink. With reverse repeat, a full pulse takes 1200 ms, and settling
     * takes half of this value, 300 ms.
     */
    private static final long PULSE_DURATION_MS = 600L;
    private static final long END_ANIMATION_DURATION_MS = 400L;

    @Nullable
    private View logoView;
    @Nullable
    private ObjectAnimator pulseAnimator;

    public static String getFragmentTag() {
        return SplashFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TemplatesConfigs templatesConfigs = FeatureFlags.getTemplatesConfigs();
        // Without template configs, the default splash layout is used.
        int layoutId = templatesConfigs != null ? templatesConfigs.getSplashConfigs().getLayoutId() : R.layout.splash_template_layout;
        View root = inflater.inflate(layoutId, container, false);
        logoView = findLogo(root);
        if (logoView != null) {
            logoView.setTransitionName(LOGO_TRANSITION_NAME);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // The pulse repeats forever, so it has to be cancelled before the view goes away, or it
        // would keep animating a detached view.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        logoView = null;
        super.onDestroyView();
    }

    @Nullable
    private static View findLogo(View view) {
        // Searches depth-first in child order; the first ImageView found is taken as the logo, and
        // null comes back when there is none.
        if (view instanceof ImageView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View logo = findLogo(group.getChildAt(i));
                if (logo != null) {
                    return logo;
                }
            }
        }
        return null;
    }

    /**
     * The configuration finished loading (isDone) or failed; either way the waiting is over.
     */
    public void onVisibilityChanged(boolean isDone) {
        // The flag is ignored: loading and failing both settle the logo without a listener.
        stopPulseAnimation(null);
    }

    public void startPulseAnimation() {
        // Skips while a pulse is running, so two pulses never act on the same view; a pulse that
        // was stopped can be started again.
        if (logoView == null || (pulseAnimator != null && pulseAnimator.isRunning())) {
            return;
        }
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(logoView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
        pulseAnimator.setDuration(PULSE_DURATION_MS);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.start();
    }

    /**
     * Brings the logo back to its size; the listener hears when it got there.
     */
    public void stopPulseAnimation(@Nullable Animator.AnimatorListener listener) {
        if (pulseAnimator != null) {
            // Cancelling leaves the scale where the pulse was, so the settle below starts from
            // that value. Example: cancelled at 1.05, the logo shrinks from 1.05 to 1 in 300 ms.
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (logoView == null) {
            if (listener != null) {
                // Calls the listener with a null animation, so listeners must accept null.
                listener.onAnimationEnd(null);
            }
            return;
        }
        ObjectAnimator settle = ObjectAnimator.ofPropertyValuesHolder(logoView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, logoView.getScaleX(), 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, logoView.getScaleY(), 1f));
        settle.setDuration(PULSE_DURATION_MS / 2);
        if (listener != null) {
            settle.addListener(listener);
        }
        settle.start();
    }

    /**
     * The logo's closing turn, after which the listener moves on.
     */
    public void notifyAnimationEnd(@NonNull Animator.AnimatorListener listener) {
        if (logoView == null) {
            listener.onAnimationEnd(null);
            return;
        }
        ObjectAnimator rotate = ObjectAnimator.ofFloat(logoView, View.ROTATION, 0f, 360f);
        rotate.setDuration(END_ANIMATION_DURATION_MS);
        rotate.addListener(listener);
        // A full turn looks like no turn, so resetting the rotation to 0 is invisible but leaves
        // later animations starting from 0.
        rotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (logoView != null) {
                    logoView.setRotation(0f);
                }
            }
        });
        rotate.start();
    }

    public FragmentTransaction addSharedElements(FragmentTransaction transaction) {
        if (logoView != null) {
            // Without a logo the transaction comes back unchanged, and the onboarding logo then
            // appears without a shared transition.
            transaction.addSharedElement(logoView, LOGO_TRANSITION_NAME);
        }
        return transaction;
    }
}
