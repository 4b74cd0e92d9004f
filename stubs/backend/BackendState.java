// Stand-in of the app's backend: the in-memory state it answers from (cities and their service
// areas, riders and sessions, verification codes, proposals, booked rides, payments, promo codes).
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the stand-in remembers. Tests seed it through the public methods (add a city, a rider, a
 * card, a promo code, fix the verification code, move the clock, force a ride status); the server
 * reads and changes it under its lock, one request at a time.
 */
public final class BackendState {

    /** A served city: a centre, an octagonal service area around it and a few named places. */
    public static final class City {
        public final long id;
        public final String name;
        public final double lat, lng;
        /** Half extent of the service area in degrees of latitude / longitude. */
        public final double spanLat, spanLng;
        public final ZoneId zone;
        public final String currency;
        public final List<String> subServices = new ArrayList<>();
        public final List<Place> places = new ArrayList<>();
        /** The city's single sign-on integration (its name), or null: riders then log in by phone only. */
        public String integration;
        /**
         * Whether riders here may also add a SEPA direct debit account, and whether they add their
         * methods on the provider's web page.
         */
        public boolean sepa, webPayments;

        City(long id, String name, double lat, double lng, double radiusKm, String zone, String currency) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.spanLat = radiusKm / 111.0;
            this.spanLng = radiusKm / (111.0 * Math.cos(Math.toRadians(lat)));
            this.zone = ZoneId.of(zone);
            this.currency = currency;
        }

