package via.rider.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendState;
import backend.RiderBackend;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.activities.DeeplinkingActivity;
import via.rider.activities.MapActivity;
import via.rider.activities.multileg.MultilegRouteActivity;
import via.rider.activities.multileg.TripDetailsViewModel;
import via.rider.features.trip_details.model.TripRouteUIModel;
import via.rider.features.trip_details.model.TripRouteViaLegUIModel;
import via.rider.features.common.viewmodel.RequestState;
import via.rider.frontend.entity.rider.PlusOneType;
import via.rider.frontend.response.GetPassengersTypesResponse;
import via.rider.managers.PlusOneTypeManager;
import via.rider.components.details.BookingDetailsViewModel;
import via.rider.components.timepicker.timeslots.WheelDayPicker;
import via.rider.frontend.entity.ride.TravelReasonDetails;
import via.rider.frontend.response.TravelReasonResponse;
import via.rider.repository.NotesRepository;
import via.rider.features.price_breakdown.PriceBreakDownViewModel;
import via.rider.features.price_breakdown.PriceBreakdownUiState;
import via.rider.features.price_breakdown.SelectedProposal;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.RideProposal;
import via.rider.frontend.response.ValidatePrescheduledRideResponse;
import via.rider.model.AddressEntity;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.statemachine.payload.CorePayload;

