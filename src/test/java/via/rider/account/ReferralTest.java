/*
 * Signs a new rider in, opens the referral screen and checks three things there: the screen shows
 * the code inside its sentence, tapping the code copies only the code to the clipboard, and Share
 * starts a chooser whose send intent carries the code.
 */
package via.rider.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.BackendState;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.activities.SpreadTheLoveActivity;

/** The rider shares the referral code (a JVM of its own: no session of other tests around). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReferralTest {

    @Test
    public void riderSharesTheReferralCode() throws Exception {
        BackendState.Rider rider = Screens.signIn(LaunchApp.backend().state()
                .addRider("+15550100202", "Dana", "Rider", "dana@example.test"));
        Activity screen = LaunchApp.launchActivity(SpreadTheLoveActivity.createIntent(RuntimeEnvironment.getApplication(), null, true));
        // The referral code comes from the rider's backend record, and the screen must show it
        // within its full sentence.
        assertTrue(Screens.shown(screen), LaunchApp.until(() -> LaunchApp.visibleTexts(screen).contains("Share your referral code " + rider.referralCode), 5000));
        // Tapping the code button copies the code alone, not the label shown before it.
        screen.findViewById(R.id.tv_referral_code).performClick();
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals(rider.referralCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.share_btn).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent is nested in the chooser's
        // EXTRA_INTENT extra, where Intent.createChooser puts it.
        Intent chooser = Screens.nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(rider.referralCode));
    }
}
