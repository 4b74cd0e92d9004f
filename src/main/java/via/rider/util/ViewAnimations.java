/*
 * Shows and hides views with short alpha fades. animateAlpha drives a ViewPropertyAnimator and
 * stores it, together with the target visibility, in two view tags. setVisibilityAnimated reads
 * those tags through getTrackedVisibility to decide whether a requested state is already in place.
 * fadeIn, fadeInWithDuration and fadeOut take a separate path with the older AlphaAnimation and
 * set the visibility at once. The fixed-duration helpers all run for 100 ms.
 */
package via.rider.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import via.rider.RiderConsts;
import via.rider.infra.logging.ViaLogger;
import via.rider.statemachine.AnimatedVisibility;

public class ViewAnimations
{
    private static final ViaLogger LOGGER = ViaLogger.getLogger(ViewAnimations.class);

    /**
     * View tag keys under which animateAlpha keeps the running animator and its target visibility;
     * both tags are cleared when the fade ends.
     */
    private static final Integer animatorTagKey = -2012762717;
    private static final Integer visibilityTagKey = -297797268;

    /**
     * These accessors give other code in the package the same keys.
     */
    static Integer getVisibilityTagKey()
    {
        return visibilityTagKey;
    }

    static Integer getAnimatorTagKey()
    {
        return animatorTagKey;
    }

    public static void animateAlpha(final View view, final int visibility, long duration)
    {
        if (view != null)
        {
            // A fade still stored from an earlier call is cancelled, so two fades do not compete
            // over alpha and visibility.
            Object tag = view.getTag(animatorTagKey);
            if (tag instanceof ViewPropertyAnimator)
            {
                ViewPropertyAnimator oldAnimator = (ViewPropertyAnimator)tag;
                oldAnimator.cancel();
            }

            ViewPropertyAnimator animator = view.animate()
                              .alpha((visibility == View.VISIBLE) ? RiderConsts.FULL_ALPHA : RiderConsts.ZERO_ALPHA)
                              .setDuration(duration);

            // Visible views are shown when the fade starts; other visibilities are applied once it ends
            animator.setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    if (visibility == View.VISIBLE)
                    {
                        view.setVisibility(visibility);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (visibility != View.VISIBLE)
                    {
                        view.setVisibility(visibility);
                    }
                    // Clearing the tags marks the fade as done, so getTrackedVisibility goes back
                    // to its sentinel.
                    view.setTag(animatorTagKey, null);
                    view.setTag(visibilityTagKey, null);
                }
            });
            
            // The tags are set before start, so getTrackedVisibility sees the new target from the
            // moment the fade begins.
            view.setTag(visibilityTagKey, visibility);
            view.setTag(animatorTagKey, animator);
            animator.start();
        }
    }

    private static int getTrackedVisibility(View view)
    {
        // Integer.MIN_VALUE matches none of the View visibility constants, so this result means no
        // fade is in progress.
        int trackedVisibility = Integer.MIN_VALUE;

        ViewPropertyAnimator animator = null;
        Object tag = view.getTag(animatorTagKey);
        if (tag instanceof ViewPropertyAnimator)
        {
            animator = (ViewPropertyAnimator)tag;
        }

        tag = view.getTag(visibilityTagKey);
        // The visibility tag counts only while an animator tag is also present, that is, during a
        // fade.
        if ((tag instanceof Integer) && (animator != null))
        {
            trackedVisibility = (int)tag;
        }
        return trackedVisibility;
    }

    public static void setVisibilityAnimated(View view, AnimatedVisibility animatedVisibility)
    {
        String debugName;
        if (view instanceof TextView)
        {
            debugName = "'" + ((TextView)view).getText().toString() + "'";
        }
        else
        {
            debugName = view.toString();
        }

        LOGGER.info("Animating View " + debugName);

        // A null request is treated as GONE.
        if (animatedVisibility == null)
        {
            animatedVisibility = AnimatedVisibility.GONE;
        }

        int visibility = animatedVisibility.getAndroidVisibility();
        // Work is skipped only when the view already has the target visibility and a running fade
        // targets it too. Example: for a VISIBLE view with no fade running, a VISIBLE request
        // gives a tracked value of MIN_VALUE, which differs from VISIBLE, so the show runs again.
        if ((view.getVisibility() != visibility) || (getTrackedVisibility(view) != visibility))
        {
            // Animated requests fade, starting from the view's current alpha: showing fades in,
            // and any other visibility fades out and is then applied. Requests that are not
            // animated set the visibility directly.
            if (animatedVisibility.isAnimated())
            {
                if (visibility == View.VISIBLE)
                {
                    LOGGER.info("Showing View");
                    showAnimated(view);
                }
                else
                {
                    LOGGER.info("Hiding View");
                    animateVisibility(view, visibility);
                }
            }
            else
            {
                LOGGER.info("Setting Visibility");
                view.setVisibility(visibility);
            }
        }
    }

    public static boolean areAnimationsEnabled(Context context)
    {
        // Reflects the system-wide animator setting and is false when the animator duration scale
        // is turned off.
        return ValueAnimator.areAnimatorsEnabled();
    }

    public static void fadeOut(View view)
    {
        if (view != null)
        {
            int visibility = view.getVisibility();
            if (visibility != View.GONE)
            {
                // Any running legacy animation is cancelled before the new fade starts.
                if (view.getAnimation() != null)
                {
                    view.getAnimation().cancel();
                }
                Animation fadeOutAnimation = new AlphaAnimation(RiderConsts.FULL_ALPHA, RiderConsts.ZERO_ALPHA);
                fadeOutAnimation.setDuration(100);
                view.startAnimation(fadeOutAnimation);
                // The visibility changes to GONE right after the fade starts, not when it ends as
                // in animateAlpha.
                view.setVisibility(View.GONE);
            }
        }
    }

    private static void animateVisibility(View view, int visibility)
    {
        animateAlpha(view, visibility, 100);
    }

    public static void fadeIn(View view)
    {
        fadeInWithDuration(view, 100);
    }

    public static void fadeInWithDuration(View view, long duration)
    {
        if (view != null)
        {
            int visibility = view.getVisibility();
            // A view that is already visible is left as it is, so the fade does not replay.
            if (visibility != View.VISIBLE)
            {
                if (view.getAnimation() != null)
                {
                    view.getAnimation().cancel();
                }
                Animation fadeInAnimation = new AlphaAnimation(RiderConsts.ZERO_ALPHA, RiderConsts.FULL_ALPHA);
                fadeInAnimation.setDuration(duration);
                view.startAnimation(fadeInAnimation);
                // VISIBLE is set at once, so the view shows while it fades in.
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private static void showAnimated(View view)
    {
        animateAlpha(view, View.VISIBLE, 100);
    }
}
