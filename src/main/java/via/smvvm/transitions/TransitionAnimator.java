/*
 * Wraps one visual change so callers can trigger it with run(). The change is either an Animator,
 * whose start, end and cancel events are passed on to the stored callbacks, or a TransitionSet
 * applied to a container through TransitionManager. When an animator is present it takes
 * precedence and the TransitionSet is ignored.
 */
package via.smvvm.transitions;

import android.animation.Animator;
import android.view.ViewGroup;

import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import via.statemachine.utils.ActionCallback;

public class TransitionAnimator {

    /**
     * Used only when animator is null and container is also set; the constructor assigns neither
     * this field nor container.
     */
    TransitionSet transitionSet;
    Animator animator;
    ViewGroup container;
    ActionCallback startCallback;
    ActionCallback endCallback;

    /**
     * In case both transitionSet and a Animation object are set, the animation object takes precedence
     * @param animator animator to run, may be null
     * @param onStart called when the animation starts
     * @param onEnd   called when the animation ends or is cancelled
     */
    public TransitionAnimator(Animator animator, ActionCallback onStart, ActionCallback onEnd) {
        this.animator = animator;
        this.startCallback = onStart;
        this.endCallback = onEnd;

        if (animator != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    // The callback is read through the outer instance when the event fires, so
                    // replacing startCallback after construction changes what runs.
                    if (TransitionAnimator.this.startCallback != null) {
                        TransitionAnimator.this.startCallback.call(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if (TransitionAnimator.this.endCallback != null) {
                        TransitionAnimator.this.endCallback.call(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    // A cancelled animation is reported to endCallback the same way as a finished
                    // one, with true.
                    if (TransitionAnimator.this.endCallback != null) {
                        TransitionAnimator.this.endCallback.call(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    public void run() {

        if (animator != null) {
            animator.start();
            return;
        }

        // Both must be non-null, otherwise run() does nothing; the transition then animates layout
        // changes made in container after this call.
        if (transitionSet != null && container != null) {
            TransitionManager.beginDelayedTransition(container, transitionSet);
        }
    }


}
