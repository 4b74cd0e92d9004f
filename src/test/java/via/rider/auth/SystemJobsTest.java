/*
 * Robolectric tests of the app's system side: deep links routed through the link screen, and a
 * background worker that refreshes the cached account. Each test starts from the shared backend
 * state that AuthJobsTest provides, with a signed-in rider. It then drives the app with LaunchApp,
 * whose runFor returns the intent that the tests treat as the next screen started. When the target
 * screen is already open, the tests deliver that intent by calling onNewIntent through reflection,
 * as a single-task screen would receive it.
 */
package via.rider.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import backend.BackendState;
import kotlinx.coroutines.Dispatchers;
import via.rider.ViaRiderApplication;
import via.rider.LaunchApp;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.DeeplinkingActivity;
import via.rider.activities.MapActivity;
import via.rider.activities.WebLoginActivity;
import via.rider.features.splash.usecase.workers.GetAccountWorker;

/**
 * The app's system side: deep links, background cache refresh.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SystemJobsTest {

    /**
     * The link's page should reach the splash screen as its "page" extra, and the link screen
     * should finish itself once it has handed the link on.
     */
    @Test
    public void aMenuLinkOpensThePageThroughTheStart() throws Exception {
        AuthJobsTest.startSignedIn();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("rider://menu?page=profile_page"));
        Context app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager checks that the manifest's filter routes the rider
        // scheme to DeeplinkingActivity, which the next line asserts; setting the class name
        // directly would skip that check.
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertEquals(DeeplinkingActivity.class.getName(), view.getComponent().getClassName());
        Activity link = LaunchApp.launchActivity(view);
        Intent next = LaunchApp.runFor(Duration.ofSeconds(2));
        assertEquals("via.rider.features.splash.SplashActivityKt", next.getComponent().getClassName());
        assertEquals("profile_page", next.getStringExtra("page"));
        assertTrue(link.isFinishing());
    }

    @Test
    public void aProposalLinkWithoutATimeAsksForARideNow() throws Exception {
        BackendState state = AuthJobsTest.state();
        BackendState.Rider rider = state.addRider("+12025550188", "Sam", "Rider", "sam@example.test");
        BackendState.City city = state.cities.get(rider.cityId);
        Activity map = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        // Locale.US makes %f write a dot as the decimal separator, so the coordinates parse as
        // numbers. A doubled %% writes a literal %, so the addresses arrive encoded as %20. The
        // drop-off is 0.02 north and 0.01 east of the city centre.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US,
                "rider://proposal?pickup_lat=%f&pickup_lng=%f&pickup_address=1%%20Oak%%20Street"
                        + "&dropoff_lat=%f&dropoff_lng=%f&dropoff_address=General%%20Hospital",
                city.lat + 0.001, city.lng, city.lat + 0.02, city.lng + 0.01)));
        view.setClassName(map, DeeplinkingActivity.class.getName());
        LaunchApp.launchActivity(view);
        // The map is already up: the link's intent reaches it as a new intent.
        Method onNewIntent = MapActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        // The intent that the link screen started is handed to the already running map, as the
        // system would deliver it.
        onNewIntent.invoke(map, LaunchApp.runFor(Duration.ofSeconds(2)));
        // The link carries no time, so the recorded proposal must be flagged asap; the backend is
        // polled for up to 5000 ms.
        assertTrue(LaunchApp.until(() -> state.proposals.values().stream()
                .anyMatch(p -> p.riderId == rider.id && p.template.asap && "General Hospital".equals(p.template.dAddr)), 5000));
        LaunchApp.endTheProcess();
    }

    @Test
    public void anAuthLinkReachingTheOpenLinkScreenOpensTheWebLoginWithItsQuery() throws Exception {
        BackendState.City city = AuthJobsTest.state().cities.values().iterator().next();
        // The city is shared backend state, changed for this test only; the finally block restores
        // null so later tests see the city unchanged.
        city.integration = "transit_id";
        try {
            AuthJobsTest.startSignedIn();
            // A rate-ride push opens the link screen, which waits before it starts the home screen.
            Activity link = LaunchApp.launchActivity(new Intent(RuntimeEnvironment.getApplication(), DeeplinkingActivity.class)
                    .putExtra("page", "rate_ride_page").putExtra("ride_id", "7"));
            // Meanwhile the identity provider's return link reaches that screen (single task) as a new intent.
            Method onNewIntent = DeeplinkingActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
            onNewIntent.setAccessible(true);
            // The return link arrives while the link screen is still waiting on the rate-ride
            // push, and the screen started next must be web login.
            onNewIntent.invoke(link, new Intent(Intent.ACTION_VIEW, Uri.parse("rider://auth?code=abc")));
            Intent next = LaunchApp.runFor(Duration.ofSeconds(2));
            assertEquals(WebLoginActivity.class.getName(), next.getComponent().getClassName());
            // The failure message shows the actual data string; only the query suffix is checked.
            assertTrue(next.getDataString(), next.getDataString().endsWith("?code=abc"));
        } finally {
            city.integration = null;
        }
    }

    @Test
    public void aWorkerRefreshesTheCachedAccount() throws Exception {
        AuthJobsTest.startSignedIn();
        BackendState.Rider rider = AuthJobsTest.state().riderByPhone(AuthJobsTest.PHONE);
        rider.firstName = "Robin";
        // With the cache cleared, the name asserted at the end can only come from the worker's
        // fetch, which sees the renamed rider.
        AccountManager.get().clearAccount();
        // As WorkManager runs a scheduled worker: built by the app's own worker factory, then started.
        ViaRiderApplication app = (ViaRiderApplication) RuntimeEnvironment.getApplication();
        Executor executor = Executors.newSingleThreadExecutor();
        // Attempt 1, generation 0, no input data and no tags; the same single-thread executor also
        // backs the task executor.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 1, 0, executor, Dispatchers.getDefault(),
                new WorkManagerTaskExecutor(executor), app.getWorkManagerConfiguration().getWorkerFactory(), null, null);
        // This builds the worker through the app's configured factory, the path WorkManager itself
        // uses, instead of constructing GetAccountWorker directly.
        ListenableWorker worker = app.getWorkManagerConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(app, GetAccountWorker.class.getName(), params);
        ListenableFuture<ListenableWorker.Result> result = worker.startWork();
        // The loop runs up to 50 rounds of 200 ms, about 10 seconds, so that get() below does not
        // block on an unfinished future.
        for (int i = 0; i < 50 && !result.isDone(); i++) LaunchApp.runFor(Duration.ofMillis(200));
        assertEquals(ListenableWorker.Result.success(), result.get());
        assertEquals("Robin", AccountManager.get().getData().getValue().getRiderAccount().getRiderProfile().getName().getFirstName());
    }
}
