/*
 * Exercises the planning screens around the map under Robolectric. Each test signs in the
 * package's shared rider through Screens, then drives a view model or an activity directly. View
 * model flows are turned into LiveData that is observed forever, so a test can poll the newest
 * value with LaunchApp.until. Geocoder answers come from Screens.geocoderKnows. Places, cities and
 * sub-services come from the shared backend state, which some tests change.
 */
package via.rider.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.LatLng;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendState;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.activities.CommonBaseMapActivity;
import via.rider.activities.FavoritesActivity;
import via.rider.activities.PublicTransportTimetableActivity;
import via.rider.activities.StreetViewActivity;
import via.rider.activities.favorite.search.FavoritePickerActivity;
import via.rider.activities.favorite.search.FavoritePickerViewModel;
import via.rider.activities.favorite.search.SearchState;
import via.rider.eventbus.event.OpenStreetViewEvent;
import via.rider.features.home_search_screen.HomeSearchDrawerScreen;
import via.rider.features.home_search_screen.model.SearchResultItemUiModel;
import via.rider.features.home_search_screen.model.SearchResultState;
import via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModel;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.features.subservices.models.SubServiceModel;
import via.rider.features.subservices.module.SubServiceEntryPoint;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.model.AddressType;
import via.rider.model.SerializableFavorite;
import via.rider.model.SerializableSuggestion;
import via.rider.model.SerializableAddress;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.entities.PoiEntity;

