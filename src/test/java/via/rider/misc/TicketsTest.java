/*
 * Drives the rider app's ticket screens under Robolectric, checking both what is shown and the
 * rider's record in BackendState. Each test signs a rider in through Screens.signedIn, launches a
 * screen through LaunchApp, acts on it, then reads the UI and the rider's tickets map. Tests run
 * in name order, so a_ adds a ticket by scanning before b_ lists it, although b_ seeds that ticket
 * itself and passes on its own. c_ sends a BookingItem through NavigationDispatcher and reuses the
 * Intent it started to open both the web screen and the Flutter screen.
 */
package via.rider.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendState;
import io.flutter.embedding.engine.FlutterEngineCache;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.activities.BaseRiderActivity;
import via.rider.activities.tickets.AddTicketActivity;
import via.rider.activities.tickets.FlutterRemoteTicketsActivity;
import via.rider.activities.tickets.NativeTicketsActivity;
import via.rider.activities.tickets.RemoteTicketsActivity;
import via.rider.components.QrBasicScanView;
import via.rider.components.QrCodeAnalyzer;
import via.rider.features.navigation.BookingItem;
import via.rider.features.navigation.NavigationDispatcher;
import via.rider.frontend.response.WebVerificationResponse;

/**
 * Tickets of one signed-in rider: a ticket added by scanning its QR code is then listed by
 * the native tickets screen; the remote tickets page opens through the navigation dispatcher,
 * as a web page or in the Flutter screen.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TicketsTest {

    /**
     * Collects, depth first, the text of every shown TextView under the view into out and returns
     * that same list; isShown() is false under a hidden ancestor too, so hidden subtrees add
     * nothing.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void a_scannedTicketIsAddedAndAnnounced() throws Exception {
        // The returned rider is the record the backend updates, so its tickets map can be checked
        // after the UI acts.
        BackendState.Rider rider = Screens.signedIn();
        // The extra records where the screen was opened from; its value side_menu is passed as is.
        Activity screen = LaunchApp.launchActivity(new Intent(RuntimeEnvironment.getApplication(), AddTicketActivity.class)
                .putExtra("AddTicketSourceExtra", "side_menu"));
        QrBasicScanView scanner = screen.findViewById(R.id.qrScanView);

        // the camera's decoder hands the code to the screen's listener
        Field listener = QrBasicScanView.class.getDeclaredField("qrScanResultListener");
        // The listener field is private, so it is made accessible first; calling onQrScanned on it
        // skips the camera and feeds the code straight into the screen's handling.
        listener.setAccessible(true);
        ((QrCodeAnalyzer.QrScanListener) listener.get(scanner)).onQrScanned("TKT-4711");

        // The scan is handled asynchronously, so the test polls within the 10_000 limit for a
        // dialog before checking the backend.
        assertTrue(LaunchApp.until(() -> ShadowDialog.getLatestDialog() != null, 10_000));
        // The backend keys each ticket by its id and stores the source it was added by, here
        // qr_scan.
        assertEquals("qr_scan", rider.tickets.get("TKT-4711"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts are read from its window's decor view, so any shown TextView in the
        // dialog counts.
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>()).contains("Ticket added"));
    }

    @Test
    public void b_nativeTicketsListTheRidersTickets() throws Exception {
        BackendState.Rider rider = Screens.signedIn();
        // putIfAbsent keeps the entry a_ may have made and creates it otherwise, so this test
        // passes alone or after a_.
        rider.tickets.putIfAbsent("TKT-4711", "qr_scan");
        Activity screen = LaunchApp.launchActivity(NativeTicketsActivity.createIntent(RuntimeEnvironment.getApplication()));
        // A row shows id and source as one text on two lines, hence the string joined with a
        // newline.
        assertTrue(LaunchApp.until(() -> LaunchApp.visibleTexts(screen).contains("TKT-4711\nqr_scan"), 10_000));
    }

    @Test
    public void c_bookingItemOpensTheRemoteTicketsPage() throws Exception {
        Screens.signedIn();
        BaseRiderActivity host = (BaseRiderActivity) LaunchApp.launchActivity(
                NativeTicketsActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The page lives on the test backend's base URL with a city query; the assertion below
        // shows where the booking's path goes.
        String page = LaunchApp.backend().baseUrl() + "web/tickets?city=1";
        // Only the page URL, the title and the list of allowed hosts are given; the other fields
        // are null.
        WebVerificationResponse tickets = new WebVerificationResponse(null, page, "Tickets", null,
                List.of("127.0.0.1"), null);
        // The item carries the page, id 7 and the relative path ticket/7; dispatching it starts an
        // activity rather than loading a page in place.
        new NavigationDispatcher().openNavigationItem(host, new BookingItem(tickets, 7L, "ticket/7", null, false));

        // Robolectric records started activities instead of launching them, so the Intent is taken
        // from the application's shadow and launched by hand.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemoteTicketsActivity.class.getName(), opened.getComponent().getClassName());
        Activity web = LaunchApp.launchActivity(opened);
        WebView webView = web.findViewById(R.id.webview);
        // Worked example: base/web/tickets?city=1 with path ticket/7 loads
        // base/web/tickets/ticket/7?city=1, so the path goes in before the query.
        assertEquals(LaunchApp.backend().baseUrl() + "web/tickets/ticket/7?city=1", shadowOf(webView).getLastLoadedUrl());

        // the same page in the Flutter screen: the route is the page's query, back stays with Flutter
        Intent flutter = new Intent(opened).setClass(RuntimeEnvironment.getApplication(), FlutterRemoteTicketsActivity.class);
        // The copy keeps the started Intent's extras, so the Flutter screen gets the same page the
        // web screen got.
        FragmentActivity screen = (FragmentActivity) LaunchApp.launchActivity(flutter);
        Fragment content = screen.getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        assertNotNull(content);
        // Both the fragment tag and the engine cache key must be present, so the screen has to
        // show Flutter content run by the cached engine.
        assertTrue(FlutterEngineCache.getInstance().contains("flutter_ui"));
        // Back goes to the Flutter content first, so the activity must not be finishing
        // afterwards.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
