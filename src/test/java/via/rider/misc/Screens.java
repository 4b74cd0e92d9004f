/*
 * Shared set-up for the tests of this package. signedIn reuses one rider in the backend state,
 * found by phone or added the first time, and opens a new session for each app start.
 * geocoderKnows puts a proxy in place of the location service, so that the platform's
 * forward-geocode calls answer from a fixed list of addresses while every other call still goes to
 * the service that was there before.
 */
package via.rider.misc;

import android.content.Context;
import android.location.Address;
import android.location.ILocationManager;
import android.location.provider.ForwardGeocodeRequest;
import android.location.provider.IGeocodeCallback;
import android.os.ServiceManager;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.BackendState;
import via.rider.LaunchApp;

/** What the tests of this package share: a signed-in start, and the device's geocoder. */
final class Screens {
    private Screens() {}

    /** Starts the app for the package's rider (added on first use), signed in. */
    static BackendState.Rider signedIn() throws Exception {
        BackendState state = LaunchApp.backend().state();
        // Looking the rider up by phone makes repeated calls, across tests, return the same rider
        // instead of adding duplicates.
        BackendState.Rider rider = state.riderByPhone("+15550100177");
        if (rider == null) rider = state.addRider("+15550100177", "Robin", "Rider", "robin@example.test");
        LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        return rider;
    }

    /**
     * Lets the platform geocoder answer as a device's geocode provider does: with those of the
     * given addresses (line, lat, lng) whose line holds the asked name, inside the asked bounds.
     */
    static void geocoderKnows(Object... lineLatLng) {
        List<Address> known = new ArrayList<>();
        // Reads whole triples only; with seven arguments it makes two addresses and ignores the
        // last one. Each latitude and longitude must be a Double, or the cast fails.
        for (int i = 0; i + 2 < lineLatLng.length; i += 3) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, (String) lineLatLng[i]);
            a.setLatitude((Double) lineLatLng[i + 1]);
            a.setLongitude((Double) lineLatLng[i + 2]);
            known.add(a);
        }
        // The current service is taken before the replacement is registered, so delegated calls
        // reach it rather than the proxy.
        ILocationManager device = ILocationManager.Stub.asInterface(ServiceManager.getService(Context.LOCATION_SERVICE));
        InvocationHandler service = (proxy, method, args) -> {
            if (!method.getName().equals("forwardGeocode")) return method.invoke(device, args);
            ForwardGeocodeRequest r = (ForwardGeocodeRequest) args[0];
            // All-zero latitude bounds count as no bounds, so every address whose line matches is
            // eligible.
            boolean bounded = r.getLowerLeftLatitude() != 0 || r.getUpperRightLatitude() != 0;
            List<Address> found = new ArrayList<>();
            for (Address a : known) {
                // Keeps addresses in list order up to maxResults, matching by case-insensitive
                // substring and inclusive bounds: "oak" with no bounds matches "40 Oak Avenue" and
                // "9 Oak Road" but not "3 Elm Court".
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
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class, (ILocationManager)
                Proxy.newProxyInstance(ILocationManager.class.getClassLoader(), new Class<?>[]{ILocationManager.class}, service));
    }
}
