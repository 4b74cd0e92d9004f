package via.rider.misc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendState;
import via.rider.LaunchApp;

/** What the tests of this package share: a signed-in start, and waiting for the app. */
final class Screens {
    private Screens() {}

    /** Starts the app for the package's rider (added on first use), signed in. */
    static BackendState.Rider signedIn() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider rider = state.riderByPhone("+15550100177");
        if (rider == null) rider = state.addRider("+15550100177", "Robin", "Rider", "robin@example.test");
        LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        return rider;
    }

    /** Runs the main looper and the background work until the condition holds (at most 10 s). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return true;
    }
}
