/*
 * Helpers for the tests of this package. They start the app signed in as one shared rider, make
 * the platform geocoder answer from a given address list, and tap Compose text by its semantics.
 * The last started activity is kept in the static screen field for tests to inspect. geocoderKnows
 * replaces the location service's binder with a proxy that answers forwardGeocode itself and
 * forwards every other call to the service registered before.
 */
package via.rider.misc;

import android.content.Context;
import android.app.Activity;
import android.location.Address;
import android.location.ILocationManager;
import android.location.provider.ForwardGeocodeRequest;
import android.location.provider.IGeocodeCallback;
import android.os.ServiceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

import backend.BackendState;
import via.rider.LaunchApp;

/** What the tests of this package share: a signed-in start, and the device's geocoder. */
final class Screens {
    private Screens() {}

    /** The screen the last start ended on. */
    static Activity screen;

    /** Starts the app for the package's rider (added on first use), signed in. */
    static BackendState.Rider signedIn() throws Exception {
        BackendState state = LaunchApp.backend().state();
        // The rider is looked up by phone first, so repeated calls across tests reuse one rider
        // instead of adding duplicates.
        BackendState.Rider rider = state.riderByPhone("+15550100177");
        if (rider == null) rider = state.addRider("+15550100177", "Robin", "Rider", "robin@example.test");
        // Every call opens a new session and starts the app again.
        screen = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        return rider;
    }

    /**
     * Lets the platform geocoder answer as a device's geocode provider does: with those of the
     * given addresses (line, lat, lng) whose line holds the asked name, inside the asked bounds.
     */
    static void geocoderKnows(Object... lineLatLng) {
        List<Address> known = new ArrayList<>();
        // Reads the arguments in threes, each a String line followed by two Doubles or the casts
        // throw; a trailing group shorter than three is ignored because i + 2 must stay in range.
        for (int i = 0; i + 2 < lineLatLng.length; i += 3) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, (String) lineLatLng[i]);
            a.setLatitude((Double) lineLatLng[i + 1]);
            a.setLongitude((Double) lineLatLng[i + 2]);
            known.add(a);
        }
        // Captures the location service registered now, before it is replaced, so the proxy can
        // delegate to it.
        ILocationManager device = ILocationManager.Stub.asInterface(ServiceManager.getService(Context.LOCATION_SERVICE));
        InvocationHandler service = (proxy, method, args) -> {
            // Every call other than forwardGeocode goes to the captured service unchanged.
            if (!method.getName().equals("forwardGeocode")) return method.invoke(device, args);
            ForwardGeocodeRequest r = (ForwardGeocodeRequest) args[0];
            // A request whose two latitude bounds are both zero is taken as unbounded.
            boolean bounded = r.getLowerLeftLatitude() != 0 || r.getUpperRightLatitude() != 0;
            List<Address> found = new ArrayList<>();
            for (Address a : known) {
                // Keeps, in list order and up to the request's max results, each address whose
                // first line contains the asked name ignoring case and, when bounded, whose point
                // lies inside the box. For example, "oak" within Mountain View bounds matches "40
                // Oak Avenue, Mountain View" but not "9 Oak Road, Boston".
                if (found.size() < r.getMaxResults()
                        && a.getAddressLine(0).toLowerCase(Locale.ROOT).contains(r.getLocationName().toLowerCase(Locale.ROOT))
                        && (!bounded || a.getLatitude() >= r.getLowerLeftLatitude() && a.getLatitude() <= r.getUpperRightLatitude()
                        && a.getLongitude() >= r.getLowerLeftLongitude() && a.getLongitude() <= r.getUpperRightLongitude())) {
                    found.add(a);
                }
            }
            ((IGeocodeCallback) args[1]).onResults(found);
            return null;
        };
        // Registers the proxy under the location service name, so later geocoder lookups reach it.
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class, (ILocationManager)
                Proxy.newProxyInstance(ILocationManager.class.getClassLoader(), new Class<?>[]{ILocationManager.class}, service));
    }

    /** Taps the laid-out Compose text under the view (its clickable node or parent); whether there was one. */
    @SuppressWarnings("unchecked")
    static boolean tap(View view, String text) {
        // Only Compose roots that are shown are searched; they are measured and laid out first so
        // that the semantics tree is current.
        if (view instanceof ViewRootForTest && view.isShown()) {
            ((ViewRootForTest) view).measureAndLayoutForTest();
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) view).getSemanticsOwner(), true, true)) {
                List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                // Skips nodes with no text, nodes not placed, and nodes none of whose text parts
                // equals the text exactly.
                if (texts == null || !node.getLayoutInfo().isPlaced() || texts.stream().noneMatch(t -> text.equals(t.getText()))) continue;
                // Walks from the text node up through its parents to the nearest node with a click
                // action, so that text inside a clickable row triggers the row.
                for (SemanticsNode n = node; n != null; n = n.getParent()) {
                    AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsActions.INSTANCE.getOnClick());
                    if (click != null && click.getAction() != null) {
                        click.getAction().invoke();
                        return true;
                    }
                }
            }
        }
        // Otherwise searches the children depth first, and the first match ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