/**
 * Booking from the map's own controls (ASAP goes through the prescheduled endpoints too): the rider
 * picks a later timeslot with the time chip, searches both ends, sees the stand-in's
 * offers with their prices and books one, after which the stand-in holds the ride; an
 * offer's price breakdown; a provider's terms, accepted before its offer's first booking;
 * the passenger and item types a rider can add; the travel reason and notes sent with the trip;
 * the trip page of a booked ride; a proposal link with both ends, a time and a passenger count; a repeating ride's end
 * picked in the date dialog.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookingTest {

    private static BackendState state;
    private static BackendState.Rider rider;
    private static Activity screen;
    private static BackendState.City city;

    @After
    public void leaveTheApp() throws Exception {
        LaunchApp.endTheProcess();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp") // a phone on which the time picker's Schedule button fits
    public void a_riderSearchesBothEndsForALaterTimeSeesThePricesAndBooks() throws Exception {
        state = LaunchApp.backend().state();
        rider = state.addRider("+15550100200", "Noa", "Rider", "noa@example.test");
        state.addCard(rider, "4242", 1);
        screen = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));

        scheduleTheNextTimeslot();
        searchBothEnds();

        BackendState.Ride ride = Screen.bookTheFirstOffer(state, rider);
        assertTrue(Screen.until(() -> Screen.node("Your ride is booked") != null));
        assertEquals("Central Station", ride.oAddr);
        assertEquals("City Hall", ride.dAddr);
        assertFalse(ride.asap);
        assertEquals(0, ride.windowStart % 1800); // a timeslot's opening, half an hour ahead or more
        assertTrue(ride.windowStart > state.now() + 1700);
        assertEquals(rider.defaultMethod().id, (long) ride.paymentMethodId);
    }

    @Test
    public void c_priceBreakdownOfAnOfferAddsUpToItsPrice() throws Exception {
        RideProposal offer = signedInRiderAsksForProposals().get(0);
        PriceBreakDownViewModel breakdown = new ViewModelProvider((FragmentActivity) screen).get(PriceBreakDownViewModel.class);
        breakdown.requestPriceBreakdown(new SelectedProposal(Long.parseLong(offer.getProposalId()), offer.getRideSupplier()));
        LaunchApp.runFor(Duration.ofSeconds(3));

        RequestState<PriceBreakdownUiState> shown = breakdown.getState().getValue();
        assertTrue(String.valueOf(shown), shown instanceof RequestState.LoadedState);
        PriceBreakdownUiState lines = ((RequestState.LoadedState<PriceBreakdownUiState>) shown).getData();
        long cents = state.proposals.get(offer.getProposalUUID()).template.costCents;
        assertEquals(String.format(java.util.Locale.US, "$%d.%02d", cents / 100, cents % 100), lines.getTotal());
        assertEquals(2, lines.getVisibleItems().size()); // fare and taxes
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void e_riderAcceptsThePartnersTermsOnceToBookItsRides() throws Exception {
        state = LaunchApp.backend().state();
        rider = state.addRider("+15550100201", "Noa", "Rider", "noa@example.test");
        state.addCard(rider, "4242", 1);
        city = state.cities.get(rider.cityId);
        screen = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));

        // A later time, both ends by search: the rider chooses the partner's offer and books; its terms come first.
        scheduleTheNextTimeslot();
        searchBothEnds();
        bookThePartnersOffer();
        assertTrue(Screen.until(() -> Screen.node("City Cabs terms and conditions") != null));
        assertTrue(Screen.node("Read the terms and conditions") != null);
        assertTrue(state.ridesOf(rider.id).isEmpty());
        Screen.tap("Agree and book");
        assertTrue(Screen.until(() -> Screen.node("Your ride is booked") != null));
        assertEquals(1, state.ridesOf(rider.id).size());
        assertEquals("VIA_PRIVATE", state.ridesOf(rider.id).get(0).supplier);
        assertEquals(Map.of(RiderBackend.PARTNER_OPTION, Set.of(RiderBackend.PARTNER_AGREEMENT)), rider.acceptedAgreements);
        Screen.tap("Done");

        // The same trip a day later, by a link: the partner's offer books at once, the rider having agreed.
        long at = state.ridesOf(rider.id).get(0).windowStart + 86400;
        openTripLink(at);
        bookThePartnersOffer();
        assertTrue(Screen.until(() -> state.ridesOf(rider.id).size() == 2));
        assertTrue(Screen.until(() -> Screen.node("Your ride is booked") != null));
        assertEquals("VIA_PRIVATE", state.ridesOf(rider.id).get(1).supplier);
        assertEquals(at, state.ridesOf(rider.id).get(1).windowStart);
        assertEquals(Map.of(RiderBackend.PARTNER_OPTION, Set.of(RiderBackend.PARTNER_AGREEMENT)), rider.acceptedAgreements);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void f_riderChoosesPassengersWithTheChipsOfTheMapAndTheOffersAndBooksForThem() throws Exception {
        state = LaunchApp.backend().state();
        rider = state.addRider("+1555010" + (1000 + state.riders.size()), "Noa", "Rider", "noa@example.test");
        state.addCard(rider, "4242", 1);
        city = state.cities.get(rider.cityId);
        screen = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));

        // The passenger and item types the stand-in serves, one adult preselected.
        RepositoriesContainer repos = RepositoriesContainer.getInstance();
        PlusOneTypeManager plusOnes = PlusOneTypeManager.getInstance(screen.getApplicationContext());
        AtomicReference<Object> answer = new AtomicReference<>();
        plusOnes.requestPassengerTypes(answer::set, answer::set, loading -> { },
                repos.getCredentialsRepository().getCredentials().get(), repos.getCityRepository().getCityId(),
                repos.getClientUtil().createClientInfo());
        LaunchApp.runFor(Duration.ofSeconds(3));

        assertTrue(String.valueOf(answer.get()), answer.get() instanceof GetPassengersTypesResponse);
        GetPassengersTypesResponse types = (GetPassengersTypesResponse) answer.get();
        assertEquals(List.of("Adult", "Child", "Senior"), titles(types.getPlusOneTypePassengers()));
        assertEquals(List.of("Wheelchair", "Stroller"), titles(types.getPlusOneTypeItems()));
        List<PlusOneType> riding = plusOnes.getPassengerOnlyTypes();
        assertEquals(List.of(types.getPlusOneTypePassengers().get(0).getId()), riding.stream().map(PlusOneType::getId).toList());
        assertEquals(1, PlusOneTypeManager.countPassengers(riding));

        // The home map's chip (its label, then TalkBack's "Passengers"): the rider adds one in its drawer.
        assertTrue(Screen.until(() -> Screen.node("1 passenger, Passengers") != null));
        Screen.tap("1 passenger, Passengers");
        assertTrue(Screen.until(() -> Screen.node("Add passenger, 2 passengers") != null));
        Screen.tap("Add passenger, 2 passengers");
        assertTrue(Screen.until(() -> Screen.node("2 passengers") != null));
        Screen.tap("Confirm");
        assertTrue(Screen.until(() -> Screen.node("2 passengers, Passengers") != null && Screen.node("Confirm") == null));

        // Both ends by search: the offers are for two.
        searchBothEnds();
        assertTrue(Screen.until(() -> Screen.offersFor(state, rider, 2) > 0 && Screen.node("Book") != null));

        // The offers' chip opens the same drawer: a third rider asks for offers again, and so does going back to two.
        Screen.tap("2 passengers, Passengers");
        assertTrue(Screen.until(() -> Screen.node("Add passenger, 3 passengers") != null));
        Screen.tap("Add passenger, 3 passengers");
        assertTrue(Screen.until(() -> Screen.node("3 passengers") != null));
        Screen.tap("Confirm");
        assertTrue(Screen.until(() -> Screen.offersFor(state, rider, 3) > 0 && Screen.node("3 passengers, Passengers") != null));
        long forTwo = Screen.offersFor(state, rider, 2);
        Screen.tap("3 passengers, Passengers");
        assertTrue(Screen.until(() -> Screen.node("Remove passenger, 2 passengers") != null));
        Screen.tap("Remove passenger, 2 passengers");
        assertTrue(Screen.until(() -> Screen.node("2 passengers") != null));
        Screen.tap("Confirm");
        assertTrue(Screen.until(() -> Screen.offersFor(state, rider, 2) > forTwo && Screen.node("2 passengers, Passengers") != null));

        BackendState.Ride ride = Screen.bookTheFirstOffer(state, rider);
        assertEquals(2, ride.passengers);
    }

    @Test
    public void g_chosenTravelReasonAndNotesGoWithTheTripRequest() throws Exception {
        signedInRiderAsksForProposals();
        BookingDetailsViewModel details = new ViewModelProvider((FragmentActivity) screen).get(BookingDetailsViewModel.class);
        AtomicReference<Object> answer = new AtomicReference<>();
        details.loadTravelReasons((FragmentActivity) screen, loading -> { }, answer::set, answer::set);
        LaunchApp.runFor(Duration.ofSeconds(3));

        assertTrue(String.valueOf(answer.get()), answer.get() instanceof TravelReasonResponse);
        List<TravelReasonDetails> reasons = ((TravelReasonResponse) answer.get()).getTravelReasonDetailsList();
        assertEquals("Medical", reasons.get(1).getTravelReasonText());
        RepositoriesContainer repos = RepositoriesContainer.getInstance();
        repos.getTravelReasonRepository().save(reasons.get(1).getTravelReasonType());
        NotesRepository.getInstance(screen).setPickupNotes("Wait at gate B");
        RideProposal offer = askForProposals(repos.getTravelReasonRepository().getLastTravelReason()).get(0);

        BackendState.Ride asked = state.proposals.get(offer.getProposalUUID()).template;
        assertEquals("medical", asked.travelReason);
        assertEquals("Wait at gate B", asked.pickupNotes);
    }

    @Test
    public void h_tripPageOfABookedRideShowsItsLegs() throws Exception {
        signedInRiderAsksForProposals();
        BackendState.Ride ride = state.rides.get(state.addSeries(rider, "OT", 1, state.now() + 7200).rideIds.get(0));
        // What "View trip" in the rider's next rides opens: the trip of the ride's proposal.
        Activity page = LaunchApp.launchActivity(MultilegRouteActivity.createIntent(screen, String.valueOf(ride.proposalId),
                null, "multi_providers", null, null, null, null, null, "view_trip"));
        LaunchApp.runFor(Duration.ofSeconds(4));

        RequestState<TripRouteUIModel> shown =
                new ViewModelProvider((FragmentActivity) page).get(TripDetailsViewModel.class).getTripDetailsFlow().getValue();
        assertTrue(String.valueOf(shown), shown instanceof RequestState.LoadedState);
        TripRouteUIModel trip = ((RequestState.LoadedState<TripRouteUIModel>) shown).getData();
        assertEquals(Long.valueOf(ride.id), trip.getRideId());
        assertEquals(2, trip.getLegs().size()); // the ride, then the requested drop-off
        assertTrue(trip.getLegs().get(0) instanceof TripRouteViaLegUIModel);
        List<String> texts = LaunchApp.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains(ride.oAddr) && texts.contains("Arrival"));
    }

    @Test
    public void i_proposalLinkAsksForItsTripAtItsTimeForItsPassengers() throws Exception {
        signedInRiderAsksForProposals();
        long at = (state.now() / 1800 + 6) * 1800;
        openProposalLink(String.format(java.util.Locale.US,
                "pickup_lat=%f&pickup_lng=%f&pickup_address=1%%20Oak%%20Street&dropoff_lat=%f&dropoff_lng=%f"
                        + "&dropoff_address=General%%20Hospital&prebooking_time=%d&passengers=3",
                city.lat + 0.001, city.lng, city.lat + 0.02, city.lng + 0.01, at));
        LaunchApp.runFor(Duration.ofSeconds(4));

        BackendState.Ride asked = state.proposals.values().stream()
                .filter(p -> p.riderId == rider.id && !p.template.asap).findFirst().orElseThrow().template;
        assertEquals("1 Oak Street", asked.oAddr);
        assertEquals("General Hospital", asked.dAddr);
        assertEquals(at, asked.windowStart);
        assertEquals(3, asked.passengers);
    }

    /**
     * A repeating ride's end from the date dialog (a keyboard attached, so the sheet offers dialogs): the rider schedules
     * tomorrow at 10:00, turns on "Repeating ride", opens its end and picks three days later; the end wheel and label take it.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-qwerty")
    public void j_riderPicksTheEndOfARepeatingRideInTheDateDialog() throws Exception {
        state = LaunchApp.backend().state();
        rider = state.addRider("+15550100202", "Noa", "Rider", "noa@example.test");
        state.addCard(rider, "4242", 1);
        screen = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(Screen.until(() -> Screen.node("Ride time: When?") != null));
        Screen.tap("Ride time: When?");
        assertTrue(Screen.until(() -> Screen.view("Tap to set the time") != null));
        Screen.tap("Tap to set the time");
        pickTheDate(day);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screen.until(() -> Screen.view("Repeating ride") != null));
        View sheet = Screen.view("Repeating ride").getRootView();
        sheet.findViewById(R.id.btnRecurringToggle).performClick();

        assertTrue(Screen.until(() -> Screen.texts().stream().anyMatch(t -> t.startsWith("Ends on "))));
        Screen.tap(Screen.texts().stream().filter(t -> t.startsWith("Ends on ")).findFirst().orElseThrow());
        assertTrue(Screen.until(() -> Screen.view("Tap to set the date") != null));
        Screen.tap("Tap to set the date");
        day.add(Calendar.DAY_OF_MONTH, 3);
        pickTheDate(day);
        SimpleDateFormat dayDate = new SimpleDateFormat("EEE, MMM d", Locale.US);
        assertTrue(Screen.texts().toString(), Screen.texts().contains("Ends on " + dayDate.format(day.getTime())));
        assertEquals(dayDate.format(day.getTime()), dayDate.format(((WheelDayPicker) sheet.findViewById(R.id.dpEndDatePicker)).getCurrentDate()));
    }

    /**
     * The time chip: the rider turns the wheel from "Now" to the next timeslot and schedules it; from 23:00, when none is
     * left today, the rider turns the day wheel to tomorrow, whose first timeslot it takes.
     */
    private static void scheduleTheNextTimeslot() throws Exception {
        assertTrue(Screen.until(() -> Screen.node("Ride time: When?") != null));
        Screen.tap("Ride time: When?");
        assertTrue(Screen.until(() -> Screen.view("Schedule") != null));
        List<List<String>> wheels = Screen.wheels(); // the day's, then the time's
        Screen.dragWheelUpOneRow(wheels.get(1).size() > 1 ? "Now" : wheels.get(0).get(0));
        assertTrue(Screen.until(() -> Screen.view("Repeating ride") != null)); // shown for a later time only
        Screen.tap("Schedule");
    }

    /** The date dialog shown: the rider sets the day and taps OK. */
    private static void pickTheDate(Calendar day) throws Exception {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchApp.runFor(Duration.ofMillis(300));
    }

    /** "Where to?", then the pickup: the rider types and taps the stand-in's places. */
    private static void searchBothEnds() throws Exception {
        assertTrue(Screen.until(() -> Screen.node("destinationSearchField") != null));
        Screen.type("destinationSearchField", "hall");
        assertTrue(Screen.until(() -> Screen.node("City Hall") != null));
        Screen.tap("City Hall");
        assertTrue(Screen.until(() -> Screen.node("originSearchField") != null && Screen.node("City Hall") == null));
        Screen.type("originSearchField", "station");
        assertTrue(Screen.until(() -> Screen.node("Central Station") != null));
        Screen.tap("Central Station");
    }

    /** The rider opens a proposal link from Central Station to City Hall at the time. */
    private static void openTripLink(long at) throws Exception {
        BackendState.Place from = city.places.stream().filter(p -> p.name.equals("Central Station")).findFirst().orElseThrow();
        BackendState.Place to = city.places.stream().filter(p -> p.name.equals("City Hall")).findFirst().orElseThrow();
        openProposalLink(String.format(java.util.Locale.US,
                "pickup_lat=%f&pickup_lng=%f&pickup_address=Central%%20Station&dropoff_lat=%f&dropoff_lng=%f"
                        + "&dropoff_address=City%%20Hall&prebooking_time=%d", from.lat, from.lng, to.lat, to.lng, at));
    }

    /** The rider opens a proposal link with the query; the map is already up: the link's intent reaches it as a new intent. */
    private static void openProposalLink(String query) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("rider://proposal?" + query));
        view.setClassName(screen, DeeplinkingActivity.class.getName());
        LaunchApp.launchActivity(view);
        Intent toMap = LaunchApp.runFor(Duration.ofSeconds(2));
        Method onNewIntent = MapActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(screen, toMap);
    }

    /** The offers for the trip: the rider scrolls to the partner's, chooses it and taps "Book". */
    private static void bookThePartnersOffer() throws Exception {
        assertTrue(Screen.until(() -> Screen.node("Book") != null));
        Screen.scrollTo(RiderBackend.PARTNER_NAME);
        Screen.tap(RiderBackend.PARTNER_NAME);
        Screen.tap("Book");
    }

    private static List<String> titles(List<PlusOneType> types) {
        return types.stream().map(PlusOneType::getTitle).toList();
    }

    /** A signed-in rider with a card on the map asks for proposals for a trip across the city. */
    private static List<RideProposal> signedInRiderAsksForProposals() throws Exception {
        state = LaunchApp.backend().state();
        rider = state.addRider("+1555010" + (1000 + state.riders.size()), "Noa", "Rider", "noa@example.test");
        state.addCard(rider, "4242", 1);
        city = state.cities.get(rider.cityId);
        screen = LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        return askForProposals(null);
    }

    private static List<RideProposal> askForProposals(String travelReason) throws Exception {
        CorePayload trip = new CorePayload()
                .setOriginLatLng(new ViaLatLng(city.lat + 0.001, city.lng))
                .setOriginAddress(new AddressEntity("1 Oak Street"))
                .setDestinationLatLng(new ViaLatLng(city.lat + 0.02, city.lng + 0.01))
                .setDestinationAddress(new AddressEntity("General Hospital"));
        RepositoriesContainer repos = RepositoriesContainer.getInstance();
        AtomicReference<Object> answer = new AtomicReference<>();
        repos.getProposalsRepository().requestPrescheduleProposal(
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                repos.getCredentialsRepository().getCredentials().get(), repos.getClientUtil().createClientInfo(),
                repos.getCityRepository().getCityId(), trip, null, travelReason, null, null,
                answer::set, answer::set);
        LaunchApp.runFor(Duration.ofSeconds(4));
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof ValidatePrescheduledRideResponse);
        return ((ValidatePrescheduledRideResponse) answer.get()).getProposals();
    }
}
