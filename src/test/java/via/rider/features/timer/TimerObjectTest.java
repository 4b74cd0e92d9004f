/*
 * Checks TimerObject's state flow on a real background dispatcher: a countdown left to run out
 * must end in TimerState.Finished, and one cancelled while active must end inactive but not
 * Finished. Both runs use one timer, so the second start also shows that a finished timer can be
 * started again.
 */
package via.rider.features.timer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The proposal countdown: a run-out countdown ends Finished (the proposals expire), a cancelled one doesn't. */
@RunWith(RobolectricTestRunner.class)
public class TimerObjectTest {
    /**
     * Polls every 20 ms for up to 5000 ms and returns quietly on timeout; the assertion that
     * follows reports any failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void countdownThatRunsOutIsFinishedAndCancelledOneIsNot() throws Exception {
        // The default dispatcher runs the countdown on background threads, which is why the test
        // polls instead of advancing a test clock.
        TimerObject timer = new TimerObject(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()));

        timer.startTimer(1);
        await(() -> timer.getState().getValue() == TimerState.Finished.INSTANCE);
        assertSame(TimerState.Finished.INSTANCE, timer.getState().getValue());

        // A much longer countdown, so it is still running when it is cancelled.
        timer.startTimer(30);
        await(() -> timer.getState().getValue().isActive());
        assertTrue(timer.getState().getValue().isActive());
        timer.cancelTimer();
        await(() -> !timer.getState().getValue().isActive());
        assertFalse(timer.getState().getValue().isActive());
        // Cancelling must not leave the timer in Finished.
        assertNotSame(TimerState.Finished.INSTANCE, timer.getState().getValue());
    }
}
