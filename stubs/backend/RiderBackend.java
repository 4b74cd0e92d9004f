// Stand-in of the app's backend: a local HTTP server answering the app's endpoints in its JSON model.
package backend;

import backend.BackendState.City;
import backend.BackendState.PaymentEvent;
import backend.BackendState.PaymentMethod;
import backend.BackendState.Persona;
import backend.BackendState.Place;
import backend.BackendState.Proposal;
import backend.BackendState.Ride;
import backend.BackendState.Rider;
import backend.BackendState.Series;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * A plain HTTP server on 127.0.0.1 that answers the app's POST endpoints (and the few GET ones of
 * the points-of-interest and geocoding services) with answers computed from the request and from
 * {@link BackendState}. The rider is identified by the "whos_asking" object of the body (id and
 * auth_token), or by the authorization and rider-id headers on GET calls; an endpoint that
 * needs a rider answers 401 with an "AuthError" body without a valid session. Other failures answer
 * 400 with {"error": name, "message": text, "uuid": id}, the names the app's error parser knows.
 */
public final class RiderBackend {

    static final ObjectMapper M = new ObjectMapper();
    public static final String[] DRIVERS = {"Alex Morgan", "Sam Rivera", "Jordan Lee", "Casey Kim", "Robin Patel"};
    /** The app's RideSupplier names for a shared and a private ride. */
    private static final String SHARED = "VIA", PRIVATE = SHARED + "_PRIVATE";
    /**
     * The partner provider that runs the private rides: its proposal option (Flexity's settings) and
     * the agreement a rider accepts for it before booking its first ride.
     */
    public static final String PARTNER_OPTION = "city-cabs", PARTNER_NAME = "City Cabs", PARTNER_AGREEMENT = "city-cabs-terms-2024";
    public static final String[] VANS = {"Ford Transit", "Mercedes Sprinter", "Toyota Sienna"};
    /** The kinds of data tracking riders are asked to consent to. */
    private static final List<String> CONSENT_TYPES = List.of("essential_tracking", "analytics_tracking", "marketing_tracking");

    private final BackendState state;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Route> routes = new HashMap<>();

    interface Handler {
        JsonNode handle(Ctx c) throws Exception;
    }

    private record Route(boolean needsRider, Handler handler) {
    }

    /** A failure answered as an error body; {@code error} is one of the app's FrontendError names. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String error;
        final ObjectNode extra = M.createObjectNode();

        ApiError(int status, String error, String message) {
            super(message);
            this.status = status;
            this.error = error;
        }
    }

    static ApiError fail(String error, String message) {
        return new ApiError(400, error, message);
    }

    /** One request: its body, query, headers, the rider of a valid session and the city. */
    final class Ctx {
        JsonNode body;
        Map<String, String> query = new HashMap<>();
        Headers headers;
        Rider rider;
        City city;
        long now;
        String uuid;

        Rider rider() {
            if (rider == null) throw authError();
            return rider;
        }
    }

    private RiderBackend(BackendState state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        registerRoutes();
    }

    /** Starts a stand-in with a fresh default state (two cities, no riders). */
    public static RiderBackend start() throws IOException {
        return start(new BackendState());
    }

    public static RiderBackend start(BackendState state) throws IOException {
        RiderBackend b = new RiderBackend(state);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL to point the app's server setting at, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public BackendState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Starts the stand-in with one demo rider and prints its base URL. */
    public static void main(String[] args) throws IOException {
        BackendState s = new BackendState();
        Rider r = s.addRider("+15550100100", "Demo", "Rider", "demo.rider@example.test");
        s.addCard(r, "4242", 1);
        String code = args.length > 0 ? args[0] : "1234";
        s.setFixedVerificationCode(code);
        RiderBackend b = start(s);
        System.out.println(b.baseUrl());
        System.out.println("demo rider: +15550100100, verification code " + code);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        String uuid = ex.getRequestHeaders().getFirst("x-request-id");
        if (uuid == null || uuid.isEmpty()) uuid = UUID.randomUUID().toString();
        int status = 200;
        JsonNode out;
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        try {
            if (path.startsWith("/web/")) {
                web(ex, path);
                return;
            }
            Route route = routes.get(ex.getRequestMethod().toUpperCase(Locale.ROOT) + " " + path);
            if (route == null) throw new ApiError(404, null, "No such endpoint: " + path);
            Ctx c = new Ctx();
            c.uuid = uuid;
            c.headers = ex.getRequestHeaders();
            byte[] raw = ex.getRequestBody().readAllBytes();
            try {
                c.body = raw.length == 0 ? M.createObjectNode() : M.readTree(raw);
            } catch (IOException e) {
                throw fail(null, "The request body is not JSON.");
            }
            if (c.body == null || !c.body.isObject()) c.body = M.createObjectNode();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                    String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                    c.query.merge(k, v, (a, b) -> a + "," + b);
                }
            }
            synchronized (state) {
                c.now = state.now();
                identify(c);
                if (route.needsRider()) c.rider();
                out = route.handler().handle(c);
            }
            if (out == null) out = M.createObjectNode();
            if (out.isObject()) ((ObjectNode) out).put("uuid", uuid);
        } catch (ApiError e) {
            status = e.status;
            ObjectNode err = o("error", e.error, "message", e.getMessage(), "uuid", uuid);
            err.setAll(e.extra);
            out = err;
        } catch (Exception e) {
            status = 500;
            out = o("error", "TException", "message", String.valueOf(e), "uuid", uuid);
        }
        send(ex, status, "application/json", M.writeValueAsBytes(out));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The rider of the body's whos_asking (or of the GET headers) and the request's city. */
    private void identify(Ctx c) {
        JsonNode who = c.body.get("whos_asking");
        if (who != null && who.isObject()) {
            c.rider = state.riderForSession(l(who, "id"), s(who, "auth_token"));
        } else if (c.headers.getFirst("authorization") != null) {
            c.rider = state.riderForSession(parseLong(c.headers.getFirst("x-via-rider-id"), -1), c.headers.getFirst("authorization"));
        }
        Long cityId = l(c.body, "city_id");
        if (cityId == null && c.headers.getFirst("x-via-city-id") != null) cityId = parseLong(c.headers.getFirst("x-via-city-id"), -1);
        if (cityId == null && c.rider != null) cityId = c.rider.cityId;
        c.city = cityId == null ? null : state.cities.get(cityId);
        if (c.city == null && !state.cities.isEmpty()) c.city = state.cities.values().iterator().next();
    }

    private ApiError authError() {
        ApiError e = new ApiError(401, "AuthError", "Your session has ended. Please log in again.");
        e.extra.put("error_message", "invalid or missing session");
        return e;
    }

