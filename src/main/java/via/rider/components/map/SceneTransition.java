/*
 * Runs a transition set in order: fade out, then the bounds change, then fade in, each part
 * starting when the one before it ends.
 */
package via.rider.components.map;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

/**
 * The transition between the driver scenes of the accepted ride: views move and resize while
 * disappearing views fade out first and appearing ones fade in last.
 */
public class SceneTransition extends TransitionSet {

    public SceneTransition() {
        setOrdering(ORDERING_SEQUENTIAL);
        addTransition(new Fade(Fade.OUT))
                .addTransition(new ChangeBounds())
                .addTransition(new Fade(Fade.IN));
    }
}
