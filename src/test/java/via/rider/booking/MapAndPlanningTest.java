/*
 * Drives the rider's home map end to end under Robolectric. Each test adds a new rider to the
 * shared backend state and starts the app signed in as them. It then works the screen through the
 * Screen helpers, the TripStateMachine singleton or view models taken from the running activity.
 * Tests run in name order and share the static screen and city fields, so a later test can depend
 * on what an earlier one left behind, such as the stored dismissal of the first-map tip. The
 * machine(), state() and payload() helpers read the machine's current state, so they only make
 * sense once the map has reached an idle state.
 */
package via.rider.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendState;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.activities.FavoritesActivity;
import via.rider.activities.InboxActivity;
import via.rider.activities.MapActivity;
import via.rider.activities.ProfileActivity;
import via.rider.activities.PromoCodesActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.SpreadTheLoveActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.activities.concessions.ConcessionsActivity;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.activities.support.SupportCenterActivity;
import via.rider.activities.tickets.AddTicketActivity;
import via.rider.activities.tickets.NativeTicketsActivity;
import via.rider.components.ViaDrawerLayout;
import via.rider.features.history.list.presentation.HistoryActivity;
import via.rider.features.payments.activity.EditCreditCardActivityKT;
import via.rider.frontend.entity.location.ManualSelectionWhitelistType;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.features.service_area.model.ServicePolygon;
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule;
import via.rider.frontend.response.ManualSelectionWhitelistsResponse;
import via.rider.frontend.entity.ride.ManualSelectionWhitelistLocation;
import via.rider.statemachine.TripStateMachine;
import via.rider.statemachine.events.idle.PoiSelectedEvent;
import via.rider.features.poi.viewmodel.PoiViewModel;
import via.rider.repository.entities.PoiEntity;
import via.rider.statemachine.payload.IdleStatePayload;
import via.rider.statemachine.states.idle.SetOriginState;
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState;
import via.statemachine.Event;
import via.statemachine.State;