        /** The service area: eight points around the centre, closed implicitly. */
        public List<double[]> polygon() {
            List<double[]> pts = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                double a = Math.PI / 8 + i * Math.PI / 4;
                pts.add(new double[]{lat + spanLat * Math.sin(a), lng + spanLng * Math.cos(a)});
            }
            return pts;
        }

        public boolean contains(double pLat, double pLng) {
            List<double[]> poly = polygon();
            boolean in = false;
            for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
                double[] a = poly.get(i), b = poly.get(j);
                if ((a[1] > pLng) != (b[1] > pLng)
                        && pLat < (b[0] - a[0]) * (pLng - a[1]) / (b[1] - a[1]) + a[0]) {
                    in = !in;
                }
            }
            return in;
        }
    }

    /** A named point of a city: a stop, a station or a point of interest. */
    public static final class Place {
        public final String uuid = UUID.randomUUID().toString();
        public final String name, type;
        public final double lat, lng;

        Place(String name, String type, double lat, double lng) {
            this.name = name;
            this.type = type;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static final class PaymentMethod {
        public long id;
        /** PaymentMethodType code: 0 card, 1 Google Pay, 3 PayPal, 4 voucher, ... */
        public int type;
        public String name, lastFour, holderFirst, holderLast, billingZip, email;
        /** CreditCardType code: 1 visa, 2 mastercard, 3 amex, ... */
        public int cardType;
    }

    public static final class Persona {
        public long id;
        public String type = "PERSONAL", email;
        public Long defaultPaymentMethodId;
        public boolean autoRefill;
    }

    public static final class Rider {
        public long id;
        public String phone, countryCode = "+1", isoCountry = "US";
        public String firstName, lastName, email, passwordHash;
        public boolean emailVerified = true, wav, subscribedToMailing;
        public long creditCents;
        public boolean autoRefill;
        public long cityId;
        public String referralCode;
        public final List<PaymentMethod> methods = new ArrayList<>();
        public final List<Persona> personas = new ArrayList<>();
        public long activePersonaId;
        public final Set<String> usedPromoCodes = new LinkedHashSet<>();
        /** The ids of the operator's concessions the rider holds. */
        public final Set<String> concessions = new LinkedHashSet<>();
        public final List<PaymentEvent> payments = new ArrayList<>();
        /** The pass the rider bought last (its id in passes) and when it ends (epoch seconds). */
        public long passId, passEnds;
        /** The rider's answers by consent type ("GRANTED" or "DENIED"); a type not answered yet is missing. */
        public final Map<String, String> consents = new LinkedHashMap<>();
        /** The third-party terms the rider accepted: agreement ids by proposal option id. */
        public final Map<String, Set<String>> acceptedAgreements = new LinkedHashMap<>();
        /** The transit tickets the rider added: their codes, each with how it was entered ("qr_scan", ...). */
        public final Map<String, String> tickets = new LinkedHashMap<>();

        public Persona activePersona() {
            for (Persona p : personas) if (p.id == activePersonaId) return p;
            return personas.isEmpty() ? null : personas.get(0);
        }

        public PaymentMethod defaultMethod() {
            Persona p = activePersona();
            if (p != null && p.defaultPaymentMethodId != null) {
                for (PaymentMethod m : methods) if (m.id == p.defaultPaymentMethodId) return m;
            }
            return methods.isEmpty() ? null : methods.get(0);
        }

        public PaymentMethod method(long id) {
            for (PaymentMethod m : methods) if (m.id == id) return m;
            return null;
        }
    }

    public static final class PaymentEvent {
        /** PaymentEventType name: RIDE, RIDE_CANCEL, BONUS, CREDIT_PURCHASE, REFUND, ... */
        public String type, description, cardFour, methodName;
        public double ts;
        public long amountCents, creditCents, directCents, balanceAfter;
        public Integer methodType;
        public Long rideId;
    }

    /** A trip the rider booked (one occurrence of a series), or the template a proposal offers. */
    public static final class Ride {
        public long id, seriesId, riderId, cityId, proposalId;
        /** The app's RideSupplier name of the offer (shared or private). */
        public String proposalUuid, supplier, timeslotMethod = "departure";
        public double oLat, oLng, dLat, dLng;
        public String oAddr, dAddr, travelReason, pickupNotes, dropoffNotes;
        public JsonNode plusOnes;
        public int passengers = 1;
        public boolean asap;
        /** Epoch seconds. */
        public long windowStart, windowEnd, pickupEta, dropoffEta, bookedAt;
        public long costCents, creditUsed, directCharged, cancelFeeCents, tipCents;
        public Long paymentMethodId;
        public boolean cancelled, feedbackDone;
        public Integer rating;
        /** A RideStatus name that overrides the one computed from the clock (for tests). */
        public String forcedStatus;
        public long driverId, vanId;

        Ride copy() {
            Ride r = new Ride();
            r.cityId = cityId; r.supplier = supplier; r.timeslotMethod = timeslotMethod;
            r.oLat = oLat; r.oLng = oLng; r.dLat = dLat; r.dLng = dLng; r.oAddr = oAddr; r.dAddr = dAddr;
            r.travelReason = travelReason; r.pickupNotes = pickupNotes; r.dropoffNotes = dropoffNotes; r.plusOnes = plusOnes; r.passengers = passengers; r.asap = asap;
            r.windowStart = windowStart; r.windowEnd = windowEnd; r.pickupEta = pickupEta;
            r.dropoffEta = dropoffEta; r.costCents = costCents; r.riderId = riderId;
            return r;
        }
    }

    public static final class Series {
        public long id, riderId;
        public String type = "OT";
        /** The series details as the rider sent them (origin, destination, passengers, ...). */
        public JsonNode details;
        public final List<Long> rideIds = new ArrayList<>();
    }

    public static final class Proposal {
        public String uuid;
        public long id, riderId;
        public long expiresAt;
        public Ride template;
        public String seriesType = "OT";
        public JsonNode seriesDetails;
        /** Pickup window starts of every occurrence the series would book. */
        public final List<Long> occurrences = new ArrayList<>();
    }

    // ---- state ----
    private Clock clock = Clock.systemUTC();
    private long offsetSeconds;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();
    private String fixedCode;

    public final Map<Long, City> cities = new LinkedHashMap<>();
    public final Map<Long, Rider> riders = new LinkedHashMap<>();
    public final Map<String, Long> sessions = new LinkedHashMap<>();
    public final Map<String, String> verificationCodes = new LinkedHashMap<>();
    /** Phones that passed verification and have no account yet, with when they did. */
    public final Map<String, Long> verifiedPhones = new LinkedHashMap<>();
    /** One-time codes the single sign-on page sent riders back to the app with, to the rider's id. */
    public final Map<String, Long> ssoCodes = new LinkedHashMap<>();
    public final Map<String, Long> promoCodes = new LinkedHashMap<>();
    public final Map<String, Proposal> proposals = new LinkedHashMap<>();
    public final Map<Long, Ride> rides = new LinkedHashMap<>();
    public final Map<Long, Series> series = new LinkedHashMap<>();
    public final List<String> supportRequests = new ArrayList<>();
    /** The emails password-reset instructions were sent to, in order. */
    public final List<String> passwordResets = new ArrayList<>();
    /** Whether riders may also log in with their email and password (the rider configuration says so). */
    public boolean loginByUsername;
    /** Whether the server checks the vehicle's code when a rider boards (else the app checks it). */
    public boolean qrServerValidation;
    /** Credit packs: id -> {amount to pay, amount granted} in cents. */
    public final Map<Long, long[]> creditPacks = new LinkedHashMap<>();
    /** Passes (subscriptions, ids apart from the packs'): id -> {price in cents, days it lasts}. */
    public final Map<Long, long[]> passes = new LinkedHashMap<>();
    /** The payment method types (PaymentMethodType codes) riders may add, with their names. */
    public final Map<Integer, String> methodTypes = new LinkedHashMap<>();
    /** The operator's concessions (id to name); while there are none, riders see only the wheelchair toggle. */
    public final Map<String, String> concessions = new LinkedHashMap<>();
    public int serviceStartHour = 0, serviceEndHour = 24;
    public int maxPassengers = 6, maxCards = 4, timeslotDays = 7;
    public long assignSeconds = 5;

    /** A state with two cities, three promo codes, three credit packs and two passes, and no riders. */
    public BackendState() {
        City a = addCity(1, "Mountain View", 37.4220, -122.0841, 9, "America/Los_Angeles", "$");
        City b = addCity(2, "New York", 40.7484, -73.9857, 8, "America/New_York", "$");
        for (City c : new City[]{a, b}) {
            c.subServices.add("on_demand");
            c.places.add(new Place("Central Station", "station", c.lat + 0.010, c.lng - 0.012));
            c.places.add(new Place("City Hall", "poi", c.lat - 0.006, c.lng + 0.004));
            c.places.add(new Place("General Hospital", "poi", c.lat + 0.021, c.lng + 0.018));
            c.places.add(new Place("Public Library", "poi", c.lat - 0.015, c.lng - 0.020));
            c.places.add(new Place("Park and Ride", "station", c.lat - 0.030, c.lng + 0.031));
        }
        promoCodes.put("WELCOME10", 1000L);
        promoCodes.put("RIDE5", 500L);
        promoCodes.put("FREERIDE", 1500L);
        creditPacks.put(1L, new long[]{2000, 2100});
        creditPacks.put(2L, new long[]{5000, 5500});
        creditPacks.put(3L, new long[]{10000, 11500});
        passes.put(11L, new long[]{1500, 7});
        passes.put(12L, new long[]{4900, 30});
        methodTypes.put(0, "Credit Card");
        methodTypes.put(1, "Google Pay");
        methodTypes.put(3, "PayPal");
    }

    // ---- test-facing API ----

    public synchronized City addCity(long id, String name, double lat, double lng, double radiusKm,
                                     String zone, String currency) {
        City c = new City(id, name, lat, lng, radiusKm, zone, currency);
        cities.put(id, c);
        return c;
    }

    /** Adds a rider with a personal persona and no payment method; returns it (id in {@code id}). */
    public synchronized Rider addRider(String phone, String firstName, String lastName, String email) {
        Rider r = new Rider();
        r.id = nextId();
        r.phone = normalizePhone(phone);
        if (r.phone.startsWith("+44")) { r.countryCode = "+44"; r.isoCountry = "GB"; }
        r.firstName = firstName;
        r.lastName = lastName;
        r.email = email;
        r.cityId = cities.isEmpty() ? 0 : cities.keySet().iterator().next();
        r.referralCode = (firstName == null ? "rider" : firstName.toLowerCase(Locale.ROOT)) + r.id;
        Persona p = new Persona();
        p.id = nextId();
        p.email = email;
        r.personas.add(p);
        r.activePersonaId = p.id;
        riders.put(r.id, r);
        return r;
    }

    /** Adds a card (PaymentMethodType 0) and makes it the default when it is the first method. */
    public synchronized PaymentMethod addCard(Rider r, String lastFour, int cardType) {
        PaymentMethod m = new PaymentMethod();
        m.id = nextId();
        m.type = 0;
        m.name = "Credit Card";
        m.lastFour = lastFour;
        m.cardType = cardType;
        m.holderFirst = r.firstName;
        m.holderLast = r.lastName;
        m.billingZip = "";
        r.methods.add(m);
        Persona p = r.activePersona();
        if (p != null && p.defaultPaymentMethodId == null) p.defaultPaymentMethodId = m.id;
        return m;
    }

    /** Opens a session for the rider (as a login would) and returns its token. */
    public synchronized String openSession(Rider r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, r.id);
        return token;
    }

    /** Every later verification start stores this code instead of a random one (null: random). */
    public synchronized void setFixedVerificationCode(String code) {
        fixedCode = code;
    }

    /** The code the last verification start stored for this phone, or null. */
    public synchronized String verificationCode(String phone) {
        return verificationCodes.get(normalizePhone(phone));
    }

    public synchronized void addPromoCode(String code, long creditCents) {
        promoCodes.put(code.toUpperCase(Locale.ROOT), creditCents);
    }

    /** Forces a ride's status (a RideStatus name), or null to compute it from the clock again. */
    public synchronized void setRideStatus(long rideId, String status) {
        Ride r = rides.get(rideId);
        if (r != null) r.forcedStatus = status;
    }

    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Moves the stand-in's time forward, so booked rides progress without waiting. */
    public synchronized void advanceTime(long seconds) {
        offsetSeconds += seconds;
    }

    /**
     * Books a series for the rider as the booking endpoint would, paid with the default method:
     * {@code count} shared rides from the city's first place to its second, the first half-hour
     * pickup window opening at {@code open} (epoch seconds), the next ones a day ("D") or a week
     * (other types) apart. Windows in the past give rides already finished.
     */
    public synchronized Series addSeries(Rider r, String type, int count, long open) {
        City c = cities.get(r.cityId);
        Place from = c.places.get(0), to = c.places.get(1);
        Series s = new Series();
        s.id = nextId();
        s.riderId = r.id;
        s.type = type;
        s.details = RiderBackend.o("origin", RiderBackend.o("latlng", RiderBackend.latLng(from.lat, from.lng),
                        "geocoded_addr", from.name + ", " + c.name),
                "destination", RiderBackend.o("latlng", RiderBackend.latLng(to.lat, to.lng), "geocoded_addr", to.name + ", " + c.name),
                "n_passengers", 1, "recurring_series_type", type);
        series.put(s.id, s);
        double m = meters(from.lat, from.lng, to.lat, to.lng);
        PaymentMethod method = r.defaultMethod();
        for (int i = 0; i < count; i++) {
            Ride ride = newRide(r, c, s);
            ride.windowStart = open + i * ("D".equals(type) ? 86400L : 7 * 86400L);
            ride.windowEnd = ride.windowStart + 1800;
            ride.pickupEta = ride.windowStart + 900;
            ride.dropoffEta = ride.pickupEta + Math.round(m * 1.3 / 8.33);
            ride.bookedAt = Math.min(now(), open - 86400);
            PaymentEvent e = new PaymentEvent();
            e.type = "RIDE";
            e.ts = ride.bookedAt + i;
            e.amountCents = e.directCents = ride.costCents;
            e.description = "Ride to " + ride.dAddr;
            e.rideId = ride.id;
            e.balanceAfter = r.creditCents;
            if (method != null) { e.methodType = method.type; e.methodName = method.name; e.cardFour = method.lastFour; }
            r.payments.add(e);
        }
        return s;
    }

    public synchronized Rider riderByPhone(String phone) {
        String p = normalizePhone(phone);
        for (Rider r : riders.values()) if (p.equals(r.phone)) return r;
        return null;
    }

    public synchronized List<Ride> ridesOf(long riderId) {
        List<Ride> out = new ArrayList<>();
        for (Ride r : rides.values()) if (r.riderId == riderId) out.add(r);
        return out;
    }

    /**
     * Books an ASAP ride for the rider as the booking endpoint would, paid with its default method:
     * a shared ride from the city's first place to its second, the vehicle at the pickup
     * {@code pickupIn} seconds from now; it searches for a driver for assignSeconds, then is accepted.
     */
    public synchronized Ride addRide(Rider r, long pickupIn) {
        City c = cities.get(r.cityId);
        Place from = c.places.get(0), to = c.places.get(1);
        Series s = new Series();
        s.id = nextId();
        s.riderId = r.id;
        series.put(s.id, s);
        Ride ride = newRide(r, c, s);
        ride.asap = true;
        ride.bookedAt = now();
        ride.pickupEta = ride.bookedAt + pickupIn;
        ride.windowStart = ride.pickupEta - 300;
        ride.windowEnd = ride.pickupEta + 300;
        double m = meters(from.lat, from.lng, to.lat, to.lng);
        ride.dropoffEta = ride.pickupEta + Math.round(m * 1.3 / 8.33);
        return ride;
    }

    /**
     * A ride of the series from the city's first place to its second, priced for one passenger and
     * paid with the rider's default method, with its driver and van; the caller sets its times.
     */
    private Ride newRide(Rider r, City c, Series s) {
        Place from = c.places.get(0), to = c.places.get(1);
        Ride ride = new Ride();
        ride.id = nextId();
        ride.seriesId = s.id;
        ride.riderId = r.id;
        ride.cityId = c.id;
        ride.proposalId = nextId();
        ride.supplier = "VIA";
        ride.oLat = from.lat; ride.oLng = from.lng; ride.oAddr = from.name + ", " + c.name;
        ride.dLat = to.lat; ride.dLng = to.lng; ride.dAddr = to.name + ", " + c.name;
        ride.costCents = RiderBackend.price(meters(from.lat, from.lng, to.lat, to.lng), 1, false);
        ride.directCharged = ride.costCents;
        PaymentMethod method = r.defaultMethod();
        ride.paymentMethodId = method == null ? null : method.id;
        ride.driverId = 500 + ride.id % 5;
        ride.vanId = 700 + ride.id % 9;
        rides.put(ride.id, ride);
        s.rideIds.add(ride.id);
        return ride;
    }

    // ---- helpers used by the server ----

    public long now() {
        return clock.millis() / 1000 + offsetSeconds;
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    String newCode(String phone, int digits) {
        String code = fixedCode;
        if (code == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < Math.max(4, Math.min(8, digits)); i++) sb.append(random.nextInt(10));
            code = sb.toString();
        }
        verificationCodes.put(normalizePhone(phone), code);
        return code;
    }

    Rider riderForSession(Long id, String token) {
        if (id == null || token == null) return null;
        Long owner = sessions.get(token);
        return owner != null && owner.equals(id) ? riders.get(id) : null;
    }

    City cityAt(double lat, double lng) {
        for (City c : cities.values()) if (c.contains(lat, lng)) return c;
        return null;
    }

    /** The nearest named place within 400 m, or null. */
    Place placeNear(City c, double lat, double lng) {
        Place best = null;
        double bestD = 400;
        if (c != null) {
            for (Place p : c.places) {
                double d = meters(lat, lng, p.lat, p.lng);
                if (d < bestD) { bestD = d; best = p; }
            }
        }
        return best;
    }

    private static final String[] STREETS = {"Oak", "Maple", "Pine", "Cedar", "Elm", "Lake", "Hill", "Park", "Main", "Market"};

    /** A readable address for a point: a nearby place, else a house on a street of the city's grid. */
    public String addressOf(double lat, double lng) {
        City c = cityAt(lat, lng);
        Place p = placeNear(c, lat, lng);
        if (p != null) return p.name + ", " + c.name;
        int number = 1 + (int) Math.abs(Math.round(lng * 10000)) % 400 * 2;
        String street = STREETS[(int) (Math.abs(Math.round(lat * 1000)) % STREETS.length)];
        return number + " " + street + " Street" + (c == null ? "" : ", " + c.name);
    }

    boolean inServiceHours(City c, long epochSeconds) {
        int h = ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), c.zone).getHour();
        return h >= serviceStartHour && h < serviceEndHour;
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Digits only, with a leading + kept (so "+1 555-010-0100" and "+15550100100" match). */
    static String normalizePhone(String phone) {
        if (phone == null) return "";
        String digits = phone.replaceAll("[^0-9]", "");
        return phone.trim().startsWith("+") ? "+" + digits : digits;
    }

    static String money(City c, long cents) {
        return String.format(Locale.US, "%s%s%d.%02d", cents < 0 ? "-" : "", c == null ? "$" : c.currency,
                Math.abs(cents) / 100, Math.abs(cents) % 100);
    }
}