    /**
     * Pages the web flows open (web payment, SSO, a provider's terms): a link that goes to the
     * success redirect; and a provider's icon.
     */
    private void web(HttpExchange ex, String path) throws IOException {
        if (path.equals("/web/sso/login")) {
            ssoSignIn(ex);
            return;
        }
        if (path.endsWith(".png")) { // a provider's icon: a plain square
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        // The payment page hands what the rider typed to the app's bridge, as a provider's page does.
        String form = !path.equals("/web/payment_method") ? "" : "<form onsubmit=\"PaymentWebViewJS.onComplete("
                + "'pm_web_' + this.card.value, 0, null); return false\"><input name=\"card\" placeholder=\"Card number\">"
                + "<button>Save</button></form>";
        String html = "<html><body><h3>" + path.substring(5) + "</h3>" + form + "<a id=\"done\" href=\"" + baseUrl()
                + "web/done\">Continue</a></body></html>";
        send(ex, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The identity provider's plain sign-in page (a sign-in service, not rebuilt): asks for the
     * rider's email; once sent, links back to the app's auth link with a one-time code, or with an
     * error when no rider has that email.
     */
    private void ssoSignIn(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getQuery(), mail = null;
        for (String kv : q == null ? new String[0] : q.split("&")) if (kv.startsWith("email=")) mail = email(kv.substring(6));
        String html = "<form action=\"" + baseUrl() + "web/sso/login\"><input name=\"email\" type=\"email\"><button>Sign in</button></form>";
        if (mail != null) {
            String link = "rider://auth?error=access_denied";
            synchronized (state) {
                for (Rider r : state.riders.values()) {
                    if (!mail.equals(email(r.email))) continue;
                    String code = UUID.randomUUID().toString();
                    state.ssoCodes.put(code, r.id);
                    link = "rider://auth?code=" + code;
                }
            }
            html = "<a id=\"done\" href=\"" + link + "\">Continue</a>";
        }
        send(ex, 200, "text/html", ("<html><body><h3>Sign in</h3>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void post(String path, boolean needsRider, Handler h) {
        routes.put("POST " + path, new Route(needsRider, h));
    }

    private void get(String path, boolean needsRider, Handler h) {
        routes.put("GET " + path, new Route(needsRider, h));
    }

    // ------------------------------------------------------------------ JSON helpers

    /** An object from key/value pairs; values may be JSON nodes, strings, numbers, lists or maps. */
    static ObjectNode o(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i + 1 < kv.length; i += 2) n.set((String) kv[i], v(kv[i + 1]));
        return n;
    }

    static ArrayNode a(Collection<?> items) {
        ArrayNode n = M.createArrayNode();
        for (Object x : items) n.add(v(x));
        return n;
    }

    static ArrayNode a(Object... items) {
        return a(List.of(items));
    }

    static JsonNode v(Object x) {
        if (x == null) return NullNode.getInstance();
        if (x instanceof JsonNode) return (JsonNode) x;
        if (x instanceof Collection) return a((Collection<?>) x);
        return M.valueToTree(x);
    }

    static JsonNode at(JsonNode n, String... path) {
        for (String p : path) {
            if (n == null || n.isNull()) return null;
            n = n.get(p);
        }
        return n == null || n.isNull() ? null : n;
    }

    static String s(JsonNode n, String... path) {
        JsonNode x = at(n, path);
        return x == null ? null : x.asText();
    }

    static Long l(JsonNode n, String... path) {
        JsonNode x = at(n, path);
        return x == null || !(x.isNumber() || x.asText().matches("-?\\d+(\\.\\d+)?")) ? null : (long) x.asDouble();
    }

    static boolean b(JsonNode n, String... path) {
        JsonNode x = at(n, path);
        return x != null && x.asBoolean();
    }

    /** A {lat, lng} object read as a pair, or null. */
    static double[] ll(JsonNode n) {
        if (n == null || at(n, "lat") == null || at(n, "lng") == null) return null;
        return new double[]{n.get("lat").asDouble(), n.get("lng").asDouble()};
    }

    static ObjectNode latLng(double lat, double lng) {
        return o("lat", lat, "lng", lng);
    }

    private ObjectNode visible(double lat, double lng, String description) {
        String d = description != null ? description : state.addressOf(lat, lng);
        return o("lat", lat, "lng", lng, "description", d, "short_description", d.split(",")[0]);
    }

    private static String email(String e) {
        return e == null ? null : e.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean validEmail(String e) {
        return e != null && e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        // the start
        post("/ops/rider/city/get", false, this::cityGet);
        post("/account/rider/configuration", false, this::riderConfiguration);
        post("/ops/rider/feature_toggles/get", false, this::featureToggles);
        post("/account/rider/get", true, c -> account(c.rider(), c));
        post("/ops/rider/city/polygon/get", false, this::polygons);
        post("/ops/rider/heartbeat", true, this::heartbeat);
        post("/flexity-reader/v2/rider/settings", false, this::flexity);
        get("/layers/v1/geo_object_types", false, this::poiTypes);
        get("/layers/v1/geo_objects", false, this::pois);
        get("/layers/v1/geo_objects/details", false, this::pois);
        get("/geocoding-service/v1/geo_objects/search", false, this::pois);
        get("/geocoding-service/v1/address_of_location", false, this::addressOfLocation);
        get("/maps/api/geocode/json", false, this::geocode);
        // login, sign-up, logout, profile, personas
        post("/account/rider/phone/verification/start", false, this::verificationStart);
        post("/account/rider/phone/verification/check", false, this::verificationCheck);
        post("/account/rider/login", false, this::login);
        post("/account/rider/create", false, this::createAccount);
        post("/account/rider/logout", false, this::logout);
        post("/account/rider/password/forgot", false, this::forgotPassword);
        get("/sso/proxy", false, this::ssoProxy);
        post("/account/rider/password/change", true, this::changePassword);
        post("/account/rider/phone/validate", false, this::phoneValidate);
        post("/account/rider/delete", true, this::deleteAccount);
        post("/account/rider/profile/update", true, this::updateProfile);
        post("/account/rider/persona/add", true, c -> addPersona(c, at(c.body, "new_persona")));
        post("/account/rider/persona/validate_email", true, this::validatePersonaEmail);
        post("/account/rider/persona/update", true, this::updatePersona);
        post("/account/rider/share/get", true, this::shareConfiguration);
        // No card of the stand-in is a commuter-benefits card: no BIN ranges.
        post("/account/rider/credit_card/commuter_benefits", true, c -> o("commuter_benefits_bins", a()));
        post("/account/rider/persona/choose", true, this::choosePersona);
        post("/account/rider/persona/delete", true, this::deletePersona);
        post("/account/rider/email/verification/resend", true, c -> o("email_verification_state",
                o("state", c.rider().emailVerified ? "VERIFIED" : "NOT_VERIFIED")));
        // booking
        post("/rider/trip/timeslots_methods", false, this::timeslotMethods);
        post("/ops/rider/proposal/prescheduled/timeslots", false, this::timeslots);
        post("/rider/trip/plusonetypes/get", false, this::plusOneTypes);
        post("/rider/trip/travelreasons/get", false, this::travelReasons);
        post("/ops/rider/polygon/whitelist", false, this::whitelist);
        post("/ops/rider/proposal/prescheduled/recurring/validate", true, this::validate);
        post("/ops/rider/proposal/prescheduled/recurring/book", true, this::book);
        post("/ops/rider/proposal/prescheduled/recurring/edit", true, this::editRide);
        post("/ops/rider/proposal/prescheduled/recurring/cancel", true, this::cancelScheduled);
        post("/ops/rider/payment/breakdown", true, this::priceBreakdown);
        post("/ops/rider/proposal/cancel", true, this::cancelProposal);
        // rides
        post("/ops/rider/ride/cancel", true, this::cancelRide);
        post("/ops/rider/ride/cancel/fee", true, this::cancellationFee);
        post("/ops/rider/ride/prescheduled/recurring/get", true, this::nextRides);
        post("/ops/rider/ride/prescheduled/get", true, this::nextRides);
        post("/ops/rider/ride/details", true, this::rideHistoryDetails);
        post("/ops/rider/route/get", true, this::route);
        post("/ops/rider/maskedphone", true, this::maskedPhone);
        post("/ops/rider/ride/post_ride_data/get", true, this::postRideData);
        post("/ops/rider/ride/feedback", true, this::feedback);
        post("/ops/rider/ride/tipping", true, this::tip);
        post("/ops/rider/ride/tipping/post_ride", true, this::tip);
        post("/rider/trip/passengercountchange/update", true, this::passengerCountUpdate);
        post("/rider/trip/ride/board", true, this::boardRide);
        post("/mops/rider/rides/details/get", false, this::rideBookings);
        // payments and credit
        post("/ops/rider/payment/history", true, this::paymentHistory);
        post("/account/rider/payment_method/available_methods", false, this::availableMethods);
        post("/account/rider/credit_card/add", true, this::addPaymentMethod);
        post("/account/rider/webview/details", false, this::webViewDetails);
        post("/account/rider/credit_card/edit", true, this::editCard);
        post("/account/rider/credit_card/remove", true, this::removeCard);
        post("/account/rider/promo_code/apply", true, this::promoCode);
        post("/account/rider/purchase/make", true, this::purchase);
        post("/account/rider/credit/autorefill", true, this::autoRefill);
        post("/account/rider/concessions/get", true, this::concessions);
        post("/account/rider/concessions/set", true, this::setConcession);
        post("/account/rider/subscription/auto_renew", true, this::autoRenew);
        // support
        post("/account/rider/events/app", false, this::appEvent);
        post("/account/rider/live_support/action_list/get", true, this::supportActions);
        post("/account/rider/live_support/action_view/get", true, this::supportActionView);
        post("/account/rider/live_support/action/execute", true, this::supportExecute);
        post("/account/rider/tickets/get", true, this::tickets);
        post("/account/rider/tickets/add/existing", true, this::addExistingTickets);
        post("/public_transit/timetable/get", false, this::timetable);
        post("/trip/legs_details", true, this::legsDetails);
        // the rest: a plain success built from the request
        for (String path : new String[]{"/account/rider/check_availability",
                "/account/rider/unauthorized/received", "/account/rider/external_login/validate",
                "/account/rider/sso_login_url/get", "/account/general/config/get",
                "/rider/trip/map/api/get", "/trip/line/get",
                "/account/rider/pricing/info",
                "/account/rider/pricing_scheme/popup",
                "/account/rider/payment_method/init_payment_provider", "/account/rider/payment_method/create_session",
                "/account/rider/enjoy_ride/strings", "/ops/scheduler/featuretoggle/state/change"}) {
            post(path, false, this::echo);
        }
        for (String path : new String[]{"/ops/rider/payment_method/client_token/get", "/ops/rider/ride/request_driver_call",
                "/ops/rider/ride/summary", "/ops/rider/ride/personal_meter/info",
                "/rider/trip/passengercountchange/estimate",
                "/rider/trip/passengercountchange/rebook",
                "/rider/trip/passengercountchange/confirmed", "/rider/trip/passengercountchange/dismissed",
                "/ops/rider/ride/feedbackdetails", "/ops/rider/ride/feedbackparams", "/account/rider/subscription/get",
                "/account/rider/tickets/purchase",
                "/rider/trip/support/action_list"}) {
            post(path, true, this::echo);
        }
    }

    /**
     * The departures at a station (poi_id) from timetable_from_timestamp (seconds) plus the walk to
     * it (walking_time_to_wlp seconds): a line to each other station of its city, every 10 minutes
     * on the clock, riding at 30 km/h; three per line, earliest first.
     */
    private JsonNode timetable(Ctx c) {
        String id = s(c.body, "poi_id");
        Long from = l(c.body, "timetable_from_timestamp"), walk = l(c.body, "walking_time_to_wlp");
        if (from == null) throw fail(null, "timetable_from_timestamp must be given.");
        for (City city : state.cities.values()) {
            for (Place stop : city.places) {
                if (!stop.uuid.equals(id)) continue;
                if (!"station".equals(stop.type)) throw fail(null, stop.name + " is not a station.");
                long first = (from + (walk == null ? 0 : walk) + 599) / 600 * 600;
                List<ObjectNode> out = new ArrayList<>();
                for (Place to : city.places) {
                    if (to == stop || !"station".equals(to.type)) continue;
                    long ride = Math.round(BackendState.meters(stop.lat, stop.lng, to.lat, to.lng) / (30 / 3.6));
                    for (long dep = first; dep < first + 3 * 600; dep += 600) {
                        out.add(o("header", "To " + to.name, "footer", city.name + " Transit", "icon_type", "train",
                                "from_ts", dep, "to_ts", dep + ride, "should_show_select_button", true,
                                "select_button_text", "Select", "select_button_hide_text", null, "is_real_time", false,
                                "line_color", "#1565C0", "line_id", String.valueOf(city.places.indexOf(to) + 1),
                                "stop_sequence_in_line", 1, "agency", city.name + " Transit"));
                    }
                }
                out.sort(Comparator.comparingLong(n -> n.get("from_ts").asLong()));
                return o("departures", out);
            }
        }
        throw fail(null, "There is no stop " + id + ".");
    }

    /**
     * The legs of the rider's trip "uuid" (an offer's uuid, or the proposal id or uuid of a booked
     * ride): the ride from the pickup to the drop-off, with the pickup window and arrival headers,
     * the price and, once booked, the ride.
     */
    private JsonNode legsDetails(Ctx c) {
        Rider r = c.rider();
        String id = s(c.body, "uuid");
        if (id == null) throw fail(null, "uuid must be given.");
        Proposal offer = state.proposals.get(id);
        Ride trip = offer != null && offer.riderId == r.id ? offer.template : null;
        Long rideId = null;
        for (Ride ride : state.rides.values()) {
            if (ride.riderId == r.id && !ride.cancelled && (id.equals(ride.proposalUuid) || id.equals(String.valueOf(ride.proposalId)))) {
                trip = ride;
                rideId = ride.id;
            }
        }
        if (trip == null) throw fail(null, "There is no trip " + id + ".");
        String zone = state.cities.get(trip.cityId).zone.getId();
        ObjectNode leg = o("type", "via", "is_current", rideId != null && !"FINISHED".equals(status(trip, c.now)),
                "line_name", trip.supplier, "leg_description", trip.dAddr, "dropoff_title", trip.dAddr,
                "destination_title", trip.dAddr, "pickup_time", o("timestamp", trip.pickupEta, "timezone", zone),
                "dropoff_time", o("timestamp", trip.dropoffEta, "timezone", zone),
                "pickup_latlng", latLng(trip.oLat, trip.oLng), "dropoff_latlng", latLng(trip.dLat, trip.dLng),
                "polyline", a(latLng(trip.oLat, trip.oLng), latLng(trip.dLat, trip.dLng)));
        return o("legs", a(leg), "ride_id", rideId, "requested_pickup_title", trip.oAddr,
                "requested_dropoff_title", trip.dAddr,
                "scheduled_header", o("label", "Pickup", "time", o("timestamp", trip.windowStart, "timezone", zone)),
                "eta_header", o("label", "Arrival", "time", o("timestamp", trip.dropoffEta, "timezone", zone)),
                "can_show_route", true, "trip_price", BackendState.money(state.cities.get(trip.cityId), trip.costCents));
    }

    /** The rider's tickets, as added. */
    private JsonNode tickets(Ctx c) {
        List<ObjectNode> out = new ArrayList<>();
        for (Map.Entry<String, String> t : c.rider().tickets.entrySet()) out.add(o("source", t.getValue(), "code", t.getKey()));
        return o("tickets", out);
    }

    /**
     * Adds tickets the rider holds (tickets_details: source and code); a code held already is
     * reported as such and not added again.
     */
    private JsonNode addExistingTickets(Ctx c) {
        JsonNode details = at(c.body, "tickets_details");
        if (details == null || !details.isArray() || details.isEmpty()) throw fail(null, "No ticket was given.");
        String status = "validated", last = null;
        for (JsonNode t : details) {
            String code = s(t, "code");
            if (code == null || code.isBlank()) throw fail(null, "The ticket has no code.");
            if (c.rider().tickets.putIfAbsent(code, String.valueOf(s(t, "source"))) != null) status = "already_added";
            last = code;
        }
        boolean added = "validated".equals(status);
        return o("tickets_details", o("id", last, "activated", false), "validation_status", status,
                "announcement", o("announcement_id", "ticket-" + status, "title", added ? "Ticket added" : "Ticket already added",
                        "body", added ? "Your ticket " + last + " is in your tickets." : "Ticket " + last + " is in your tickets already.",
                        "buttons", a(o("label", added ? "See my tickets" : "OK"))));
    }

    /**
     * An app event: the terms the rider accepts for a proposal option (event_info's
     * accepted_agreements_for_proposal_options) are kept on the rider and sent back with the account.
     */
    private JsonNode appEvent(Ctx c) {
        JsonNode options = at(c.body, "event_info", "accepted_agreements_for_proposal_options", "proposal_options");
        if (c.rider != null && options != null && options.isArray()) {
            for (JsonNode option : options) {
                String id = s(option, "proposal_option_id");
                JsonNode ids = at(option, "agreement_ids");
                if (id == null || ids == null || !ids.isArray()) continue;
                Set<String> agreed = c.rider.acceptedAgreements.computeIfAbsent(id, k -> new LinkedHashSet<>());
                for (JsonNode agreement : ids) agreed.add(agreement.asText());
            }
        }
        return echo(c);
    }

    /** A plain success: the request's own top-level values (ids, flags, texts) echoed back. */
    private JsonNode echo(Ctx c) {
        ObjectNode out = o("success", true);
        for (Map.Entry<String, JsonNode> e : c.body.properties()) {
            if (e.getValue().isValueNode() && !e.getKey().equals("city_id")) out.set(e.getKey(), e.getValue());
        }
        return out;
    }

    // ------------------------------------------------------------------ the start

    private JsonNode cityGet(Ctx c) {
        double[] p = ll(at(c.body, "location"));
        City city;
        if (p != null) {
            city = state.cityAt(p[0], p[1]);
            if (city == null) throw fail("ServiceInactiveError", "There is no service at this location yet.");
        } else {
            city = c.city;
            if (city == null) throw fail("ServiceInactiveError", "No city is served.");
        }
        if (c.rider != null) c.rider.cityId = city.id;
        return o("city_info", o("city_id", city.id, "city_name", city.name, "city_center", latLng(city.lat, city.lng)));
    }

    private JsonNode riderConfiguration(Ctx c) {
        long cityId = c.city == null ? 0 : c.city.id;
        ObjectNode subServiceConfig = o();
        if (c.city != null) {
            for (String sub : c.city.subServices) subServiceConfig.put(sub, sub);
        }
        // The Flexity settings of each sub-service the request names (its "sub_services").
        ObjectNode flexityPerSub = null;
        JsonNode asked = at(c.body, "sub_services");
        if (asked != null && asked.isArray() && asked.size() > 0) {
            flexityPerSub = o();
            for (JsonNode n : asked) {
                String sub = n.asText();
                flexityPerSub.set(sub, o("proposal_options", a(), "sub_services", a(o("id", sub, "name", title(sub),
                        "description", title(sub) + (c.city == null ? " rides" : " rides in " + c.city.name), "logo_url", null))));
            }
        }
        List<ObjectNode> menu = new ArrayList<>();
        // The side menu of the city: type, label and, for a link, its action data.
        String[][] items = {{"inbox", "Inbox"}, {"scheduled_rides", "My Next Rides"}, {"ride_history", "History"},
                {"favorites", "Favorites"}, {"billing", "Billing"}, {"ride_credit", "Ride Credit"}, {"viapass", "Passes"},
                {"promo_codes", "Promo Codes"}, {"concessions", "Concessions"}, {"tickets", "My Tickets"},
                {"scan_ticket", "Scan a Ticket"}, {"free_rides", "Free Rides"}, {"share", "Share"},
                {"feedback", "Send Feedback"}, {"contact_us", "Contact us"},
                {"url", "Service Updates", "url", baseUrl() + "web/updates"},
                {"external_app_link", "Transit App", "package_name", "com.example.transit"}};
        for (String[] it : items) menu.add(o("type", it[0], "label", it[1], "action_data", it.length > 2 ? o(it[2], it[3]) : null));
        ObjectNode contact = o("header", "Have a question?",
                "contact_support_items", o(
                        "call_contact_support_details", o("label", "Call us", "show_additional_default_support_options", false,
                                "options", a(o("is_default", true, "label", "Call support", "phone", "+15550100002"))),
                        "email_contact_support_details", o("label", "Email us", "show_additional_default_support_options", false,
                                "options", a(o("is_default", true, "label", "Email support", "email", "support@rides.example")))),
                "legal_items", a(o("label", "Legal", "links", a(
                        o("id", "terms_of_use", "label", "Terms of Use", "url", baseUrl() + "web/terms"),
                        o("id", "privacy_policy", "label", "Privacy Policy", "url", baseUrl() + "web/privacy")))));
        return o("menu_metadata", o("city_id", cityId, "version", 1, "menu_items", menu),
                "integrations", c.city == null || c.city.integration == null ? o() : o(c.city.integration, o("integration_type", c.city.integration,
                        "login_url", baseUrl() + "web/sso/login", "redirect_url", baseUrl() + "sso/proxy",
                        "proxy_web_url_redirect", baseUrl() + "sso/proxy", "disabled_account_fields", a())),
                "links", o("privacy_policy_link", baseUrl() + "web/privacy", "terms_of_use_link", baseUrl() + "web/terms",
                        "subscription_terms_of_use_link", "", "eula_link", "", "faq_link", baseUrl() + "web/faq"),
                "app_configurations", o("swap_first_last_names", false, "custom_login_use_webview", true,
                        "web_payment_processor", c.city != null && c.city.webPayments, "send_token_to_recaptcha", false,
                        "enable_credentials_autofill", true, "swap_address_enabled", true, "qr_server_validation", state.qrServerValidation,
                        "future_rides_cancellation_fee_enabled", true, "next_rides_visible_tabs", a("RIDE_LIST", "CALENDAR"),
                        "sign_up_configurations", o("sign_up_type", "otp", "enable_login_by_username", state.loginByUsername),
                        "phone_verification_configurations", o("code_length", 4, "is_numeric_code", true,
                                "support_mail", "support@rides.example"),
                        "show_public_transport_line_details", false, "cancellation_reasons_enabled", true,
                        "show_sub_service_selector", subServiceConfig.size() > 1, "sub_service_config", subServiceConfig,
                        "apis_config", o("/ops/rider/proposal/prescheduled/recurring/validate", o("timeout", 30),
                                "/ops/rider/proposal/prescheduled/recurring/book", o("timeout", 30))),
                "help_center_configuration", contact,
                "rider_configuration", o("payment_provider_public_configs", o("payment_provider_public_configs",
                        o("stripe_v2", o("client_sdk_publish_key", "pk_test_local_stand_in", "account_id", "acct_local_" + cityId))),
                        "agreement_id", "terms-v1", "agreement_url", baseUrl() + "web/terms"),
                "announcements", o("delete_account_announcement", o("announcement_id", "delete_account",
                        "title", "Delete your account?", "body", "Your account, rides and ride credit will be removed.",
                        "buttons", a(o("label", "Delete", "action", "OK"), o("label", "Keep", "action", "DISMISS")))),
                "rider_configuration_consent_type", o("consent_types", CONSENT_TYPES),
                "flexity_configurations_per_sub_service", flexityPerSub);
    }

    private JsonNode featureToggles(Ctx c) {
        ObjectNode methods = o();
        JsonNode asked = at(c.body, "supported_payment_methods");
        if (asked != null && asked.isArray()) {
            for (JsonNode m : asked) methods.put(m.asText(), m.asInt() == 0 || m.asInt() == 1 || m.asInt() == 3);
        } else {
            methods.put("0", true).put("1", true).put("3", true);
        }
        return o("payment_methods_auto_refill", methods.deepCopy(), "payment_methods_auto_renew", methods.deepCopy(),
                "payment_methods_ft_map", methods,
                "perform_sms_verification_on_edit_phone_number", true, "perform_sms_verification_on_signup", true,
                "max_allowed_items_count", 2, "max_allowed_passengers_count", state.maxPassengers,
                "max_number_of_credit_cards_per_rider", state.maxCards, "enable_radar_bg_tracking", false,
                "skip_set_pickup", false, "use_walking_map", false, "show_driver_info_in_wait_for_ride", true,
                "show_map_points_of_interest_in_ride", true, "show_notification_center", false,
                "allow_prescheduling_rides", true,
                "feature_toggles", o("allow_kiosk_booking", false, "should_perform_3ds", false),
                "trip_feature_toggles", o("prescheduling_rides_v2", true, "prescheduling_rides_v3", true,
                        "call_plus_one_types_on_launch", true, "support_travel_reasons", true,
                        "enable_pickup_and_dropoff_notes", true, "block_on_demand_booking", false,
                        "block_edit_prescheduled_recurring_rides", false, "remove_price_breakdown", false,
                        "prevent_riders_from_cancelling_a_live_ride", false,
                        "passenger_count_change_enabled_with_plus_one_types", true,
                        "add_extra_passengers_in_booking_flow", true, "show_poi_overlay", true,
                        "auto_refill_with_default_pm", true),
                "live_support_fts", o("show_additional_actions_in_live_support", true,
                        "show_shortcut_to_live_support_in_wait_for_ride_screen", true,
                        "show_shortcut_to_live_support_in_ride_screen", true));
    }

    private JsonNode polygons(Ctx c) {
        List<ObjectNode> polys = new ArrayList<>();
        ObjectNode permissions = o();
        for (City city : state.cities.values()) {
            List<ObjectNode> pts = new ArrayList<>();
            for (double[] p : city.polygon()) pts.add(latLng(p[0], p[1]));
            polys.add(o("id", city.id, "city_id", city.id, "type", "service_area", "label", city.name,
                    "display_name", city.name + " service area", "points", pts, "style", null, "is_overlay", false,
                    "is_manual_whitelist_selection", false,
                    "is_airport", false, "ride_supplier", SHARED, "subservices", city.subServices));
            permissions.set(String.valueOf(city.id), o("allowed_polygon_ids", a(city.id),
                    "excluded_polygon_ids", a(), "excluded_origin_polygon_ids", a()));
        }
        return o("polygons", polys, "service_area_config",
                o("polygon_permissions", permissions, "use_multiple_origin_polygons", false,
                        "destination_blocked_error_message", "Rides can't be booked between these areas."));
    }

    private JsonNode flexity(Ctx c) {
        List<ObjectNode> subs = new ArrayList<>();
        if (c.city != null) {
            for (String sub : c.city.subServices) {
                subs.add(o("id", sub, "name", title(sub), "description", title(sub) + " rides in " + c.city.name,
                        "logo_url", null));
            }
        }
        List<ObjectNode> options = new ArrayList<>();
        if (c.city != null) options.add(partnerOption());
        return o("settings", o("proposal_options", options, "sub_services", subs), "rules", o("ooz_error_message", true));
    }

    /**
     * The partner's proposal option: its name, icon (a URL whose "{variant}" the app fills in) and
     * the agreement it asks the rider to accept, with the stand-in's page of its terms; its type and
     * the type's data blocks, which the app's model requires though it reads none of them.
     */
    private ObjectNode partnerOption() {
        String page = baseUrl() + "web/providers/" + PARTNER_OPTION;
        return o("id", PARTNER_OPTION, "name", PARTNER_NAME, "icon", page + "/{variant}.png",
                "additional_consent_required", o("agreement_id", PARTNER_AGREEMENT, "agreement_url", page + "/terms"),
                "proposal_type", "external_provider", "proposal_type_data", o("external_provider_type", "private_ride",
                        "external_provider_data", o(), "fixed_routes_data", o(), "integrated_transit_data", o(),
                        "serving_fleets_keys", a()));
    }

    private JsonNode poiTypes(Ctx c) {
        String locale = c.query.getOrDefault("locale", "en");
        List<ObjectNode> types = new ArrayList<>();
        for (String[] t : new String[][]{{"station", "Stations"}, {"poi", "Points of interest"}}) {
            types.add(o("name", t[0], "display_name", o(locale, t[1], "en", t[1]),
                    "poi_extra_data", o("icon", t[0], "search_icon", t[0], "min_zoom", 12.0, "max_zoom", 21.0,
                            "default_view_type", "DISPLAY_ICON_ONLY")));
        }
        return o("geo_object_types", types);
    }

    /** The city's places: all of them (map), the one of object_uuid (details), or those named by query (search). */
    private JsonNode pois(Ctx c) {
        String id = c.query.get("object_uuid"), words = c.query.get("query"), types = c.query.get("object_type_names");
        List<ObjectNode> out = new ArrayList<>();
        for (City city : state.cities.values()) {
            for (Place p : city.places) {
                if (id != null ? !id.equals(p.uuid) : city != c.city || types != null && !types.contains(p.type)
                        || words != null && !p.name.toLowerCase(Locale.ROOT).contains(words.split(",")[0].toLowerCase(Locale.ROOT))) {
                    continue;
                }
                out.add(o("uuid", p.uuid, "name", p.name, "object_type_name", p.type, "location", latLng(p.lat, p.lng),
                        "object_data", o("display_on_map", "DISPLAY_ICON_ONLY", "object_name", p.name,
                                "geo_position", latLng(p.lat, p.lng))));
            }
        }
        return o("poi_objects", out, "page_num", 0, "page_total", 1);
    }

    /** The address at the query's "latlng" ("lat,lng"): a nearby place if there is one, else a street address. */
    private JsonNode addressOfLocation(Ctx c) {
        String q = c.query.get("latlng");
        String[] parts = q == null ? new String[0] : q.split(",");
        if (parts.length != 2) throw fail(null, "latlng must be given as lat,lng.");
        double lat, lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            throw fail(null, "latlng must be given as lat,lng.");
        }
        City city = state.cityAt(lat, lng);
        Place p = state.placeNear(city, lat, lng);
        List<ObjectNode> addresses = new ArrayList<>();
        if (p != null) {
            addresses.add(o("formatted_address", p.name + ", " + city.name, "lat", p.lat, "lng", p.lng,
                    "types", a("point_of_interest"), "location_type", "ROOFTOP"));
        }
        if (p == null) {
            addresses.add(o("formatted_address", state.addressOf(lat, lng), "lat", lat, "lng", lng, "types", a("street_address"),
                    "location_type", "RANGE_INTERPOLATED"));
        }
        if (city != null) {
            addresses.add(o("formatted_address", city.name, "lat", city.lat, "lng", city.lng, "types", a("locality"),
                    "location_type", "APPROXIMATE"));
        }
        return o("addresses", addresses);
    }

    /**
     * The maps proxy's geocoding answer, in Google's shape, for an "address" that is a point ("lat,lng"):
     * one result, the address at that point (a nearby place, else a street address); any other query
     * finds nothing.
     */
    private JsonNode geocode(Ctx c) {
        String[] parts = c.query.getOrDefault("address", "").split(",");
        double lat = Double.NaN, lng = Double.NaN;
        if (parts.length == 2) {
            try {
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException e) {
                lat = Double.NaN;
            }
        }
        // Any "address" that is not a lat,lng point gets ZERO_RESULTS here. Google's geocoding,
        // which this answer imitates, also resolves street addresses and place names given as
        // text.
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) return o("status", "ZERO_RESULTS", "results", a());
        boolean place = state.placeNear(state.cityAt(lat, lng), lat, lng) != null;
        // The single result carries only formatted_address, geometry.location, location_type and
        // types. Google's geocoding results also carry address_components, place_id and a geometry
        // viewport, none of which this stub ever sends.
        return o("status", "OK", "results", a(o("formatted_address", state.addressOf(lat, lng),
                "geometry", o("location", latLng(lat, lng), "location_type", place ? "ROOFTOP" : "RANGE_INTERPOLATED"),
                "types", a(place ? "point_of_interest" : "street_address"))));
    }

    private JsonNode heartbeat(Ctx c) {
        Rider r = c.rider();
        Ride cur = currentRide(r, c.now);
        ObjectNode out = o("active_persona_id", r.activePersonaId, "prescheduled_rides_count", upcoming(r, c.now).size());
        Ride fb = feedbackRide(r, c.now);
        if (fb != null) out.put("feedback_ride", fb.id);
        if (cur == null) cur = fb; // a finished ride stays on screen until the rider rates it
        if (cur != null) {
            String st = status(cur, c.now);
            out.set("current_ride_details", o("ride_id", cur.id, "prescheduled_ride_id", cur.id, "ride_status", st,
                    "ride_info", rideInfo(cur, c.now), "show_masked_phone", !"SEARCHING_FOR_DRIVER".equals(st),
                    "end_ride_feedback_message", null));
            out.put("proposal_id", cur.proposalId);
            out.put("pending_ride_status", st);
            out.put("route_identifier", "ride-" + cur.id);
            out.put("ride_supplier", cur.supplier);
            out.set("trip_support", o("title", "Get help", "icon", "ts_action_faq", "enabled", true));
            out.set("passenger_count_change_info", o("disable_passenger_count_change_in_wfr", false));
        }
        return out;
    }

    // ------------------------------------------------------------------ login, sign-up, logout

    private JsonNode verificationStart(Ctx c) {
        String phone = BackendState.normalizePhone(s(c.body, "phone"));
        if (phone.replace("+", "").length() < 8) {
            ApiError e = fail("PhoneVerificationUserError", "This phone number is not valid.");
            e.extra.put("illegal_phone", true);
            throw e;
        }
        Long digits = l(c.body, "number_of_digits");
        state.newCode(phone, digits == null ? 4 : digits.intValue());
        String how = "CALL".equals(s(c.body, "verification_type")) ? "We are calling " : "We sent a code to ";
        return o("success", true, "message", how + phone, "whos_asking", null);
    }

    private JsonNode verificationCheck(Ctx c) {
        String phone = BackendState.normalizePhone(s(c.body, "phone"));
        String expected = state.verificationCodes.get(phone);
        String given = s(c.body, "verification_code");
        if (expected == null || given == null || !expected.equals(given.trim())) {
            ApiError e = fail("PhoneVerificationUserError", expected == null
                    ? "No code was sent to this number. Please request a new code." : "The code you entered is incorrect.");
            e.extra.put("illegal_phone", false);
            throw e;
        }
        state.verificationCodes.remove(phone);
        if (c.rider != null) { // a signed-in rider verifying a new number (profile edit)
            state.verifiedPhones.put(phone, c.now);
            return o("success", true, "whos_asking", who(c.rider, c.body), "message", "Phone verified");
        }
        Rider r = state.riderByPhone(phone);
        if (r == null) { // a new rider: no session yet; the app goes on to sign-up
            state.verifiedPhones.put(phone, c.now);
            return o("success", true, "whos_asking", null, "message", "Phone verified");
        }
        return o("success", true, "whos_asking", session(r), "message", "Welcome back");
    }

    private ObjectNode session(Rider r) {
        return o("acct_type", "RIDER", "id", r.id, "auth_token", state.openSession(r));
    }

    private static ObjectNode who(Rider r, JsonNode body) {
        return o("acct_type", "RIDER", "id", r.id, "auth_token", s(body, "whos_asking", "auth_token"));
    }

    private JsonNode login(Ctx c) {
        String mail = email(s(c.body, "email"));
        String hash = s(c.body, "password_hash");
        for (Rider r : state.riders.values()) {
            if (mail != null && mail.equals(email(r.email)) && r.passwordHash != null && r.passwordHash.equals(hash)) {
                return o("whos_asking", session(r), "rider_account", riderAccount(r));
            }
        }
        ApiError e = new ApiError(401, "AuthError", "The email or password is incorrect.");
        e.extra.put("errorType", "IncorrectIdentificationDetailsError");
        throw e;
    }

    private JsonNode createAccount(Ctx c) {
        JsonNode info = at(c.body, "rider_info");
        String first = s(info, "name", "first_name"), last = s(info, "name", "last_name");
        String mail = email(s(info, "contact", "email"));
        String phone = BackendState.normalizePhone(s(info, "contact", "phone"));
        if (first == null || first.isBlank()) throw fail("NameInvalidError", "Please enter your first name.");
        if (mail != null && !mail.isEmpty() && !validEmail(mail)) throw fail("ContactDataInvalid", "Please enter a valid email.");
        if (!state.verifiedPhones.containsKey(phone)) {
            throw fail("ContactDataInvalid", "Please verify your phone number first.");
        }
        for (Rider other : state.riders.values()) {
            if (phone.equals(other.phone) || (mail != null && !mail.isEmpty() && mail.equals(email(other.email)))) {
                throw fail("AccountExistsError", "An account with these details already exists.");
            }
        }
        Rider r = state.addRider(phone, first, last, mail);
        String iso = s(info, "contact", "phone_details", "country_iso_code");
        if (iso != null) r.isoCountry = iso;
        String cc = s(info, "contact", "phone_details", "country_code");
        if (cc != null) r.countryCode = cc;
        r.subscribedToMailing = b(info, "contact", "is_subscribed_to_mailing_list");
        double[] at = ll(at(c.body, "geolocation"));
        City city = at == null ? c.city : state.cityAt(at[0], at[1]);
        if (city != null) r.cityId = city.id;
        state.verifiedPhones.remove(phone);
        JsonNode pm = at(info, "payment_method_details");
        if (pm != null) addMethod(r, pm);
        return o("whos_asking", session(r), "rider_account", riderAccount(r),
                "message", "Welcome, " + first + "!", "message_for_wav", null, "wav_message", null,
                "web_link", null, "app_link", null, "email_verification_announcement", null);
    }

    /**
     * The integration's proxy redirect, which the app's auth link opens: the login result of the
     * sign-in page's one-time code in the app's model, the rider's session or the error to show.
     */
    private JsonNode ssoProxy(Ctx c) {
        Long id = c.query.get("code") == null ? null : state.ssoCodes.remove(c.query.get("code"));
        Rider r = id == null ? null : state.riders.get(id);
        if (r == null) {
            return o("error", "AuthError", "message", "The sign-in was refused.", "announcement", o("announcement_id", "sso_refused",
                    "title", "Sign-in refused", "body", "Your organization did not sign you in.", "buttons", a(o("label", "OK"))));
        }
        return o("whos_asking", session(r));
    }

    private JsonNode logout(Ctx c) {
        String token = s(c.body, "whos_asking", "auth_token");
        if (token != null) state.sessions.remove(token);
        return o();
    }

    /** Sends the reset instructions to the rider of the email (or phone); unknown details get the same answer. */
    private JsonNode forgotPassword(Ctx c) {
        String mail = email(s(c.body, "email"));
        String phone = s(c.body, "phone");
        for (Rider r : state.riders.values()) {
            if ((mail != null && mail.equals(email(r.email))) || (phone != null && BackendState.normalizePhone(phone).equals(r.phone))) {
                state.passwordResets.add(r.email);
            }
        }
        return o();
    }

    private JsonNode changePassword(Ctx c) {
        Rider r = c.rider();
        String current = s(c.body, "current_password"), next = s(c.body, "new_password");
        if (r.passwordHash != null && !r.passwordHash.equals(current)) {
            ApiError e = new ApiError(401, "AuthError", "The current password is incorrect.");
            e.extra.put("errorType", "IncorrectIdentificationDetailsError");
            throw e;
        }
        if (next == null || next.length() < 6) throw fail("ContactDataInvalid", "The new password is too short.");
        r.passwordHash = next;
        String token = s(c.body, "whos_asking", "auth_token"); // this device stays signed in, the others are signed out
        state.sessions.entrySet().removeIf(e -> e.getValue() == r.id && !e.getKey().equals(token));
        return o("message", "Your password was changed", "new_identity", session(r));
    }

    private JsonNode phoneValidate(Ctx c) {
        String phone = BackendState.normalizePhone(s(c.body, "phone"));
        Rider owner = state.riderByPhone(phone);
        if (phone.replace("+", "").length() < 8) return o("success", false, "message", "This phone number is not valid.", "should_verify_phone", false);
        if (owner != null && (c.rider == null || owner.id != c.rider.id)) {
            return o("success", false, "message", "This phone number is already in use.", "should_verify_phone", false);
        }
        return o("success", true, "message", null, "should_verify_phone", owner == null);
    }

    private JsonNode deleteAccount(Ctx c) {
        Rider r = c.rider();
        for (Ride ride : state.ridesOf(r.id)) if (!ride.cancelled) ride.cancelled = true;
        state.riders.remove(r.id);
        state.sessions.values().removeIf(id -> id == r.id);
        return o("delete_account_announcement", null);
    }

    // ------------------------------------------------------------------ account

    private JsonNode account(Rider r, Ctx c) {
        List<ObjectNode> packs = new ArrayList<>();
        for (Map.Entry<Long, long[]> e : state.creditPacks.entrySet()) {
            long pay = e.getValue()[0], get = e.getValue()[1];
            packs.add(o("id", e.getKey(), "amount_to_pay_in_cents", pay, "amount_granted_in_cents", get,
                    "currency", cur(c.city), "option_body", BackendState.money(c.city, pay),
                    "option_explanation", BackendState.money(c.city, get) + " of ride credit",
                    "option_confirmation", "Buy " + BackendState.money(c.city, get) + " of credit for "
                            + BackendState.money(c.city, pay) + "?"));
        }
        List<ObjectNode> passes = new ArrayList<>();
        for (Map.Entry<Long, long[]> e : state.passes.entrySet()) {
            long pay = e.getValue()[0], days = e.getValue()[1];
            passes.add(o("id", e.getKey(), "term_days", days, "amount_to_pay_in_cents", pay, "currency", cur(c.city),
                    "option_body", days + "-day pass", "option_explanation", BackendState.money(c.city, pay) + " for " + days + " days",
                    "option_confirmation", "Buy a " + days + "-day pass for " + BackendState.money(c.city, pay) + "?"));
        }
        List<ObjectNode> subs = new ArrayList<>();
        City city = state.cities.get(r.cityId) != null ? state.cities.get(r.cityId) : c.city;
        for (String sub : city == null ? List.<String>of() : city.subServices) {
            subs.add(o("name", sub, "description", title(sub) + " rides", "type", sub, "icon_url", null,
                    "display_name", title(sub)));
        }
        ObjectNode consents = o();
        for (String type : CONSENT_TYPES) consents.put(type, r.consents.getOrDefault(type, "UNKNOWN"));
        List<ObjectNode> accepted = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : r.acceptedAgreements.entrySet()) {
            accepted.add(o("proposal_option_id", e.getKey(), "agreement_ids", a(e.getValue())));
        }
        return o("rider_account", riderAccount(r), "personas", personas(r), "credit_purchase_options", packs,
                "subscription_purchase_options", passes,
                "buy_rides_info", o("page_header", "Ride credit", "page_sub_header", "Credit is used before your card",
                        "autorefill_header", "Auto-refill", "autorefill_sub_header", "Refills when your credit runs low",
                        "autorefill_cost", 2000),
                "buy_subscription_info", null,
                "wav_info", o("wav_title", "Wheelchair accessible vehicle", "is_wav_required", r.wav),
                "concession_settings", o("should_show", !state.concessions.isEmpty(), "menu_title", "Concessions"),
                "promo_code_info", o("menu_name", "Promo codes"),
                "active_sub_services", subs, "rider_consent", consents, "server_provider", 0,
                "accepted_agreements_for_proposal_options", accepted);
    }

    private ObjectNode riderAccount(Rider r) {
        City city = state.cities.get(r.cityId);
        List<ObjectNode> methods = new ArrayList<>();
        for (PaymentMethod m : r.methods) methods.add(methodJson(r, m));
        return o("rider_profile", profile(r), "payment_methods_details", methods,
                "account_balance", o("balance_ride_credit", r.creditCents, "balance_str", BackendState.money(city, r.creditCents),
                        "balance_without_subscription_str", BackendState.money(city, r.creditCents),
                        "do_auto_refill", r.autoRefill, "billing_type", "OPTIONAL"),
                "active_subscription", r.passEnds <= state.now() ? null : o("title", state.passes.get(r.passId)[1] + "-day pass",
                        "short_expiration_term", "Until " + DateTimeFormatter.ofPattern("MMM d", Locale.US)
                                .format(Instant.ofEpochSecond(r.passEnds).atZone(city == null ? java.time.ZoneOffset.UTC : city.zone))),
                "activated", true,
                "email_verification_state", o("state", r.emailVerified ? "VERIFIED" : "NOT_VERIFIED"),
                "referral_code", r.referralCode);
    }

    private static ObjectNode profile(Rider r) {
        return o("name", o("first_name", r.firstName, "last_name", r.lastName, "nickname", null),
                "contact", o("email", r.email, "phone", r.phone,
                        "phone_details", o("country_iso_code", r.isoCountry, "e164Format", r.phone, "country_code", r.countryCode),
                        "is_subscribed_to_mailing_list", r.subscribedToMailing, "email_confirmed", r.emailVerified),
                "marketing_toggle_text", "", "is_wav_required", r.wav);
    }

    private static ObjectNode methodJson(Rider r, PaymentMethod m) {
        PaymentMethod def = r.defaultMethod();
        boolean isDefault = def != null && def.id == m.id;
        return o("id", m.id, "payment_method_type", m.type, "payment_provider", "stripe", "payment_method_name", m.name,
                "credit_card_details", m.type == 0 ? card(m, isDefault) : null, "payment_method_email", m.email,
                "is_default", isDefault, "can_remove_payment_method", true, "small_icon_url", null);
    }

    private static ObjectNode card(PaymentMethod m, boolean isDefault) {
        return o("id", m.id, "type", m.cardType, "last_four_digits", m.lastFour, "is_default", isDefault,
                "cardholder_name", o("first_name", m.holderFirst, "last_name", m.holderLast, "nickname", null),
                "billing_zip", m.billingZip, "cc_name", m.name, "is_commuter_benefits", false, "is_corporate_only", false);
    }

    private static ObjectNode personas(Rider r) {
        List<ObjectNode> list = new ArrayList<>();
        for (Persona p : r.personas) {
            list.add(o("id", p.id, "email", p.email, "default_payment_method_id", p.defaultPaymentMethodId,
                    "persona_type", p.type, "autorefill", p.autoRefill, "autorenew", false));
        }
        return o("personas", list, "active_persona_id", r.activePersonaId, "can_add_new_persona", r.personas.size() < 3);
    }

    private JsonNode updateProfile(Ctx c) {
        Rider r = c.rider();
        JsonNode p = at(c.body, "rider_profile");
        String first = s(p, "name", "first_name"), last = s(p, "name", "last_name");
        String mail = email(s(p, "contact", "email"));
        String phone = s(p, "contact", "phone");
        if (first != null && first.isBlank()) throw fail("NameInvalidError", "Please enter your first name.");
        if (mail != null && !validEmail(mail)) throw fail("ContactDataInvalid", "Please enter a valid email.");
        String message = "Your profile was updated";
        if (phone != null && !BackendState.normalizePhone(phone).equals(r.phone)) {
            String np = BackendState.normalizePhone(phone);
            Rider owner = state.riderByPhone(np);
            if (owner != null && owner.id != r.id) throw fail("ContactDataInvalid", "This phone number is already in use.");
            if (!state.verifiedPhones.containsKey(np)) throw fail("ContactDataInvalid", "Please verify the new phone number first.");
            state.verifiedPhones.remove(np);
            r.phone = np;
        }
        if (first != null) r.firstName = first;
        if (last != null) r.lastName = last;
        if (mail != null && !mail.equals(email(r.email))) {
            r.email = mail;
            r.emailVerified = false;
            message = "Your profile was updated. Please confirm your new email.";
        }
        if (at(p, "is_wav_required") != null) r.wav = b(p, "is_wav_required");
        JsonNode consent = at(p, "rider_consent");
        if (consent != null && consent.isObject()) {
            for (Map.Entry<String, JsonNode> e : consent.properties()) {
                String answer = e.getValue().asText();
                if ("GRANTED".equals(answer)) r.consents.put(e.getKey(), "GRANTED");
                else if ("REJECTED".equals(answer) || "DENIED".equals(answer)) r.consents.put(e.getKey(), "DENIED");
            }
        }
        if (at(p, "contact", "is_subscribed_to_mailing_list") != null) {
            r.subscribedToMailing = b(p, "contact", "is_subscribed_to_mailing_list");
        }
        return o("rider_profile", profile(r), "message", message, "announcement", null);
    }

    // ------------------------------------------------------------------ booking

    private JsonNode timeslotMethods(Ctx c) {
        double[] origin = ll(at(c.body, "origin_geopoint"));
        City city = origin == null ? c.city : state.cityAt(origin[0], origin[1]);
        List<String> types = new ArrayList<>();
        if (city != null && state.inServiceHours(city, c.now)) types.add("IMMEDIATE");
        types.add("SCHEDULED");
        return o("supported_timeslots_methods", a("departure", "arrival"), "booking_types", types);
    }

    private JsonNode timeslots(Ctx c) {
        double[] origin = ll(at(c.body, "origin_geopoint"));
        City city = origin == null ? c.city : state.cityAt(origin[0], origin[1]);
        if (city == null) throw fail("OriginInvalid", "Pickup is outside the service area.");
        List<Long> opens = new ArrayList<>();
        long first = ((c.now + 1800) / 1800 + 1) * 1800;
        for (long t = first; t < c.now + state.timeslotDays * 86400L; t += 1800) {
            if (state.inServiceHours(city, t)) opens.add(t);
        }
        boolean arrival = "arrival".equals(s(c.body, "timeslot_method"));
        return o("timeslot_opening_ts", opens, "timeslot_duration_sec", 1800, "timeslot_format_type", "START_TIME",
                "prescheduled_selector_header", arrival ? "When do you need to arrive?" : "When do you want to leave?",
                "prescheduled_selector_sub_header", "Times are in " + city.name + " time",
                "prescheduled_selector_call_to_action", "Set time", "prescheduled_selection_button_text", "Confirm",
                "series_types", a(o("type", "OT", "title", "One time", "subtitle", null),
                        o("type", "D", "title", "Every day", "subtitle", "The next 5 days"),
                        o("type", "W", "title", "Every week", "subtitle", "The next 4 weeks"),
                        o("type", "CD", "title", "Custom days", "subtitle", "The next 2 weeks")),
                "operating_days", a(1, 2, 3, 4, 5, 6, 7), "allow_empty_end_date_timestamp", false,
                "days_ahead_to_prevent_recurring_rides", 0, "timeslot_method", s(c.body, "timeslot_method"));
    }

    private JsonNode plusOneTypes(Ctx c) {
        return o("plus_one_types_passengers", a(
                        plusOne(1, "Adult", "Ages 13 and up", 1, 1, state.maxPassengers, false),
                        plusOne(2, "Child", "Ages 12 and under", 0, 0, state.maxPassengers - 1, false),
                        plusOne(3, "Senior", "Ages 65 and up", 0, 0, state.maxPassengers - 1, false)),
                "plus_one_types_items", a(plusOne(10, "Wheelchair", null, 0, 0, 1, true),
                        plusOne(11, "Stroller", null, 0, 0, 2, true)));
    }

    private static ObjectNode plusOne(long id, String title, String subtitle, int count, int min, int max, boolean item) {
        return o("id", id, "title", title, "subtitle", subtitle, "icon", null, "current_passengers_count", count,
                "min_passengers_count", min, "max_passengers_count", max, "is_item", item);
    }

    private JsonNode travelReasons(Ctx c) {
        List<ObjectNode> list = new ArrayList<>();
        for (String t : new String[]{"work", "medical", "school", "shopping", "other"}) {
            list.add(o("travel_reason_type", t, "travel_reason_text", title(t)));
        }
        return o("travel_reasons", list);
    }

    private JsonNode whitelist(Ctx c) {
        City city = state.cities.get(l(c.body, "polygon_id"));
        List<ObjectNode> locs = new ArrayList<>();
        boolean pickup = !"DROPOFF".equals(s(c.body, "whitelist_type"));
        if (city != null) {
            for (Place p : city.places) {
                if (!pickup || "station".equals(p.type)) locs.add(o("latlng", latLng(p.lat, p.lng), "label", p.name));
            }
        }
        boolean active = city != null && state.inServiceHours(city, c.now);
        return o("locations", locs, "is_service_active", active,
                "show_manual_selection_at_dropoff", true,
                "service_inactive_error_header", active ? null : "Service is not available right now",
                "service_inactive_error_body", active ? null : city == null
                        ? "There is no service in this area."
                        : "Rides in " + city.name + " can be booked during service hours only.");
    }

    private JsonNode validate(Ctx c) {
        Rider r = c.rider();
        JsonNode sd = at(c.body, "prescheduled_recurring_series_details");
        JsonNode rd = at(c.body, "prescheduled_recurring_series_ride_details");
        double[] from = ll(at(sd, "origin", "latlng")), to = ll(at(sd, "destination", "latlng"));
        if (from == null) throw fail("OriginInvalid", "Please set a pickup location.");
        if (to == null) throw fail("DestinationInvalid", "Please set a drop-off location.");
        City city = state.cityAt(from[0], from[1]);
        if (city == null) throw fail("OriginInvalid", "Pickup is outside the service area.");
        if (!city.contains(to[0], to[1])) throw fail("DestinationInvalid", "Drop-off is outside the service area.");
        double meters = BackendState.meters(from[0], from[1], to[0], to[1]);
        if (meters < 150) throw fail("OriginNearDestination", "Pickup and drop-off are too close to each other.");
        int passengers = passengers(sd);
        if (passengers > state.maxPassengers) {
            throw fail("PrescheduledRideOverbookingError", "At most " + state.maxPassengers + " passengers can ride together.");
        }
        Long open = l(rd, "opening_timeslot_ts");
        String method = s(rd, "timeslot_method") == null ? "departure" : s(rd, "timeslot_method");
        Ride base = new Ride();
        base.riderId = r.id;
        base.cityId = city.id;
        base.oLat = from[0]; base.oLng = from[1]; base.dLat = to[0]; base.dLng = to[1];
        base.oAddr = firstNonNull(s(c.body, "pickup_name"), s(sd, "origin", "geocoded_addr"), state.addressOf(from[0], from[1]));
        base.dAddr = firstNonNull(s(c.body, "dropoff_name"), s(sd, "destination", "geocoded_addr"), state.addressOf(to[0], to[1]));
        base.passengers = passengers;
        base.plusOnes = at(sd, "plus_one_types");
        base.travelReason = s(sd, "travel_reason");
        base.pickupNotes = s(c.body, "pickup_notes");
        base.dropoffNotes = s(c.body, "dropoff_notes");
        base.timeslotMethod = method;
        long travel = roadSeconds(meters);
        if (open == null) {
            if (!state.inServiceHours(city, c.now)) throw fail("NoServiceNow", "There is no service at this hour.");
            base.asap = true;
            base.pickupEta = c.now + approachSeconds(city, from, c.now);
            base.windowStart = c.now;
            base.windowEnd = base.pickupEta + 300;
        } else {
            long close = l(rd, "closing_timeslot_ts") == null ? open + 1800 : l(rd, "closing_timeslot_ts");
            if (open < c.now - 60) throw fail("PrescheduledRideTimeslotError", "This time has already passed.");
            if (open > c.now + (state.timeslotDays + 1) * 86400L) {
                throw fail("PrescheduledRideTimeslotError", "Rides can be booked up to " + state.timeslotDays + " days ahead.");
            }
            if ("arrival".equals(method)) {
                base.pickupEta = close - 300 - (long) (travel * 1.15);
                base.windowStart = base.pickupEta - 600;
                base.windowEnd = base.pickupEta + 600;
            } else {
                base.windowStart = open;
                base.windowEnd = close;
                base.pickupEta = open + (close - open) / 2;
            }
            if (base.pickupEta < c.now) throw fail("PrescheduledRideTimeslotError", "This time is too soon for the trip.");
            if (!state.inServiceHours(city, base.pickupEta)) throw fail("PrescheduledRideTimeslotError", "This time is outside service hours.");
        }
        String type = s(sd, "recurring_series_type") == null ? "OT" : s(sd, "recurring_series_type");
        List<Long> occurrences = occurrences(type, base.windowStart, at(sd, "days_of_week"), city);
        List<ObjectNode> out = new ArrayList<>();
        for (String supplier : new String[]{SHARED, PRIVATE}) {
            boolean priv = supplier.equals(PRIVATE);
            Proposal p = new Proposal();
            p.uuid = UUID.randomUUID().toString();
            p.id = state.nextId();
            p.riderId = r.id;
            p.expiresAt = c.now + 300;
            p.seriesType = type;
            p.seriesDetails = sd;
            p.occurrences.addAll(occurrences);
            p.template = base.copy();
            p.template.id = state.nextId();
            p.template.supplier = supplier;
            p.template.proposalId = p.id;
            p.template.proposalUuid = p.uuid;
            p.template.dropoffEta = p.template.pickupEta + (priv ? travel : (long) (travel * 1.15) + 60L * (passengers - 1));
            p.template.costCents = price(meters, passengers, priv);
            state.proposals.put(p.uuid, p);
            out.add(proposalJson(p, c.now));
        }
        ObjectNode resp = o("proposals", out, "proposal", out.get(0),
                "pricing_message", "Price for " + passengers + (passengers == 1 ? " passenger" : " passengers"),
                "unavailable_providers", a(), "request_id", c.uuid, "header_text", "Choose your ride",
                "cost_disclaimer", "The price is final once you book.");
        resp.set("frequency_header", occurrences.size() > 1
                ? o("title", occurrences.size() + " rides", "subtitle", "Each ride is charged when booked") : null);
        return resp;
    }

    /** An offer; a private ride's one leg is run under the partner's proposal option. */
    private ObjectNode proposalJson(Proposal p, long now) {
        Ride t = p.template;
        ObjectNode info = rideInfo(t, now);
        if (t.supplier.equals(PRIVATE)) info.set("legs_preview", a(o("type", "via", "proposal_options_id", PARTNER_OPTION)));
        return o("proposal_id", String.valueOf(p.id), "prescheduled_ride_id", t.id, "proposal_uuid", p.uuid,
                "ride_info", info, "issue_time", (double) now, "expiry_time", (double) p.expiresAt,
                "time_to_expiry", (double) (p.expiresAt - now), "is_shared_taxi_beta", false, "is_new", false,
                "is_highway", false, "description_label", t.supplier.equals(SHARED) ? "Shared ride" : "Private ride",
                "is_low_emission", true, "is_qr_badge_displayed", false, "proposal_type", t.asap ? "IMMEDIATE" : "PENDING",
                "ride_category_label", t.supplier.equals(SHARED) ? "Shared" : "Private", "ride_supplier", t.supplier,
                "call_to_action_button_text", "Book", "show_public_transport_wfr", false,
                "currency", cur(state.cities.get(t.cityId)), "can_show_route", true,
                "do_eta_info", o("do_eta_texts", a(o("name", "dropoff", "text", "Arrive by " + clock(t.cityId, t.dropoffEta))),
                        "is_do_eta_predicated_by_algo", true));
    }

    private JsonNode book(Ctx c) {
        Rider r = c.rider();
        String uuid = s(c.body, "proposal_uuid");
        Proposal p = uuid == null ? null : state.proposals.get(uuid);
        Long rideId = l(c.body, "prescheduled_ride_id");
        if (p == null && rideId != null) {
            for (Proposal q : state.proposals.values()) if (q.template.id == rideId) p = q;
        }
        if (p == null || p.riderId != r.id) throw fail("NoSuchProposal", "This offer is no longer available.");
        if (p.expiresAt < c.now) {
            state.proposals.remove(p.uuid);
            throw fail("StaleProposal", "This offer has expired. Please search again.");
        }
        for (Ride other : upcoming(r, c.now)) {
            for (long occ : p.occurrences) {
                long shift = occ - p.template.windowStart;
                if (p.template.pickupEta + shift - 600 < other.dropoffEta && other.pickupEta < p.template.dropoffEta + shift + 600) {
                    throw fail("DoubleBookingError", "You already have a ride booked at this time.");
                }
            }
        }
        JsonNode nonce = at(c.body, "account_context", "nonce_details");
        long total = p.template.costCents * p.occurrences.size();
        if (total > r.creditCents && r.defaultMethod() == null && nonce == null) {
            throw fail("PaymentError", "Please add a payment method to book this ride.");
        }
        Series ser = new Series();
        ser.id = state.nextId();
        ser.riderId = r.id;
        ser.type = p.seriesType;
        ser.details = p.seriesDetails;
        state.series.put(ser.id, ser);
        List<Ride> booked = new ArrayList<>();
        for (long occ : p.occurrences) {
            long shift = occ - p.template.windowStart;
            Ride ride = p.template.copy();
            ride.id = booked.isEmpty() ? p.template.id : state.nextId();
            ride.seriesId = ser.id;
            ride.proposalId = p.id;
            ride.proposalUuid = p.uuid;
            ride.supplier = p.template.supplier;
            ride.windowStart += shift; ride.windowEnd += shift; ride.pickupEta += shift; ride.dropoffEta += shift;
            ride.bookedAt = c.now;
            ride.driverId = 500 + ride.id % DRIVERS.length;
            ride.vanId = 700 + ride.id % 9;
            charge(r, ride, c.now);
            state.rides.put(ride.id, ride);
            ser.rideIds.add(ride.id);
            booked.add(ride);
        }
        long batch = p.expiresAt;
        state.proposals.values().removeIf(q -> q.riderId == r.id && q.expiresAt <= batch);
        return bookingResponse(ser, booked, c.now, "Your ride is booked");
    }

    /** Pays a ride with credit first, then the default method. */
    private void charge(Rider r, Ride ride, long now) {
        ride.creditUsed = Math.min(r.creditCents, ride.costCents);
        r.creditCents -= ride.creditUsed;
        ride.directCharged = ride.costCents - ride.creditUsed;
        PaymentMethod m = r.defaultMethod();
        ride.paymentMethodId = m == null ? null : m.id;
        record(r, "RIDE", now, ride.costCents, ride.creditUsed, ride.directCharged, ride, "Ride to " + ride.dAddr);
        if (r.autoRefill && r.creditCents < 1000 && m != null) { // auto-refill buys the refill pack
            r.creditCents += 2000;
            record(r, "CREDIT_PURCHASE", now, 2000, 2000, 2000, null, "Auto-refill");
        }
    }

    private PaymentEvent record(Rider r, String type, long now, long amount, long credit, long direct, Ride ride, String text) {
        PaymentEvent e = new PaymentEvent();
        e.type = type;
        double last = r.payments.isEmpty() ? 0 : r.payments.get(r.payments.size() - 1).ts;
        e.ts = Math.max(now, Math.round((last + 0.001) * 1000) / 1000.0); // distinct, so paging by start_ts skips none
        e.amountCents = amount;
        e.creditCents = credit;
        e.directCents = direct;
        e.description = text;
        e.rideId = ride == null ? null : ride.id;
        e.balanceAfter = r.creditCents;
        PaymentMethod m = ride != null && ride.paymentMethodId != null ? r.method(ride.paymentMethodId) : r.defaultMethod();
        if (m != null && direct != 0) {
            e.methodType = m.type;
            e.methodName = m.name;
            e.cardFour = m.lastFour;
        }
        r.payments.add(e);
        return e;
    }

    private ObjectNode bookingResponse(Series ser, List<Ride> rides, long now, String title) {
        Ride first = rides.get(0);
        List<ObjectNode> rideJson = new ArrayList<>();
        for (Ride ride : rides) rideJson.add(seriesRide(ride, now));
        return o("prescheduled_recurring_series", seriesJson(ser), "prescheduled_recurring_series_rides", rideJson,
                "title", title, "response_button_text", "OK",
                "response_message", "Pickup between " + clock(first.cityId, first.windowStart) + " and "
                        + clock(first.cityId, first.windowEnd) + ", arriving around " + clock(first.cityId, first.dropoffEta) + ".",
                "confirmation_type", "R", "pickup_start_timestamp", first.windowStart, "pickup_end_timestamp", first.windowEnd,
                "dropoff_start_timestamp", first.dropoffEta - 300, "dropoff_end_timestamp", first.dropoffEta + 300,
                "book_return_button_text", "Book return", "pending_for_assignment", false,
                "timeslot_method", first.timeslotMethod, "proposal_options_id", String.valueOf(first.proposalId),
                "ride_id", first.id, "prescheduled_ride_id", first.id);
    }

    private ObjectNode seriesJson(Series ser) {
        int live = 0;
        for (long id : ser.rideIds) if (!state.rides.get(id).cancelled) live++;
        Ride first = state.rides.get(ser.rideIds.get(0));
        return o("id", ser.id, "prescheduled_recurring_series_details", ser.details, "rides_number", live,
                "sub_service", first == null || state.cities.get(first.cityId) == null ? null
                        : state.cities.get(first.cityId).subServices.stream().findFirst().orElse(null));
    }

    private ObjectNode seriesRide(Ride ride, long now) {
        City city = state.cities.get(ride.cityId);
        String display = ride.cancelled ? "CANCELLED" : status(ride, now).equals("FINISHED") ? "COMPLETED" : "RESERVED";
        ObjectNode details = o("opening_timeslot_ts", ride.windowStart, "closing_timeslot_ts", ride.windowEnd,
                "timeslot_method", ride.timeslotMethod, "display_status", display,
                "pickup", task(ride.oLat, ride.oLng, ride.oAddr, ride.pickupEta, city),
                "dropoff", task(ride.dLat, ride.dLng, ride.dAddr, ride.dropoffEta, city),
                "ride_cost", BackendState.money(city, ride.costCents),
                "display_time", a(o("prefix", "Pickup", "opening_timeslot_ts", ride.windowStart, "closing_timeslot_ts", ride.windowEnd)),
                "pickup_ts", ride.pickupEta, "pickup_start_ts", ride.windowStart, "pickup_end_ts", ride.windowEnd,
                "dropoff_start_ts", ride.dropoffEta - 300, "dropoff_end_ts", ride.dropoffEta + 300,
                "origin_request_ts", ride.bookedAt);
        return o("id", ride.id, "prescheduled_recurring_series_ride_details", details,
                "prescheduled_recurring_series_id", ride.seriesId,
                "legs_details", o("proposal_id", String.valueOf(ride.proposalId), "legs_preview", a(),
                        "total_ride_cost", BackendState.money(city, ride.costCents), "enable_view_trip", false)); // one leg: no trip page
    }

    private JsonNode editRide(Ctx c) {
        Rider r = c.rider();
        JsonNode sr = at(c.body, "prescheduled_recurring_series_ride");
        Ride ride = ownRide(r, l(sr, "id"));
        if (ride.cancelled || List.of("BOARDED", "FINISHED").contains(status(ride, c.now))) {
            throw fail("PrescheduledRideStatusError", "This ride can no longer be changed.");
        }
        JsonNode d = at(sr, "prescheduled_recurring_series_ride_details");
        Long open = l(d, "opening_timeslot_ts");
        if (open == null) throw fail("PrescheduledRideTimeslotError", "Please choose a time.");
        if (open < c.now) throw fail("PrescheduledRideTimeslotError", "This time has already passed.");
        long close = l(d, "closing_timeslot_ts") == null ? open + 1800 : l(d, "closing_timeslot_ts");
        long shift = open + (close - open) / 2 - ride.pickupEta;
        List<Ride> changed = new ArrayList<>();
        Series ser = state.series.get(ride.seriesId);
        for (long id : ser.rideIds) {
            Ride x = state.rides.get(id);
            if (x.cancelled || (x.id != ride.id && !b(c.body, "sync_series")) || x.pickupEta < c.now) continue;
            x.windowStart += shift; x.windowEnd += shift; x.pickupEta += shift; x.dropoffEta += shift;
            x.asap = false;
            if (s(d, "timeslot_method") != null) x.timeslotMethod = s(d, "timeslot_method");
            changed.add(x);
        }
        return bookingResponse(ser, changed, c.now, "Your ride was changed");
    }

    private JsonNode cancelScheduled(Ctx c) {
        Rider r = c.rider();
        Ride ride = ownRide(r, l(c.body, "prescheduled_ride_id"));
        if (ride.cancelled) throw fail("PrescheduledRideStatusError", "This ride is already cancelled.");
        Series ser = state.series.get(ride.seriesId);
        for (long id : b(c.body, "cancel_all") ? ser.rideIds : List.of(ride.id)) {
            Ride x = state.rides.get(id);
            if (!x.cancelled && !"FINISHED".equals(status(x, c.now))) cancel(r, x, c.now);
        }
        return o("cancelled", true);
    }

    private JsonNode priceBreakdown(Ctx c) {
        Long id = l(c.body, "proposal_id");
        Ride t = null;
        for (Proposal p : state.proposals.values()) if (id != null && p.id == id) t = p.template;
        if (t == null) throw fail("NoSuchProposal", "This offer is no longer available.");
        City city = state.cities.get(t.cityId);
        long tax = Math.round(t.costCents * 0.08);
        return o("pricing_breakdown", o("base_price_message", "Ride fare", "base_price", BackendState.money(city, t.costCents - tax),
                "tax_message", "Taxes", "tax", BackendState.money(city, tax), "total", BackendState.money(city, t.costCents)));
    }

    private JsonNode cancelProposal(Ctx c) {
        Long id = l(c.body, "proposal_id");
        boolean found = state.proposals.values().removeIf(p -> id != null && p.id == id && p.riderId == c.rider().id);
        for (Ride ride : state.ridesOf(c.rider().id)) {
            if (id != null && ride.proposalId == id && !ride.cancelled && "SEARCHING_FOR_DRIVER".equals(status(ride, c.now))) {
                cancel(c.rider(), ride, c.now);
                found = true;
            }
        }
        if (!found) throw fail("NoSuchProposal", "There is no such request.");
        return o();
    }

    // ------------------------------------------------------------------ rides

    private JsonNode cancelRide(Ctx c) {
        Rider r = c.rider();
        Ride ride = ownRide(r, l(c.body, "ride_id"));
        String st = status(ride, c.now);
        if (ride.cancelled || "FINISHED".equals(st) || "BOARDED".equals(st)) {
            throw fail("RideStatusError", "This ride can no longer be cancelled.");
        }
        cancel(r, ride, c.now);
        return o();
    }

    private long cancelFee(Ride ride, long now) {
        String st = status(ride, now);
        if (ride.asap && "SEARCHING_FOR_DRIVER".equals(st)) return 0;
        return ride.pickupEta - now > 600 ? 0 : Math.min(300, ride.costCents);
    }

    private void cancel(Rider r, Ride ride, long now) {
        long fee = cancelFee(ride, now);
        ride.cancelled = true;
        ride.forcedStatus = null;
        ride.cancelFeeCents = fee;
        long refundCredit = Math.max(0, ride.creditUsed - fee);
        long refundDirect = ride.directCharged - Math.max(0, fee - ride.creditUsed);
        r.creditCents += refundCredit;
        record(r, "RIDE_CANCEL", now, fee, Math.min(fee, ride.creditUsed), Math.max(0, fee - ride.creditUsed), ride,
                fee == 0 ? "Ride cancelled, no fee" : "Late cancellation fee");
        if (refundCredit + refundDirect > 0) {
            record(r, "REFUND", now, -(refundCredit + refundDirect), -refundCredit, -refundDirect, ride, "Refund for cancelled ride");
        }
    }

    private JsonNode cancellationFee(Ctx c) {
        Ride ride = ownRide(c.rider(), l(c.body, "ride_id"));
        long fee = cancelFee(ride, c.now);
        City city = state.cities.get(ride.cityId);
        return o("cancellation", o("cancellation_fee", fee == 0 ? null : BackendState.money(city, fee),
                "fee_explanation", fee == 0 ? "You can cancel for free." : "Cancelling less than 10 minutes before pickup costs "
                        + BackendState.money(city, fee) + "."));
    }

    private JsonNode nextRides(Ctx c) {
        Rider r = c.rider();
        List<ObjectNode> rides = new ArrayList<>();
        List<ObjectNode> series = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        for (Ride ride : upcoming(r, c.now)) {
            rides.add(seriesRide(ride, c.now));
            if (!seen.contains(ride.seriesId)) {
                seen.add(ride.seriesId);
                series.add(seriesJson(state.series.get(ride.seriesId)));
            }
        }
        return o("prescheduled_recurring_series", series, "prescheduled_recurring_series_rides", rides,
                "prescheduled_rides", rides, "pricing_message", null, "disable_edit_ride_button", false,
                "display_statuses", a(o("type", "RESERVED", "text", "Booked")));
    }

    private JsonNode rideHistoryDetails(Ctx c) {
        return o("ride_details", historyJson(ownRide(c.rider(), l(c.body, "ride_id")), c.rider()));
    }

    private ObjectNode historyJson(Ride ride, Rider r) {
        City city = state.cities.get(ride.cityId);
        Persona p = r.activePersona();
        return o("ride_id", ride.id, "pickup_ts", (double) ride.pickupEta, "origin_address", List.of(ride.oAddr.split(", ", 2)),
                "destination_address", List.of(ride.dAddr.split(", ", 2)), "driver_name", DRIVERS[(int) (ride.driverId % DRIVERS.length)],
                "n_passengers", ride.passengers, "persona_type", p == null ? "PERSONAL" : p.type, "ride_supplier", ride.supplier,
                "ride_cost_str", BackendState.money(city, ride.cancelled ? ride.cancelFeeCents : ride.costCents + ride.tipCents),
                "live_support_component", o("title", "Need help with this ride?", "button_title", "Get help"),
                "proposal_options_id", String.valueOf(ride.proposalId));
    }

    private JsonNode route(Ctx c) {
        String id = s(c.body, "route_identifier");
        Ride ride = id != null && id.startsWith("ride-") ? state.rides.get(parseLong(id.substring(5), -1)) : null;
        if (ride == null || ride.riderId != c.rider().id) throw fail("CouldNotGetRiderCurrentRideRoute", "No route for this ride.");
        double[] van = vanAt(ride, c.now);
        // The route from the van on: the van's position (no stop), the pickup until boarded, the
        // drop-off; a point at a stop carries the stop's id (1 pickup, 2 drop-off).
        List<ObjectNode> pts = new ArrayList<>();
        List<ObjectNode> stops = new ArrayList<>();
        pts.add(o("latlng", latLng(van[0], van[1]), "stop_point_id", 0));
        if (!"BOARDED".equals(status(ride, c.now))) {
            pts.add(o("latlng", latLng(ride.oLat, ride.oLng), "stop_point_id", 1));
            stops.add(latLng(ride.oLat, ride.oLng));
        }
        pts.add(o("latlng", latLng(ride.dLat, ride.dLng), "stop_point_id", 2));
        stops.add(latLng(ride.dLat, ride.dLng));
        return o("route_identifier", id, "route_points", pts, "stop_points", stops, "notify_distance", 500.0);
    }

    /**
     * The rider boards the accepted ride (with the vehicle's code, when the server checks it): the
     * ride is under way from now.
     */
    private JsonNode boardRide(Ctx c) {
        Ride ride = ownRide(c.rider(), l(c.body, "ride_id"));
        if (ride.cancelled || !"ACCEPTED".equals(status(ride, c.now))) throw fail("RideStatusError", "This ride can't be boarded now.");
        if (state.qrServerValidation && !String.valueOf(qrCode(ride)).equals(s(c.body, "qr_code"))) {
            throw fail("InvalidQrCode", "This code is not your vehicle's.");
        }
        ride.pickupEta = c.now;
        if (ride.forcedStatus != null) ride.forcedStatus = "BOARDED"; // a status held by a test moves on too
        return o();
    }

    /** The code on the ride's vehicle, which the rider scans or types to board. */
    private static int qrCode(Ride ride) {
        return (int) (ride.vanId * 7 % 10000);
    }

    /** The current ride takes the rider's new passenger count; its fare follows the count. */
    private JsonNode passengerCountUpdate(Ctx c) {
        Ride ride = currentRide(c.rider(), c.now);
        if (ride == null || "BOARDED".equals(status(ride, c.now))) throw fail("RideStatusError", "This ride can no longer be changed.");
        Long n = l(c.body, "passenger_count");
        if (n == null || n < 1 || n > state.maxPassengers) throw fail("TException", "Please choose 1 to " + state.maxPassengers + " passengers.");
        ride.passengers = n.intValue();
        ride.costCents = price(BackendState.meters(ride.oLat, ride.oLng, ride.dLat, ride.dLng), ride.passengers, PRIVATE.equals(ride.supplier));
        return o("ride_id", ride.id, "success", true, "new_count", ride.passengers);
    }

    /** How the asked rides were booked, by ride id: passengers, travel reason (the app sends no session here). */
    private JsonNode rideBookings(Ctx c) {
        ObjectNode bookings = o();
        JsonNode ids = at(c.body, "ride_ids");
        for (JsonNode id : ids == null ? List.<JsonNode>of() : ids) {
            Ride ride = state.rides.get(id.asLong());
            if (ride == null || (c.rider != null && ride.riderId != c.rider.id)) continue;
            bookings.set(String.valueOf(ride.id), o("travel_reasons", ride.travelReason == null ? a() : a(ride.travelReason),
                    "ride_notes", a(), "n_passengers", ride.passengers, "plus_one_types", ride.plusOnes));
        }
        return o("bookings", bookings);
    }

    private JsonNode maskedPhone(Ctx c) {
        Ride ride = currentRide(c.rider(), c.now);
        if (ride == null || "SEARCHING_FOR_DRIVER".equals(status(ride, c.now))) throw fail("NoSuchRide", "There is no driver to call.");
        return o("masked_phone", String.format(Locale.US, "+1555019%04d", ride.driverId % 10000), "ride_id", ride.id);
    }

    private JsonNode postRideData(Ctx c) {
        Ride ride = ownRide(c.rider(), l(c.body, "ride_id"));
        City city = state.cities.get(ride.cityId);
        String driver = DRIVERS[(int) (ride.driverId % DRIVERS.length)];
        List<ObjectNode> stars = new ArrayList<>();
        String[] titles = {"Terrible", "Bad", "OK", "Good", "Great"};
        for (int i = 0; i < 5; i++) {
            stars.add(o("title", titles[i], "labels", i < 3
                            ? a(o("id", "late", "text", "Late pickup"), o("id", "route", "text", "Route"), o("id", "driving", "text", "Driving"))
                            : a(o("id", "friendly", "text", "Friendly driver"), o("id", "clean", "text", "Clean vehicle")),
                    "free_text_title", "Anything else?", "free_text_prompt", "Tell us more", "free_text_placeholder", "Optional"));
        }
        List<ObjectNode> tips = new ArrayList<>();
        for (int pct : new int[]{10, 15, 20}) {
            long cents = Math.max(100, Math.round(ride.costCents * pct / 100.0));
            tips.add(o("title", pct + "%", "subtext", BackendState.money(city, cents), "amount_in_cents", cents));
        }
        return o("feedback_params", o("ride_supplier", ride.supplier,
                        "feedback_info", o("title", "How was your ride with " + driver + "?", "sub_title", ride.dAddr,
                                "body", null, "buttons", a(o("label", "Submit"))),
                        "feedback_stars_details", stars),
                "tipping_params", ride.tipCents > 0 ? null : o("currency", cur(city), "tipping_objects", tips,
                        "manual_tipping_object", o("title", "Other", "subtext", null, "amount_in_cents", null),
                        "is_pre_selected", false, "chosen_index", 1, "driver_photo_url", null));
    }

    private JsonNode feedback(Ctx c) {
        JsonNode f = at(c.body, "feedback");
        Ride ride = ownRide(c.rider(), l(f, "ride_id"));
        Long rating = l(f, "rating");
        if (rating != null && (rating < 1 || rating > 5)) throw fail("TException", "The rating must be 1 to 5.");
        ride.rating = rating == null ? null : rating.intValue();
        ride.feedbackDone = true;
        return o();
    }

    private JsonNode tip(Ctx c) {
        Rider r = c.rider();
        Long id = l(c.body, "ride_id");
        Ride ride = id == null ? null : state.rides.get(id);
        if (ride == null || ride.riderId != r.id) throw fail("TippingError", "There is no such ride.");
        if (!"FINISHED".equals(status(ride, c.now)) || ride.cancelled) throw fail("TippingError", "You can tip after the ride.");
        if (ride.tipCents > 0) throw fail("TippingError", "You already tipped for this ride.");
        Long value = l(c.body, "tip_value_in_cents"), pct = l(c.body, "tip_percentage");
        long cents = value != null && value > 0 ? value : pct != null ? Math.round(ride.costCents * pct / 100.0) : 0;
        if (cents <= 0) throw fail("TippingError", "Please choose a tip.");
        if (r.defaultMethod() == null && at(c.body, "nonce_details") == null) throw fail("TippingError", "Please add a payment method to tip.");
        ride.tipCents = cents;
        record(r, "MANUAL_PAYMENT", c.now, cents, 0, cents, ride, "Tip for " + DRIVERS[(int) (ride.driverId % DRIVERS.length)]);
        return o();
    }

    // ------------------------------------------------------------------ payments and credit

    private JsonNode paymentHistory(Ctx c) {
        Rider r = c.rider();
        Long count = l(c.body, "number_of_events");
        double before = at(c.body, "start_ts") == null ? 0 : at(c.body, "start_ts").asDouble();
        int n = count == null || count <= 0 ? 20 : count.intValue();
        List<PaymentEvent> all = new ArrayList<>(r.payments);
        all.sort((x, y) -> Double.compare(y.ts, x.ts));
        List<ObjectNode> out = new ArrayList<>();
        double last = 0;
        City city = state.cities.get(r.cityId);
        for (PaymentEvent e : all) {
            if (before > 0 && e.ts >= before) continue;
            if (out.size() >= n) break;
            Ride ride = e.rideId == null ? null : state.rides.get(e.rideId);
            out.add(o("payment_event_type", e.type, "event_ts", e.ts, "is_post_ride", false, "is_waived", false,
                    "is_failed", false, "amount", e.amountCents / 100.0, "amount_str", BackendState.money(city, e.amountCents),
                    "direct_amount", e.directCents / 100.0, "direct_amount_str", BackendState.money(city, e.directCents),
                    "credit_amount", e.creditCents / 100.0, "credit_amount_str", BackendState.money(city, e.creditCents),
                    "credit_balance", BackendState.money(city, e.balanceAfter), "event_description", e.description,
                    "card_four_digits", e.cardFour, "payment_method_type", e.methodType, "payment_method_name", e.methodName,
                    "sub_service", null, "ride_details", ride == null ? null : historyJson(ride, r)));
            last = e.ts;
        }
        return o("payment_events", out, "last_event_ts", last, "error_message", null);
    }

    private JsonNode availableMethods(Ctx c) {
        List<JsonNode> methods = new ArrayList<>();
        for (Map.Entry<Integer, String> t : methodTypes(c.city).entrySet()) { // cards, wallets and SEPA by Stripe, the rest by the server
            methods.add(o("payment_method_type", t.getKey(), "payment_provider", t.getKey() <= 3 || t.getKey() == 8 ? "stripe" : null,
                    "payment_method_name", t.getValue(), "generic_payment_method", false));
        }
        return o("available_payment_methods_details", a(methods), "payment_provider", "stripe");
    }

    /** The method types riders of the city may add: the state's, and SEPA direct debit (8) where the city has it. */
    private Map<Integer, String> methodTypes(City city) {
        Map<Integer, String> types = new LinkedHashMap<>(state.methodTypes);
        if (city != null && city.sepa) types.put(8, "SEPA Direct Debit");
        return types;
    }

    /**
     * The provider's web page for adding a payment method: a page of the stand-in, whose calls to
     * the app's bridge are allowed, ending at its success redirect.
     */
    private JsonNode webViewDetails(Ctx c) {
        return o("url", baseUrl() + "web/payment_method", "title", "Add payment method",
                "success_redirect_url", baseUrl() + "web/done", "java_script_allowed_domains", a("127.0.0.1/web/"),
                "web_view_type", null);
    }

    /** Stripe's API (its stand-in), where the server reads the methods the app made there; set by the start. */
    private volatile StripeApi stripe;

    public void useStripe(StripeApi api) {
        stripe = api;
    }

    private PaymentMethod addMethod(Rider r, JsonNode d) {
        Long type = l(d, "payment_method_type");
        int t = type == null ? 0 : type.intValue();
        if (r.methods.size() >= state.maxCards) throw fail("NumberOfCreditCardsExceededError", "You can save up to " + state.maxCards + " payment methods.");
        Map<Integer, String> types = methodTypes(state.cities.get(r.cityId));
        if (!types.containsKey(t)) throw fail("PaymentMethodNotSupportedError", "This payment method is not supported.");
        String token = s(d, "token");
        JsonNode view = at(d, "credit_card_details", "viewable_card_details");
        String four = s(view, "last_four_digits");
        // A method the app made at Stripe (a SEPA account comes without details): read from Stripe by its id.
        JsonNode made = four == null && stripe != null ? stripe.paymentMethod(token) : null;
        if (made != null) four = s(made, made.path("type").asText(), "last4");
        if (t == 0 && four == null) {
            String digits = token == null ? "" : token.replaceAll("[^0-9]", "");
            if (digits.length() < 4) throw fail("CreditCardInvalid", "The card could not be read. Please try again.");
            four = digits.substring(digits.length() - 4);
        }
        PaymentMethod m = state.addCard(r, four, view != null && l(view, "type") != null ? l(view, "type").intValue() : 1);
        m.type = t;
        m.name = types.get(t);
        if (t == 3) m.email = r.email;
        if (s(view, "cardholder_name", "first_name") != null) m.holderFirst = s(view, "cardholder_name", "first_name");
        if (s(view, "cardholder_name", "last_name") != null) m.holderLast = s(view, "cardholder_name", "last_name");
        if (s(view, "billing_zip") != null) m.billingZip = s(view, "billing_zip");
        return m;
    }

    private JsonNode addPaymentMethod(Ctx c) {
        Rider r = c.rider();
        PaymentMethod m = addMethod(r, at(c.body, "payment_method_details"));
        Long persona = l(c.body, "persona_id");
        for (Persona p : r.personas) if (persona != null && p.id == persona) p.defaultPaymentMethodId = m.id;
        return o("credit_card", m.type == 0 ? card(m, r.defaultMethod() == m) : null, "rider_account", riderAccount(r),
                "message", m.name + " added", "payment_method_details", methodJson(r, m));
    }

    private JsonNode editCard(Ctx c) {
        Rider r = c.rider();
        PaymentMethod m = r.defaultMethod();
        if (m == null) throw fail("CannotUpdateCreditCardError", "There is no card to update.");
        return o("credit_card", card(m, true), "rider_account", riderAccount(r), "message", "Card updated",
                "payment_method_details", methodJson(r, m));
    }

    private JsonNode removeCard(Ctx c) {
        Rider r = c.rider();
        Long id = l(c.body, "credit_card_id");
        PaymentMethod m = id == null ? null : r.method(id);
        if (m == null) throw fail("CardDoesNotBelongToRiderError", "This card is not on your account.");
        if (r.methods.size() == 1 && !upcoming(r, c.now).isEmpty()) {
            throw fail("CannotRemoveLastCreditCardError", "You have booked rides; keep at least one payment method.");
        }
        r.methods.remove(m);
        for (Persona p : r.personas) {
            if (p.defaultPaymentMethodId != null && p.defaultPaymentMethodId == m.id) {
                p.defaultPaymentMethodId = r.methods.isEmpty() ? null : r.methods.get(0).id;
            }
        }
        return o();
    }

    private JsonNode promoCode(Ctx c) {
        Rider r = c.rider();
        String code = s(c.body, "promo_code");
        code = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        Long value = state.promoCodes.get(code);
        if (value == null) throw fail("InvalidPromoCode", "This promo code is not valid.");
        if (!r.usedPromoCodes.add(code)) throw fail("InvalidPromoCode", "You have already used this promo code.");
        r.creditCents += value;
        record(r, "BONUS", c.now, value, value, 0, null, "Promo code " + code);
        return o("message", BackendState.money(state.cities.get(r.cityId), value) + " of ride credit was added to your account",
                "rider_account", riderAccount(r), "app_link", null, "web_link", null, "is_wav_code", false);
    }

    private JsonNode purchase(Ctx c) {
        Rider r = c.rider();
        Long id = l(c.body, "product_id");
        long[] pack = id == null ? null : state.creditPacks.get(id), pass = id == null ? null : state.passes.get(id);
        if (pack == null && pass == null) throw fail("PaymentError", "This product is not available.");
        if (r.defaultMethod() == null && at(c.body, "nonce_details") == null) throw fail("PaymentError", "Please add a payment method first.");
        if (pass != null) { // a pass is a subscription: paid in full by the method, no credit
            r.passId = id;
            r.passEnds = c.now + pass[1] * 86400;
            record(r, "SUBSCRIPTION_PURCHASE", c.now, pass[0], 0, pass[0], null, pass[1] + "-day pass");
            return o("message", "Your " + pass[1] + "-day pass is active", "rider_account", riderAccount(r));
        }
        r.creditCents += pack[1];
        record(r, "CREDIT_PURCHASE", c.now, pack[0], pack[1], pack[0], null, "Ride credit");
        return o("message", BackendState.money(state.cities.get(r.cityId), pack[1]) + " of ride credit was added",
                "rider_account", riderAccount(r));
    }

    private JsonNode autoRefill(Ctx c) {
        Rider r = c.rider();
        boolean on = b(c.body, "do_auto_refill");
        if (on && r.defaultMethod() == null && at(c.body, "nonce_details") == null) throw fail("PaymentError", "Please add a payment method first.");
        r.autoRefill = on;
        Persona p = r.activePersona();
        if (p != null) p.autoRefill = on;
        return o("message", on ? "Auto-refill is on" : "Auto-refill is off", "rider_account", riderAccount(r));
    }

    private JsonNode concessions(Ctx c) {
        Rider r = c.rider();
        List<JsonNode> list = new ArrayList<>();
        for (Map.Entry<String, String> e : state.concessions.entrySet()) {
            list.add(o("id", e.getKey(), "name", e.getValue(), "description", null, "is_enabled", r.concessions.contains(e.getKey()),
                    "is_editable", true, "input_fields", a(), "dynamic_fields", a()));
        }
        return o("uuid", UUID.randomUUID().toString(), "concessions_settings", a(list));
    }

    /** Turns the operator's concession concession_id on or off (enable) for the rider; answers the rider's list. */
    private JsonNode setConcession(Ctx c) {
        String id = s(c.body, "concession_id");
        if (!state.concessions.containsKey(id)) throw fail(null, "There is no concession " + id + ".");
        if (b(c.body, "enable")) c.rider().concessions.add(id);
        else c.rider().concessions.remove(id);
        return concessions(c);
    }

    private JsonNode autoRenew(Ctx c) {
        if (b(c.body, "auto_renew")) throw fail("MustHaveSubscriptionToAutoRenewError", "You have no pass to renew.");
        return o();
    }

    // ------------------------------------------------------------------ personas

    private JsonNode addPersona(Ctx c, JsonNode np) {
        Rider r = c.rider();
        String mail = email(s(np, "email"));
        if (!validEmail(mail)) throw fail("InvalidPersonaEmail", "Please enter a valid work email.");
        if (r.personas.size() >= 3) throw fail("TooManyPersonas", "You already have the most profiles allowed.");
        Persona p = new Persona();
        p.id = state.nextId();
        p.email = mail;
        p.type = s(np, "persona_type") == null || "PERSONAL".equals(s(np, "persona_type")) ? "SELF_BUSINESS" : s(np, "persona_type");
        PaymentMethod m = r.defaultMethod();
        p.defaultPaymentMethodId = l(np, "default_payment_method_id") != null ? l(np, "default_payment_method_id") : m == null ? null : m.id;
        r.personas.add(p);
        return o("personas", personas(r), "new_persona_id", p.id, "announcement", null);
    }

    /** Checks a work email for a new profile; the profile itself is added by persona/add. */
    private JsonNode validatePersonaEmail(Ctx c) {
        Rider r = c.rider();
        String mail = email(s(c.body, "email"));
        if (!validEmail(mail)) throw fail("InvalidPersonaEmail", "Please enter a valid work email.");
        for (Persona p : r.personas) {
            if (mail.equals(p.email) && !"PERSONAL".equals(p.type)) throw fail("InvalidPersonaEmail", "You already have a profile with this email.");
        }
        if (r.personas.size() >= 3) throw fail("TooManyPersonas", "You already have the most profiles allowed.");
        return o("personas", personas(r), "new_persona_id", null, "announcement", null);
    }

    /** The rider's referral code and the message the share sheet sends with it. */
    private JsonNode shareConfiguration(Ctx c) {
        Rider r = c.rider();
        String message = "Ride with me! Use my code " + r.referralCode + " for ride credit on your first ride.";
        return o("share_message", "Invite friends and you both get ride credit.", "promo_code", r.referralCode,
                "referral_sharing_options", a(o("type", "Native", "share_message", message, "email_subject", null, "email_body", null)),
                "in_ride_sharing_options", a(), "follow_us_options", a());
    }

    private JsonNode updatePersona(Ctx c) {
        Rider r = c.rider();
        JsonNode in = at(c.body, "persona");
        Persona p = persona(r, l(in, "id"));
        Long def = l(in, "default_payment_method_id");
        if (def != null && r.method(def) == null) throw fail("CardDoesNotBelongToRiderError", "This payment method is not on your account.");
        if (def != null) p.defaultPaymentMethodId = def;
        if (s(in, "email") != null) {
            if (!validEmail(email(s(in, "email")))) throw fail("InvalidPersonaEmail", "Please enter a valid email.");
            p.email = email(s(in, "email"));
        }
        if (at(in, "autorefill") != null) p.autoRefill = b(in, "autorefill");
        return o("personas", personas(r));
    }

    private JsonNode choosePersona(Ctx c) {
        Rider r = c.rider();
        r.activePersonaId = persona(r, l(c.body, "persona_id")).id;
        return o("personas", personas(r));
    }

    private JsonNode deletePersona(Ctx c) {
        Rider r = c.rider();
        Long id = l(c.body, "persona_id");
        Persona p = persona(r, id != null ? id : r.activePersonaId);
        if ("PERSONAL".equals(p.type)) throw fail("InvalidPersona", "The personal profile cannot be deleted.");
        r.personas.remove(p);
        if (r.activePersonaId == p.id) r.activePersonaId = r.personas.get(0).id;
        return o("personas", personas(r));
    }

    private static Persona persona(Rider r, Long id) {
        for (Persona p : r.personas) if (id != null && p.id == id) return p;
        throw fail("InvalidPersona", "There is no such profile.");
    }

    // ------------------------------------------------------------------ support

    private JsonNode supportActions(Ctx c) {
        Long rideId = l(c.body, "ride_id");
        Ride ride = rideId == null ? null : ownRide(c.rider(), rideId);
        List<ObjectNode> out = new ArrayList<>();
        if (ride != null) {
            out.add(action("lost_item", "I lost an item", "sc_spyglass", "ActionTypeView", "sc_action_lost_item"));
            out.add(action("accident", "Report an accident", "sc_explosion", "ActionTypeView", "sc_action_accident"));
            if (ride.cancelFeeCents > 0) out.add(action("cancel_fee", "Dispute a fee", "sc_cancel", "ActionTypeView", "sc_action_cancel_no_show"));
        } else {
            out.add(action("faq", "Help center", "sc_question_mark", "ActionTypeHelpCenter", "sc_action_faq"));
        }
        ObjectNode mail = action("email", "Email us", "sc_email", "ActionTypeEmail", null);
        mail.put("email", "support@rides.example");
        out.add(mail);
        return o("actions", out);
    }

    private ObjectNode action(String id, String title, String icon, String type, String bigIcon) {
        return o("action_id", id, "title", title, "icon", icon, "email", null, "action_info", o("action_list_type", type,
                "action_parameters", o("url", null, "help_center_url", baseUrl() + "web/faq", "category_id", id,
                        "action_view_title", title, "big_icon", bigIcon)));
    }

    private JsonNode supportActionView(Ctx c) {
        Rider r = c.rider();
        Long rideId = l(c.body, "ride_id");
        Ride ride = rideId == null ? null : ownRide(r, rideId);
        String id = s(c.body, "action_id");
        ObjectNode summary = null;
        if (ride != null) {
            City city = state.cities.get(ride.cityId);
            summary = o("ride_id", ride.id, "amount_charged_str", BackendState.money(city, ride.cancelled ? ride.cancelFeeCents : ride.costCents),
                    "ride_occurrence_description", o("text", "Ride on", "timestamp", (double) ride.pickupEta),
                    "origin", ride.oAddr, "destination", ride.dAddr);
        }
        return o("header", "cancel_fee".equals(id) ? "Dispute a cancellation fee" : title(id == null ? "support" : id),
                "sub_header", "We will look into it and get back to you by email.", "action_button_title", "Submit",
                "go_to_ride_history_link_text", "Ride history", "ride_summary", summary,
                "execute_action", o("action_details_type", "ActionDetailsServer", "execute_action_parameters",
                        o("driver_phone_number", null, "support_email", "support@rides.example", "url", null)));
    }

    private JsonNode supportExecute(Ctx c) {
        Rider r = c.rider();
        Long rideId = l(c.body, "ride_id");
        Ride ride = rideId == null ? null : ownRide(r, rideId);
        String id = s(c.body, "action_id");
        state.supportRequests.add(r.id + ":" + id + ":" + rideId);
        if ("cancel_fee".equals(id) && ride != null && ride.cancelFeeCents > 0) {
            long fee = ride.cancelFeeCents;
            ride.cancelFeeCents = 0;
            r.creditCents += fee;
            record(r, "REFUND_CREDIT", c.now, -fee, -fee, 0, ride, "Cancellation fee refunded");
            return o("title", "Fee refunded", "body", BackendState.money(state.cities.get(ride.cityId), fee)
                            + " was added to your ride credit.", "confirmation_text", "Done",
                    "icon", "sc_action_response_checkmark_approved", "buttons", a(o("text", "Done")));
        }
        return o("title", "Request sent", "body", "Our support team will contact you at " + r.email + ".",
                "confirmation_text", "Done", "icon", "sc_action_response_checkmark", "buttons", a(o("text", "Done")));
    }

    // ------------------------------------------------------------------ ride model

    /** The ride's status now: forced, else searching for a few seconds, accepted, boarded, finished. */
    String status(Ride r, long now) {
        if (r.forcedStatus != null) return r.forcedStatus;
        if (r.asap && now < r.bookedAt + state.assignSeconds) return "SEARCHING_FOR_DRIVER";
        if (now < r.pickupEta) return "ACCEPTED";
        if (now < r.dropoffEta) return "BOARDED";
        return "FINISHED";
    }

    /** The ride under way or about to start (pickup window within 30 minutes), earliest first. */
    private Ride currentRide(Rider r, long now) {
        Ride best = null;
        for (Ride x : state.ridesOf(r.id)) {
            if (x.cancelled || "FINISHED".equals(status(x, now))) continue;
            if (x.forcedStatus == null && !x.asap && x.windowStart > now + 1800) continue;
            if (best == null || x.pickupEta < best.pickupEta) best = x;
        }
        return best;
    }

    private Long currentRideId(Ctx c) {
        Ride r = currentRide(c.rider(), c.now);
        if (r == null) throw fail("NoSuchRide", "There is no current ride.");
        return r.id;
    }

    private Ride feedbackRide(Rider r, long now) {
        Ride best = null;
        for (Ride x : state.ridesOf(r.id)) {
            if (x.cancelled || x.feedbackDone || !"FINISHED".equals(status(x, now)) || x.dropoffEta < now - 86400) continue;
            if (best == null || x.dropoffEta > best.dropoffEta) best = x;
        }
        return best;
    }

    private List<Ride> upcoming(Rider r, long now) {
        List<Ride> out = new ArrayList<>();
        for (Ride x : state.ridesOf(r.id)) if (!x.cancelled && !"FINISHED".equals(status(x, now))) out.add(x);
        out.sort(Comparator.comparingLong(x -> x.pickupEta));
        return out;
    }

    private Ride ownRide(Rider r, Long id) {
        Ride ride = id == null ? null : state.rides.get(id);
        if (ride == null || ride.riderId != r.id) throw fail("NoSuchRide", "There is no such ride.");
        return ride;
    }

    private ObjectNode rideInfo(Ride t, long now) {
        City city = state.cities.get(t.cityId);
        String st = t.id == 0 || !state.rides.containsKey(t.id) ? null : status(t, now);
        boolean assigned = st != null && !"SEARCHING_FOR_DRIVER".equals(st);
        double[] van = vanAt(t, now);
        String driver = DRIVERS[(int) (t.driverId % DRIVERS.length)];
        String[] name = driver.split(" ");
        ObjectNode info = o("rider_id", t.riderId, "n_passengers", t.passengers,
                "origin", visible(t.oLat, t.oLng, t.oAddr), "destination", visible(t.dLat, t.dLng, t.dAddr),
                "pickup", task(t.oLat, t.oLng, t.oAddr, t.pickupEta, city),
                "dropoff", task(t.dLat, t.dLng, t.dAddr, t.dropoffEta, city),
                "ride_cost", t.costCents, "ride_cost_str", BackendState.money(city, t.costCents),
                "ride_cost_description", t.passengers + (t.passengers == 1 ? " passenger" : " passengers"),
                "show_tipping", "FINISHED".equals(st) && t.tipCents == 0, "should_show_booking_confirmation", false,
                "pickup_start_ts", t.windowStart, "pickup_end_ts", t.windowEnd, "time_display_type", "PICKUP_ETA",
                "title", "SEARCHING_FOR_DRIVER".equals(st) ? "Finding your driver" : "Pickup at " + clock(t.cityId, t.pickupEta),
                "duration", ((t.dropoffEta - t.pickupEta + 59) / 60) + " min", "seconds_to_no_show", 180,
                "cancel_ride_button_text", "Cancel ride", "board_ride_button_text", "I'm on board",
                "pickup_short_description", t.oAddr.split(",")[0], "legs_preview", a());
        if (assigned) {
            info.put("driver_id", t.driverId);
            info.put("van_id", t.vanId);
            info.set("driver_info", o("driver_id", t.driverId, "name", o("first_name", name[0], "last_name", name[1]),
                    "image_link", null, "contact", o("phone", String.format(Locale.US, "+1555019%04d", t.driverId % 10000))));
            info.set("van_info", o("van_id", t.vanId, "current_location", o("lat", van[0], "lng", van[1], "bearing", 0.0),
                    "plate_number", "SV" + t.vanId, "plate_number_str", "SV " + t.vanId,
                    "van_model", VANS[(int) (t.vanId % VANS.length)], "van_description_second", "White", "photo_url", null,
                    "qr_code", qrCode(t)));
        }
        return info;
    }

    private ObjectNode task(double lat, double lng, String addr, long eta, City city) {
        return o("location", visible(lat, lng, addr), "eta_ts", (int) eta, "internal_eta_ts", eta,
                "eta_description", clock(city == null ? 0 : city.id, eta), "walking_distance", 0);
    }

    /** Where the vehicle is: driving from the depot to the pickup, then to the drop-off. */
    private double[] vanAt(Ride r, long now) {
        City city = state.cities.get(r.cityId);
        double[] depot = depot(city, new double[]{r.oLat, r.oLng});
        String st = state.rides.containsKey(r.id) ? status(r, now) : "ACCEPTED";
        if ("BOARDED".equals(st)) {
            double f = (double) (now - r.pickupEta) / Math.max(1, r.dropoffEta - r.pickupEta);
            return new double[]{r.oLat + (r.dLat - r.oLat) * f, r.oLng + (r.dLng - r.oLng) * f};
        }
        if ("FINISHED".equals(st)) return new double[]{r.dLat, r.dLng};
        if ("ACCEPTED".equals(st)) {
            long start = Math.max(r.bookedAt + state.assignSeconds, r.pickupEta - 900);
            double f = Math.min(1, Math.max(0, (double) (now - start) / Math.max(1, r.pickupEta - start)));
            return new double[]{depot[0] + (r.oLat - depot[0]) * f, depot[1] + (r.oLng - depot[1]) * f};
        }
        return depot;
    }

    private static double[] depot(City city, double[] near) {
        double[] best = {city.lat, city.lng};
        double bestD = Double.MAX_VALUE;
        for (Place p : city.places) {
            double d = BackendState.meters(near[0], near[1], p.lat, p.lng);
            if ("station".equals(p.type) && d < bestD) { bestD = d; best = new double[]{p.lat, p.lng}; }
        }
        return best;
    }

    /** Seconds for the nearest vehicle to reach the pickup, plus a minute per ride under way in the city. */
    private long approachSeconds(City city, double[] from, long now) {
        double[] d = depot(city, from);
        long busy = 0;
        for (Ride x : state.rides.values()) {
            if (x.cityId == city.id && !x.cancelled && !"FINISHED".equals(status(x, now)) && x.pickupEta < now + 3600) busy++;
        }
        return Math.min(1800, Math.max(180, roadSeconds(BackendState.meters(d[0], d[1], from[0], from[1]))) + 60 * busy);
    }

    /** Driving time at 30 km/h over a road 1.3 times the straight line. */
    private static long roadSeconds(double meters) {
        return Math.round(meters * 1.3 / 8.33);
    }

    /** Fare in cents: 2.50 plus 1.50 a road km, half again per extra passenger, 1.8 times for a private ride. */
    static long price(double meters, int passengers, boolean priv) {
        double fare = (250 + 150 * meters * 1.3 / 1000) * (1 + 0.5 * (passengers - 1));
        if (priv) fare *= 1.8;
        return Math.round(fare / 5) * 5;
    }

    private static int passengers(JsonNode sd) {
        Long n = l(sd, "n_passengers");
        return n != null && n > 0 ? n.intValue() : countPlusOnes(at(sd, "plus_one_types"), 1);
    }

    /** Passengers counted from plus-one types (items, ids 10 and up, do not count). */
    private static int countPlusOnes(JsonNode list, int fallback) {
        if (list == null || !list.isArray() || list.size() == 0) return fallback;
        int n = 0;
        for (JsonNode p : list) {
            Long id = l(p, "id");
            if (id == null || id < 10) n += (int) Math.max(0, l(p, "current_passengers_count") == null ? 0 : l(p, "current_passengers_count"));
        }
        return Math.max(1, n);
    }

    /** Pickup window starts of a series: one, 5 daily, 4 weekly, or the chosen weekdays of 2 weeks. */
    private static List<Long> occurrences(String type, long start, JsonNode days, City city) {
        List<Long> out = new ArrayList<>();
        if ("D".equals(type)) for (int i = 0; i < 5; i++) out.add(start + i * 86400L);
        else if ("W".equals(type)) for (int i = 0; i < 4; i++) out.add(start + i * 7 * 86400L);
        else if ("CD".equals(type) && days != null && days.size() > 0) {
            for (int i = 0; i < 14; i++) {
                long t = start + i * 86400L;
                java.time.DayOfWeek dow = ZonedDateTime.ofInstant(Instant.ofEpochSecond(t), city.zone).getDayOfWeek();
                for (JsonNode d : days) {
                    String x = d.asText().trim().toUpperCase(Locale.ROOT);
                    if (x.equals(String.valueOf(dow.getValue())) || x.length() >= 2 && dow.name().startsWith(x.substring(0, Math.min(3, x.length())))) {
                        out.add(t);
                        break;
                    }
                }
            }
        }
        if (out.isEmpty()) out.add(start);
        return out;
    }

    private String clock(long cityId, long epochSeconds) {
        City city = state.cities.get(cityId);
        ZonedDateTime t = ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), city == null ? java.time.ZoneOffset.UTC : city.zone);
        String hm = String.format(Locale.US, "%d:%02d", t.getHour(), t.getMinute());
        LocalDate today = Instant.ofEpochSecond(state.now()).atZone(t.getZone()).toLocalDate();
        return t.toLocalDate().equals(today) ? hm : t.getDayOfWeek().name().substring(0, 1)
                + t.getDayOfWeek().name().substring(1, 3).toLowerCase(Locale.ROOT) + " " + hm;
    }

    private static String cur(City c) {
        return c == null ? "$" : c.currency;
    }

    private static String title(String key) {
        String t = key.replace('_', ' ').replace('-', ' ');
        return t.isEmpty() ? t : Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }

    private static String firstNonNull(String... values) {
        for (String v : values) if (v != null && !v.isBlank()) return v;
        return null;
    }

    private static long parseLong(String s, long def) {
        try {
            return s == null ? def : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
