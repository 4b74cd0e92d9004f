/*
 * Keeps an int rating and a list of star images: initStars builds the stars, setRate and star taps
 * change the rating and repaint through updateStars, and createResizeAnimation builds, but does
 * not start, width animations for the stars past the rating. Stars exist only after initStars;
 * before it, repaints and animations have no stars to act on.
 */
package via.rider.components;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of five stars; tapping a star rates 1 to 5 and fills the stars up to it. It can also fold
 * away the stars beyond the rating (and unfold them again) with an animation.
 */
public class CustomRatingBar extends LinearLayout {

    public static final int MAX_RATING = 5;

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }

    /**
     * Index i holds the star for rating i + 1.
     */
    private final List<ImageView> stars = new ArrayList<>();
    private int rating;
    @Nullable
    private OnRatingChangeListener onRatingChangeListener;
    private int starSize;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Star side, 40 dp in pixels, used for the star layout and as the full width in the resize
        // animation.
        starSize = Math.round(40 * getResources().getDisplayMetrics().density);
    }

    /**
     * Adds the five stars (once); they start empty.
     */
    public void initStars() {
        // Returns early so a second call does not add five more stars.
        if (!stars.isEmpty()) {
            return;
        }
        for (int i = 1; i <= MAX_RATING; i++) {
            ImageView star = new ImageView(getContext());
            star.setLayoutParams(new LayoutParams(starSize, starSize));
            // Copied per loop turn so each star's click reports its own 1-based value.
            final int value = i;
            star.setOnClickListener(v -> onStarClicked(value));
            star.setContentDescription(String.valueOf(i));
            stars.add(star);
            addView(star);
        }
        updateStars();
    }

    public void setOnRatingChangeListener(@Nullable OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    /**
     * The rating, 0 while no star was chosen.
     */
    public int getRating() {
        return rating;
    }

    /**
     * Shows the given rating (clamped to 0..5) without telling the listener.
     */
    public void setRate(int rate) {
        // Clamped, so 7 shows 5 and -3 shows 0.
        rating = Math.max(0, Math.min(MAX_RATING, rate));
        updateStars();
    }

    private void onStarClicked(int value) {
        setRate(value);
        if (onRatingChangeListener != null) {
            // Only taps reach the listener; setRate alone never does.
            onRatingChangeListener.onRatingChanged(value);
        }
    }

    private void updateStars() {
        for (int i = 0; i < stars.size(); i++) {
            // Stars with an index below the rating are filled: rating 3 fills indices 0 to 2 and
            // leaves 3 and 4 empty.
            stars.get(i).setImageResource(i < rating ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    /**
     * An animation that folds the stars beyond the rating to zero width (alive) or unfolds them back
     * to full size (not alive); the bar's width changes accordingly.
     */
    public AnimatorSet createResizeAnimation(boolean alive) {
        List<Animator> animators = new ArrayList<>();
        // Only stars after the rating are animated: rating 3 gives animators for indices 3 and 4,
        // rating 5 an empty set, rating 0 all five.
        for (int i = rating; i < stars.size(); i++) {
            final ImageView star = stars.get(i);
            int from = alive ? starSize : 0;
            int to = alive ? 0 : starSize;
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.addUpdateListener(animation -> {
                ViewGroup.LayoutParams params = star.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                star.setLayoutParams(params);
                // At width 0 the star is also marked invisible, and it is visible again as soon as
                // it grows.
                star.setVisibility(params.width == 0 ? View.INVISIBLE : View.VISIBLE);
            });
            animators.add(animator);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // The caller starts the set and chooses its duration; none is set here.
        return set;
    }
}