/**
 * The home map of a signed-in rider, setting pickup and drop-off with the pin and its buttons
 * and booking the offer at once, the stops offered for manual selection in an area,
 * a station from the map as the pickup, the map's side menu with the screens it opens and
 * the home-search tip on the first map, on the stand-in map (LaunchApp.StandInMap), whose camera
 * the test drags as a rider would.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MapAndPlanningTest {

    /**
     * Set only by the first test: the activity started for its rider.
     */
    private static Activity screen;
    /**
     * The current rider's city, reassigned by each test that uses it; its lat and lng are where
     * the map starts when there is no device fix.
     */
    private static BackendState.City city;

    @Test
    public void a_mapReadyLeavesLoadingForPickupSelectionAndShowsTheTipOnce() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider rider = state.addRider("+15550100100", "Dana", "Rider", "dana@example.test");
        city = state.cities.get(rider.cityId);
        // Starting doesn't wait; the check below polls up to 10 000 ms for SetOriginState and, if
        // that fails, prints the state the machine was in.
        screen = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));

        // Once its map is ready, the screen hands its start location to the machine.
        assertTrue(String.valueOf(state()), LaunchApp.until(() -> state() instanceof SetOriginState, 10_000));
        // payload() casts the state's payload to IdleStatePayload, which is valid here because
        // SetOriginState was just reached.
        ViaLatLng origin = payload().getOriginLatLng();
        assertEquals(city.lat, origin.getLat(), 1e-6); // no device fix: the rider's city centre
        assertEquals(city.lng, origin.getLng(), 1e-6);
        // The pickup search hint and the destination prompt must both be visible at the same time.
        List<String> texts = LaunchApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Search for a pickup location") && texts.contains("Where to?"));

        // The first map's tip over the schedule chip, once the chip is laid out; its button dismisses it.
        assertTrue(Screen.until(() -> Screen.node("Book a ride") != null));
        // Screen.node finds only placed nodes that have a height, so once the tip is dismissed the
        // lookup below returns null.
        Screen.tap("Got it");
        assertTrue(Screen.until(() -> Screen.node("Book a ride") == null));
        // The next start doesn't show it again.
        LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        // Waiting for the schedule chip's label makes sure the screen is laid out before the tip's
        // absence is checked.
        assertTrue(Screen.until(() -> Screen.node("Ride time: When?") != null));
        // Three more seconds give the tip time to appear if it were going to, so the null check
        // below is not simply early.
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertNull(Screen.node("Book a ride"));
    }

    @Test
    public void b_riderPlacesThePinForBothEndsAndBooksAtOnce() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider rider = state.addRider("+15550100103", "Pia", "Rider", "pia@example.test");
        state.addCard(rider, "4242", 1);
        city = state.cities.get(rider.cityId);
        LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        // The pickup lies 0.001° north of the city centre, so it differs from the start the map
        // already holds; the drop-off lies 0.02° north and 0.01° east of the centre.
        double oLat = city.lat + 0.001, oLng = city.lng, dLat = city.lat + 0.02, dLng = city.lng + 0.01;
        // The addresses the stand-in's geocoding gives the two points.
        String pickup = state.addressOf(oLat, oLng), dropOff = state.addressOf(dLat, dLng);

        // The pickup: "Set location" in the search drawer, the map dragged under the pin, "Confirm".
        assertTrue(Screen.until(() -> Screen.node("Set location") != null));
        Screen.tap("Set location");
        // "Confirm" is a classic view, so Screen.view is used for it, while "Set location" is a
        // Compose node.
        assertTrue(Screen.until(() -> Screen.view("Confirm") != null));
        LaunchApp.map.drag(oLat, oLng);
        // The button is shown before it is enabled, and Screen.tap throws on a disabled view, so
        // the wait needs both conditions.
        assertTrue(Screen.until(() -> Screen.view("Confirm") != null && Screen.view("Confirm").isEnabled()));
        // After this tap, the wait below also needs the pickup hint gone and the field equal to
        // the address up to its first comma; the address must contain a comma, or substring(0, -1)
        // throws inside the poll.
        Screen.tap("Confirm");
        // Back in the drawer, the pickup field holds the pin's address (its street); the drop-off the same way.
        assertTrue(Screen.until(() -> Screen.node("Set location") != null && Screen.node("Search for a pickup location") == null
                && pickup.substring(0, pickup.indexOf(',')).equals(fieldText("originSearchField"))));
        // The same "Set location" entry now starts the drop-off, which shows a "Set drop-off"
        // button in place of "Confirm".
        Screen.tap("Set location");
        assertTrue(Screen.until(() -> Screen.view("Set drop-off") != null));
        LaunchApp.map.drag(dLat, dLng);
        assertTrue(Screen.until(() -> Screen.view("Set drop-off") != null && Screen.view("Set drop-off").isEnabled()));
        Screen.tap("Set drop-off");

        // Books through the offers screen and returns the backend's only ride for this rider; the
        // asserts then compare it with the points and geocoded addresses set above.
        BackendState.Ride ride = Screen.bookTheFirstOffer(state, rider);
        assertTrue(ride.asap);
        // Only latitudes are compared: both points were moved in latitude, so an end that is
        // swapped or left unchanged fails here.
        assertEquals(oLat, ride.oLat, 1e-6);
        assertEquals(dLat, ride.dLat, 1e-6);
        assertEquals(pickup, ride.oAddr);
        assertEquals(dropOff, ride.dAddr);
    }

    @Test
    public void c_manualSelectionOffersTheAreasWhitelistedStops() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider rider = state.addRider("+15550100101", "Ori", "Rider", "ori@example.test");
        Activity map = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        // Takes the service area whose id equals the rider's city id; orElseThrow fails the test
        // if the app loaded no such area.
        ServicePolygon area = PolygonsUpdateDelegateModule.getInstance().getPolygons().stream()
                .filter(p -> p.getId() == rider.cityId).findFirst().orElseThrow();
        // The callback fires asynchronously, so its response is kept in an AtomicReference and
        // read after the app has run.
        AtomicReference<ManualSelectionWhitelistsResponse> offered = new AtomicReference<>();
        ((MapActivity) map).getPolygonsViewModel().fetchManualSelectionOptions(ManualSelectionWhitelistType.PICKUP, area,
                (type, response) -> { offered.set(response); return kotlin.Unit.INSTANCE; });
        // Three seconds of app time let the request reach the backend and the callback fire; a
        // null below means it never fired.
        LaunchApp.runFor(Duration.ofSeconds(3));

        assertNotNull(offered.get());
        // The labels keep the response's order, so the list comparison checks both which stops are
        // offered and their order.
        List<String> stops = offered.get().getLocations().stream().map(ManualSelectionWhitelistLocation::getLabel).toList();
        assertEquals(List.of("Central Station", "Park and Ride"), stops); // pickups: the area's stations only
    }

    @Test
    public void d_stationFromTheMapBecomesThePickup() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider rider = state.addRider("+15550100102", "Lia", "Rider", "lia@example.test");
        Activity map = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        // The station flow starts from origin selection, so the test waits for that state first.
        assertTrue(LaunchApp.until(() -> state() instanceof SetOriginState, 10_000));
        // The first place of the rider's city; the card and the payload must carry its uuid,
        // coordinates and name.
        BackendState.Place station = state.cities.get(rider.cityId).places.get(0);

        // The station card loads the tapped marker's details; its "set as pickup" button sends them on.
        AtomicReference<Object> details = new AtomicReference<>();
        // A provider scoped to the running activity returns the view model the screen itself uses;
        // success and failure both go into details, and the instanceof check tells them apart,
        // printing the failure otherwise.
        new ViewModelProvider((FragmentActivity) map).get(PoiViewModel.class)
                .getPoiDetails(station.uuid, details::set, details::set);
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertTrue(String.valueOf(details.get()), details.get() instanceof PoiEntity);
        PoiEntity poi = (PoiEntity) details.get();
        assertEquals("Stations", poi.getDescription()); // the station type the map's POI types name
        // Dispatching the event the card's button sends moves the machine to the destination step,
        // with the station as the origin.
        machine().dispatch(new Event.Builder(PoiSelectedEvent.class).setPayload(poi));
        LaunchApp.runFor(Duration.ofSeconds(2));

        assertTrue(state() instanceof EditDestinationAddressState);
        // A tighter tolerance than elsewhere, because the origin must be the station's own
        // coordinates, not a geocoded point near them.
        assertEquals(station.lat, payload().getOriginLatLng().getLat(), 1e-9);
        assertEquals(station.name, payload().getOriginAddress().getProposalAddress());
    }

    @Test
    public void e_sideMenuShowsTheRiderAndOpensEachScreen() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider rider = state.addRider("+15550100103", "Noa", "Rider", "noa@example.test");
        Activity map = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        ViaDrawerLayout drawer = map.findViewById(R.id.drawerLayout);
        ViewGroup menu = map.findViewById(R.id.llNavigationDrawerMenu);
        // The service-updates row is expected to open this path under the backend's base URL.
        String site = LaunchApp.backend().baseUrl() + "web/updates";
        // Each row of the menu (the header, then the city's items in order) and what it opens.
        Map<String, String> opens = new LinkedHashMap<>();
        opens.put("Noa Rider", ProfileActivity.class.getName());
        opens.put("Inbox", InboxActivity.class.getName());
        opens.put("My Next Rides", MyNextJourneysActivity.class.getName());
        opens.put("History", HistoryActivity.class.getName());
        opens.put("Favorites", FavoritesActivity.class.getName());
        opens.put("Billing", EditCreditCardActivityKT.class.getName());
        opens.put("Ride Credit", RideCreditActivity.class.getName());
        opens.put("Passes", ViaPassActivity.class.getName());
        opens.put("Promo Codes", PromoCodesActivity.class.getName());
        opens.put("Concessions", ConcessionsActivity.class.getName());
        opens.put("My Tickets", NativeTicketsActivity.class.getName());
        opens.put("Scan a Ticket", AddTicketActivity.class.getName());
        opens.put("Free Rides", SpreadTheLoveActivity.class.getName());
        // Two rows may open the same screen, as these two do, but each key must stay unique or a
        // row drops out of the expected list.
        opens.put("Share", SpreadTheLoveActivity.class.getName());
        // This row's intent has no component, so only its action and the mailto data are compared.
        opens.put("Send Feedback", Intent.ACTION_SENDTO + " mailto:");
        opens.put("Contact us", SupportCenterActivity.class.getName());
        opens.put("Service Updates", Intent.ACTION_VIEW + " " + site);
        opens.put("Transit App", Intent.ACTION_VIEW + " market://details?id=com.example.transit");

        openMenu(map, drawer);
        List<String> rows = new ArrayList<>();
        // Every child of the menu is cast to TextView; a child that is not a TextView would throw
        // here.
        for (int i = 0; i < menu.getChildCount(); i++) rows.add(((TextView) menu.getChildAt(i)).getText().toString());
        assertEquals(new ArrayList<>(opens.keySet()), rows);
        // The rows must be visible on screen, not just present in the layout.
        assertTrue(LaunchApp.visibleTexts(map).containsAll(rows));

        for (Map.Entry<String, String> row : opens.entrySet()) {
            // Each earlier tap closed the menu, so it is reopened before every row after the
            // first.
            if (!drawer.isDrawerOpened()) openMenu(map, drawer);
            // The child is picked by its position among the rows read above, so the map's order
            // doesn't decide which child is clicked.
            menu.getChildAt(rows.indexOf(row.getKey())).performClick();
            // runFor returns the intent the app started during that time, or null if it started
            // none.
            Intent opened = LaunchApp.runFor(Duration.ofSeconds(3));
            assertNotNull(row.getKey(), opened);
            // A chooser wraps the real intent in EXTRA_INTENT, so the inner intent is the one
            // compared.
            Intent target = opened.hasExtra(Intent.EXTRA_INTENT) ? opened.getParcelableExtra(Intent.EXTRA_INTENT) : opened;
            assertEquals(row.getKey(), row.getValue(), target.getComponent() != null
                    ? target.getComponent().getClassName() : target.getAction() + " " + target.getDataString());
            // The tap closes the menu: its slide settles frame by frame (no frames are drawn here).
            assertTrue(row.getKey(), LaunchApp.until(() -> {
                // computeScroll advances the drawer's settle animation one step; without these
                // calls the drawer would stay open.
                drawer.computeScroll();
                return !drawer.isDrawerOpened();
            }, 5000));
        }
    }

    /** The text in the search field with the test tag; null if none is laid out. */
    private static String fieldText(String tag) throws Exception {
        // Screen.node also matches test tags, which is how the field is found by its tag.
        SemanticsNode field = Screen.node(tag);
        // Reads the field's editable text, which is what it holds, rather than any label shown
        // near it.
        AnnotatedString text = field == null ? null
                : SemanticsConfigurationKt.getOrNull(field.getConfig(), SemanticsProperties.INSTANCE.getEditableText());
        return text == null ? null : text.getText();
    }

    /** Taps the map's menu button; the menu is open after it. */
    private static void openMenu(Activity map, ViaDrawerLayout drawer) throws Exception {
        ArrayList<View> buttons = new ArrayList<>();
        // The menu button is found by its content description, the drawer_open string.
        map.getWindow().getDecorView().findViewsWithText(buttons, map.getString(R.string.drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Several views may carry that description; the first shown one is clicked, and
        // orElseThrow fails the test if none is shown.
        buttons.stream().filter(View::isShown).findFirst().orElseThrow().performClick();
        assertTrue(LaunchApp.until(drawer::isDrawerOpened, 5000));
    }

    private static TripStateMachine machine() {
        // A process-wide singleton, so the tests and the app share one machine.
        return TripStateMachine.getInstance();
    }

    private static Object state() {
        return machine().getState();
    }

    private static IdleStatePayload payload() {
        // Throws ClassCastException if the current state does not carry an IdleStatePayload.
        return (IdleStatePayload) ((State<?>) state()).getPayload();
    }
}
