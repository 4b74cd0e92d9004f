/*
 * Queues Runnables with add and runs them in the order added when runAll is called, emptying the
 * queue. Both methods lock the instance, so any thread may add.
 */
package via.rider.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions kept until their screen is ready (e.g. the map is loaded), then run once in the order
 * they were added.
 */
public class DeferredActions {

    private final List<Runnable> actions = new ArrayList<>();

    public synchronized void add(@NonNull Runnable action) {
        actions.add(action);
    }

    /**
     * Runs and forgets the kept actions.
     */
    public void runAll() {
        List<Runnable> toRun;
        synchronized (this) {
            // Copies and clears the list under the lock, then runs the copy outside it. An action
            // may add new actions without changing the list being walked; those run on the next
            // runAll.
            toRun = new ArrayList<>(actions);
            actions.clear();
        }
        for (Runnable action : toRun) {
            action.run();
        }
    }
}