/**
 * Planning around the map for one signed-in rider of Mountain View: favorites, the address
 * search, a station's public-transport timetable, the sub-service choice and the
 * debug override of it, Street View of the pickup.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchAndPlacesTest {

    /**
     * Launches the favorite picker with type 2 and action 1 as extras; several tests use it only
     * as a ComponentActivity to host view models.
     */
    private static Activity favoritePicker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoritePickerActivity.class)
                .putExtra("extra.favorite.address.type", 2).putExtra("extra.favorite.action", 1);
        return LaunchApp.launchActivity(intent);
    }

    /**
     * Converts the flow to LiveData and observes it forever; each emission replaces the value in
     * the returned reference, so callers always read the latest one.
     */
    private static <T> AtomicReference<T> observe(kotlinx.coroutines.flow.Flow<T> flow) {
        AtomicReference<T> last = new AtomicReference<>();
        LiveData<T> live = FlowLiveDataConversions.asLiveData(flow);
        live.observeForever(last::set);
        return last;
    }

    private static List<String> names(List<SearchResultItemUiModel> items) {
        List<String> out = new ArrayList<>();
        // A null list gives an empty list of names.
        if (items != null) for (SearchResultItemUiModel i : items) out.add(i.getName());
        return out;
    }

    @Test
    public void d_favoritePickerSearchesTheRidersRecentAndGeocodedAddresses() throws Exception {
        Screens.signedIn();
        // Two Mountain View addresses and one in Boston; the test expects the Boston one to fall
        // outside the bounds the search asks for.
        Screens.geocoderKnows("40 Oak Avenue, Mountain View", 37.4010, -122.0790,
                "9 Oak Road, Boston", 42.3601, -71.0589, "3 Elm Court, Mountain View", 37.4200, -122.0800);
        // The rider's recent addresses are stored before the picker starts.
        AddressHistoryRepository history = new AddressHistoryRepository(RuntimeEnvironment.getApplication());
        history.add(new SerializableAddress(37.4301, -122.0902, "12 Oak Street, Mountain View"));
        history.add(new SerializableAddress(37.4150, -122.0700, "5 Pine Street, Mountain View"));
        Activity picker = favoritePicker();
        FavoritePickerViewModel vm = new ViewModelProvider((androidx.activity.ComponentActivity) picker)
                .get(FavoritePickerViewModel.class);
        AtomicReference<SearchState> state = observe(vm.searchResults());
        vm.onQueryChanged("");
        // The queries go in order, and only the state after the last one, "oak", is checked.
        vm.onQueryChanged("oak");
        // Waits up to ten seconds for a state other than Loading.
        LaunchApp.until(() -> state.get() != null && state.get() != SearchState.Loading.INSTANCE, 10_000);
        assertTrue(String.valueOf(state.get()), state.get() instanceof SearchState.Success);
        List<String> found = new ArrayList<>();
        for (SerializableSuggestion s : ((SearchState.Success) state.get()).getResults()) {
            found.add(s.getSerializableFavorite().getDesc());
        }
        // the rider's recent address first, then the geocoder's near the rider (not the far one)
        assertEquals(List.of("12 Oak Street, Mountain View", "40 Oak Avenue, Mountain View"), found);
    }

    @Test
    public void e_homeSetWithThePinIsSavedAmongTheFavorites() throws Exception {
        BackendState.Rider rider = Screens.signedIn();
        BackendState.City city = LaunchApp.backend().state().cities.get(rider.cityId);
        // A point 0.008 degrees north and 0.006 east of the city centre; a centre of 37.4000,
        // -122.0800 gives 37.4080, -122.0740. The backend's address for that point is what the
        // card must show.
        double lat = city.lat + 0.008, lng = city.lng + 0.006;
        String address = LaunchApp.backend().state().addressOf(lat, lng);
        // The side menu's Favorites: home is not set yet; its row opens the picker.
        Activity favorites = LaunchApp.launchActivity(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        ArrayList<View> rows = new ArrayList<>();
        favorites.getWindow().getDecorView().findViewsWithText(rows, "Home", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        Intent opened = LaunchApp.runFor(Duration.ofSeconds(3));
        Activity picker = LaunchApp.launchActivity(opened);
        // The host has no Play services, so the picker's onStart skips asking for its map; the test
        // asks for it as that onStart does on a rider's device.
        Method askForMap = CommonBaseMapActivity.class.getDeclaredMethod("initMapFragment");
        askForMap.setAccessible(true);
        askForMap.invoke(picker);

        // The rider drags the map under the pin, sees its address on the card, taps "Set location".
        View confirm = picker.findViewById(R.id.confirmButton);
        assertTrue(LaunchApp.until(() -> LaunchApp.map.camera().zoom > 2, 10_000)); // centred on the rider
        // Moves the test map's camera to the point, as the rider's drag would.
        LaunchApp.map.drag(lat, lng);
        assertTrue(LaunchApp.until(() -> confirm.isEnabled() && confirm.isClickable()
                && LaunchApp.visibleTexts(picker).contains(address), 10_000));
        confirm.performClick();
        // Confirming closes the picker.
        assertTrue(LaunchApp.until(picker::isFinishing, 10_000));

        // Read from the rider's repository: exactly one entry, named Home, at the dragged point
        // within 1e-6 degrees.
        List<SerializableFavorite> saved = FavoritesAddressRepository.getInstance(rider.id).getFavoritesList();
        assertEquals(1, saved.size());
        assertEquals("Home", saved.get(0).getName());
        assertEquals(address, saved.get(0).getDesc());
        assertEquals(lat, saved.get(0).getLatitude(), 1e-6);
        assertEquals(lng, saved.get(0).getLongitude(), 1e-6);
        // Back on Favorites, the home row shows the place.
        shadowOf(favorites).receiveResult(opened, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(LaunchApp.visibleTexts(favorites).contains(address));
    }

    @Test
    public void a_searchListsFavoritesThenTheStandInsPlaces() throws Exception {
        BackendState.Rider rider = Screens.signedIn();
        // One favorite is saved before the search opens; with no query typed, it must be the only
        // primary item.
        FavoritesAddressRepository.getInstance(rider.id).add(
                new SerializableFavorite(37.4300, -122.0900, "12 Oak Street, Mountain View", 2, "Home"));
        Activity host = favoritePicker();
        SuggestionsListViewModel vm = new ViewModelProvider((androidx.activity.ComponentActivity) host)
                .get(SuggestionsListViewModel.class);
        AtomicReference<SearchResultState> state = observe(vm.getSuggestions());

        assertTrue(LaunchApp.until(() -> state.get() instanceof SearchResultState.Results, 10_000));
        assertEquals(List.of("Home"), names(((SearchResultState.Results) state.get()).getPrimaryItems()));

        Screens.geocoderKnows("1 Hall Lane, Mountain View", 37.4100, -122.0700);
        // Types "hall" while the dropoff is being searched.
        vm.onQueryChanged(AddressType.DROPOFF, "hall");
        // Waits for results of this query, not those of the earlier empty one.
        assertTrue(LaunchApp.until(() -> state.get() instanceof SearchResultState.Results
                && "hall".equals(((SearchResultState.Results) state.get()).getQuery()), 10_000));
        SearchResultState.Results typed = (SearchResultState.Results) state.get();
        // With a query the favorite drops out; City Hall is the only secondary item and the
        // geocoded address the only tertiary one.
        assertEquals(List.of(), names(typed.getPrimaryItems()));
        assertEquals(List.of("City Hall"), names(typed.getSecondaryItems()));
        assertEquals(List.of("1 Hall Lane, Mountain View"), names(typed.getTertiaryItems()));
    }

    @Test
    public void b_timetableListsTheStationsDeparturesAndHandsBackThePickedOne() throws Exception {
        Screens.signedIn();
        // The first place of city 1 becomes a train POI; the 120L passed to it matches the
        // two-minute walk the result check allows for.
        BackendState.Place station = LaunchApp.backend().state().cities.get(1L).places.get(0);
        PoiEntity poi = new PoiEntity(station.uuid, station.lat, station.lng, station.name, station.name,
                PoiEntity.IconType.TRAIN, null, null, null, true, false, null, null, null, null, 120L, false);
        // The time of asking, in milliseconds, bounds the returned departure below.
        long asked = System.currentTimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicTransportTimetableActivity.class)
                .putExtra("poi_id", station.uuid).putExtra("poi", poi)
                .putExtra("origin", new LatLng(station.lat, station.lng)).putExtra("timetable_pickup", true);
        Activity screen = LaunchApp.launchActivity(intent);
        ArrayList<View> rows = new ArrayList<>();
        // Searches again until some view shows the destination text; findViewsWithText adds to the
        // same list on every pass, so row 0 is used.
        assertTrue(LaunchApp.until(() -> {
            screen.getWindow().getDecorView().findViewsWithText(rows, "To Park and Ride", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 10_000));
        assertTrue(LaunchApp.visibleTexts(screen).contains(station.name));

        ((View) rows.get(0).getParent()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // the first departure the rider can still reach after the two-minute walk
        long departure = shadowOf(screen).getResultIntent().getLongExtra("public_transport_ride_timestamp", -1);
        // The departure must be at least 120000 ms (the walk) after asking and less than a further
        // 610000 ms after that; asked at 0, any departure from 120000 to 729999 passes.
        assertTrue(departure >= asked + 120_000 && departure < asked + 120_000 + 610_000);
    }

    @Test
    public void c_riderSwitchesToTheOtherSubServiceOfTheCity() throws Exception {
        // Adding wav gives city 1 a second sub-service, which should make the multi-service flag
        // true.
        LaunchApp.backend().state().cities.get(1L).subServices.add("wav");
        Screens.signedIn();
        Activity host = favoritePicker();
        SubServicesViewModel vm = new ViewModelProvider((androidx.activity.ComponentActivity) host)
                .get(SubServicesViewModel.class);
        AtomicReference<Boolean> multi = observe(vm.getMultiSubServiceAvailable());
        assertTrue(LaunchApp.until(() -> Boolean.TRUE.equals(multi.get()), 10_000));

        // The rider picks wav.
        vm.selectSubService(new SubServiceModel("wav", "Wav", "Wav rides", null, null), true);
        assertTrue(LaunchApp.until(() -> vm.getSelectedSubServiceFlow().getValue() != null, 10_000));
        assertEquals("wav", vm.getSelectedSubServiceFlow().getValue().getId());
        // the city is synchronised for the new sub-service; the progress goes once it answers
        assertTrue(LaunchApp.until(() -> vm.getSubServiceVisibility().getValue() == View.GONE, 10_000));
        // After the switch, the use case resolves to the chosen sub-service only.
        assertEquals(List.of("wav"), SubServiceEntryPoint.get().getSubServicesUseCase().resolveSubServiceIds());
    }

    @Test
    public void g_debugSettingOverridesTheChosenSubService() throws Exception {
        Screens.signedIn();
        // Writes the debug setting into the default preferences file, the package name plus
        // "_preferences"; commit writes it synchronously, before the read below.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
                .edit().putString("pref_sub_service", "on_demand").commit();
        assertEquals(List.of("on_demand"), SubServiceEntryPoint.get().getSubServicesUseCase().resolveSubServiceIds());
    }

    @Test
    public void f_streetViewShowsThePickupTitle() throws Exception {
        Screens.signedIn();
        // An event with a title and a point; the screen must show the title and stay open.
        OpenStreetViewEvent event = new OpenStreetViewEvent("Pickup at City Hall", null,
                new ViaLatLng(37.4160, -122.0801), "NORTH", "2 min", null, 1, null, 42L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetViewActivity.class)
                .putExtra("via.rider.activities.StreetViewActivity.EXTRA_STREETVIEW_CONFIG", event);
        Activity screen = LaunchApp.launchActivity(intent);
        assertTrue(LaunchApp.visibleTexts(screen).contains("Pickup at City Hall"));
        assertFalse(screen.isFinishing());
    }

    /** The home search drawer's layout listeners on the view tree of the root view. */
    private static long drawerLayoutListeners(View root) throws Exception {
        // Reads the tree observer's private list of global-layout listeners by reflection. It
        // counts those whose class name starts with the drawer screen's class name, which also
        // covers the drawer's inner classes.
        Field listeners = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        listeners.setAccessible(true);
        Object array = listeners.get(root.getViewTreeObserver());
        // The listeners are held in a list under the container's mData field.
        Field data = array.getClass().getDeclaredField("mData");
        data.setAccessible(true);
        return ((List<?>) data.get(array)).stream()
                .filter(l -> l.getClass().getName().startsWith(HomeSearchDrawerScreen.class.getName())).count();
    }

    @Test
    public void h_searchDrawerLeftForThePinLeavesNoKeyboardListener() throws Exception {
        Screens.signedIn();
        // The first child of the content frame is the root whose tree observer is checked.
        View root = ((ViewGroup) Screens.screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, drawerLayoutListeners(root)); // the drawer watches the keyboard's height
        // "Set location" swaps the drawer for the pin's card; the drawer's listener goes with it.
        assertTrue(Screens.tap(Screens.screen.getWindow().getDecorView(), "Set location"));
        assertTrue(LaunchApp.until(() -> LaunchApp.visibleTexts(Screens.screen).contains("Confirm"), 10_000));
        // After the swap, no listener of the drawer's may remain on the tree.
        assertEquals(0, drawerLayoutListeners(root));
    }

    @Test
    public void i_mapsTimetableSheetDrawsItsTimetableBehindTheSheet() throws Exception {
        Screens.signedIn();
        // The map screen started by signedIn holds this sheet.
        ViewGroup sheet = Screens.screen.findViewById(R.id.timetableBottomSheet);
        // declared inside the sheet view in its layout: drawn first, under the dim and the sheet
        assertEquals(0, sheet.indexOfChild(Screens.screen.findViewById(R.id.publicTransportTimetableView)));
    }
}
