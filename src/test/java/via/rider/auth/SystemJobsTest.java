package via.rider.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import via.rider.LaunchApp;
import via.rider.activities.DeeplinkingActivity;

/**
 * The app's system side: deep links.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SystemJobsTest {

    @Test
    public void aMenuLinkOpensThePageThroughTheStart() throws Exception {
        AuthJobsTest.startSignedIn();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("rider://menu?page=profile_page"));
        Context app = RuntimeEnvironment.getApplication();
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertEquals(DeeplinkingActivity.class.getName(), view.getComponent().getClassName());
        Activity link = LaunchApp.launchActivity(view);
        Intent next = LaunchApp.runFor(Duration.ofSeconds(2));
        assertEquals("via.rider.features.splash.SplashActivityKt", next.getComponent().getClassName());
        assertEquals("profile_page", next.getStringExtra("page"));
        assertTrue(link.isFinishing());
    }
}
