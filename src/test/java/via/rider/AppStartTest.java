/*
 * Two ordered Robolectric tests share the one RiderBackend from LaunchApp.backend(). The a_ and b_
 * prefixes under NAME_ASCENDING make the signed-out start run before any credentials exist. Each
 * test checks the screen that LaunchApp.start ends on.
 */
package via.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.BackendState;
import via.rider.activities.MapActivityKt;

/**
 * The start: from the launcher, a rider without credentials lands on the onboarding; once signed
 * in (the app's singletons keep the credentials, hence the order), the splash opens the map.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Test
    public void a_riderWithoutCredentialsLandsOnTheOnboarding() throws Exception {
        // A null rider and a null token make start save no credentials.
        Activity screen = LaunchApp.start(LaunchApp.backend(), null, null);
        assertTrue(LaunchApp.visibleTexts(screen).contains("Get started"));
    }

    @Test
    public void b_signedInRiderLandsOnTheMap() throws Exception {
        BackendState state = LaunchApp.backend().state();
        // openSession yields the token that start saves, as an earlier sign-in would have.
        BackendState.Rider rider = state.addRider("+15550100100", "Dana", "Rider", "dana@example.test");
        Activity screen = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        // An exact class check: the start must have moved on to the map activity.
        assertEquals(MapActivityKt.class, screen.getClass());
    }
}
