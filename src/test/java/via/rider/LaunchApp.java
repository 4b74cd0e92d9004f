/*
 * Runs the whole app on the JVM. start writes the server preference, installs a proxy Maps creator
 * and a route for Stripe's host, then brings up the lazily created Application. It grants
 * permissions and network, saves credentials when given, launches the launcher activity and
 * follows up to five activity starts. State that must outlive single tests sits in statics: the
 * shared RiderBackend and StripeApi servers, the list of opened screens and the last StandInMap.
 * Other tests call start, runFor, until, visibleTexts, and between tests closeTheScreens or
 * endTheProcess, so each test begins like a fresh process.
 */
package via.rider;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.startup.InitializationProvider;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate;
import com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate;
import com.google.android.gms.maps.internal.zzcc;
import com.google.android.gms.maps.internal.zzf;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import backend.BackendState;
import backend.RiderBackend;
import backend.StripeApi;
import kotlin.Lazy;
import kotlin.LazyKt;
import via.rider.features.common.repository.OriginDestinationRepository;
import via.rider.repository.RideScheduleRepository;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.statemachine.TripStateMachine;

/**
 * The app's start: launches the manifest's launcher activity under Robolectric with the real
 * Application class, against the backend stand-in, follows the screens it opens, then prints the
 * visible texts of the screen it ends on and writes its screenshot to target/launch/screen.png.
 * Run: mvn -B test -Dtest=LaunchApp (add -Dlaunch.signedIn=true to start as a signed-in rider,
 * -Dlaunch.log=true for the app's log).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        RiderBackend backend = backend();
        try {
            Activity screen;
            // Boolean.getBoolean reads a JVM system property, so only -Dlaunch.signedIn=true
            // selects this branch; any other value, or none, means false.
            if (Boolean.getBoolean("launch.signedIn")) {
                // As after an earlier sign-in through the stand-in: a rider with a session.
                BackendState.Rider rider = backend.state().addRider("+15550100100", "Demo", "Rider", "demo.rider@example.test");
                screen = start(backend, rider.id, backend.state().openSession(rider));
            } else {
                screen = start(backend, null, null);
            }
            // The texts and the screenshot both come from the screen that start returned, not from
            // any screen opened later.
            List<String> texts = visibleTexts(screen);
            System.out.println("Screen: " + screen.getClass().getName());
            texts.forEach(t -> System.out.println("  " + t));
            File png = screenshot(screen, new File("target/launch/screen.png"));
            System.out.println("Screenshot: " + png.getAbsolutePath());
            // Checked last, so the printed texts and the PNG exist even when this check fails.
            if (texts.isEmpty()) throw new AssertionError("the first screen shows no text");
        } finally {
            backend.stop();
        }
    }

    /**
     * Static, so it survives from test to test in one JVM; it is assigned only inside the
     * synchronized backend().
     */
    private static RiderBackend backend;

    /**
     * The backend stand-in of this JVM, started on first use: the app keeps its server setting in
     * singletons that outlive a Robolectric test, so every test of a JVM talks to the same one.
     */
    public static synchronized RiderBackend backend() throws Exception {
        // synchronized makes concurrent first calls start one server, not two.
        if (backend == null) backend = RiderBackend.start();
        return backend;
    }

    /**
     * Points the app's server setting at the stand-in (stored before the Application starts, as on a
     * device where it was set earlier; the class runs with a lazily created Application), routes
     * Stripe's API host to its stand-in, stores the rider's session token as a previous sign-in
     * would (when given), and launches the
     * launcher activity; returns the activity the start ends on.
     */
    public static Activity start(RiderBackend backend, Long riderId, String sessionToken) throws Exception {
        // Only activities launched from here on are later closed by closeTheScreens; earlier
        // entries are dropped, not closed.
        opened.clear();
        // Must run before getApplication below: under the lazy Application that call creates the
        // app, which then finds the setting already on disk.
        storeServerSetting(backend.baseUrl());
        // Refills the Maps creator on every start; the creator keeps no state of its own, so
        // repeating this is harmless.
        installMap();
        routeStripe(backend);
        // The first access creates the Application under LazyApplication, so its start sees
        // everything set up above.
        ViaRiderApplication app = (ViaRiderApplication) RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("launch.log")) {
            // ShadowLog.stream sends the android.util.Log output that Robolectric captures to
            // stdout.
            ShadowLog.stream = System.out;
            via.rider.infra.logging.ViaLogger.enableLogcatLogging();
        }
        // The manifest's androidx.startup provider, which Android creates with the app and
        // Robolectric does not (process lifecycle, emoji).
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // The rider allows location, as asked at the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // The device is online: its network reaches the internet.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A fresh capabilities object holding only NET_CAPABILITY_INTERNET is attached to the
        // active network, and a connectivity check reads it as online.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // Without a token, riderId is ignored and the app starts signed out.
        if (sessionToken != null) {
            // Saved through the app's own repository before the launch, so the first screen
            // already finds the rider signed in.
            RepositoriesContainer.getInstance().getCredentialsRepository().saveCredentials(riderId, sessionToken);
        }
        // The manifest's launcher activity; its intent names an explicit component, which
        // launchActivity needs.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = launchActivity(launch);
        // At most five hops, each giving the app eight seconds to start its next activity.
        // Example: the launcher starts a splash, the splash starts the map, then a wait that
        // returns null ends the loop with the map as current.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = runFor(Duration.ofSeconds(8));
            // No start, or an intent with no explicit component that cannot be launched by class
            // name, ends the chain on the current screen.
            if (next == null || next.getComponent() == null) break;
            current = launchActivity(next);
        }
        return current;
    }

    /** The screens opened since the last start, the last one on top. */
    private static final List<Activity> opened = new ArrayList<>();

    /**
     * The app's process ends, as it does not between Robolectric's tests (each a new Application in the same JVM): the
     * rider leaves the app ({@link #closeTheScreens}), and the app's lazily built singletons (the trip state machine,
     * whose handlers hold the parts of the app that built it, the trip's ends and its time) are built again by the
     * next test's app.
     */
    public static void endTheProcess() throws Exception {
        // Screens close first, so the work they leave queued runs against the old singletons
        // before those are reset.
        closeTheScreens();
        // Each listed class must keep its instance in a static field of type kotlin.Lazy; the
        // first such field is taken, and a class without one fails with NoSuchElementException.
        for (Class<?> singleton : List.of(TripStateMachine.class, OriginDestinationRepository.class, RideScheduleRepository.class)) {
            Field holder = Arrays.stream(singleton.getDeclaredFields()).filter(f -> f.getType() == Lazy.class).findFirst().orElseThrow();
            holder.setAccessible(true);
            // The private no-argument constructor is what the next access to the singleton will
            // run.
            Constructor<?> make = singleton.getDeclaredConstructor();
            make.setAccessible(true);
            // A fresh, unevaluated lazy from LazyKt.lazy is the template whose state gets copied
            // into the holder's Lazy.
            Lazy<?> unbuilt = LazyKt.lazy(() -> {
                try {
                    return make.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            // The holder field itself is left alone; the two fields of its Lazy object are
            // overwritten with the template's, so that object reports itself unbuilt and builds
            // anew on next access. This requires the holder's Lazy to be of the same class
            // LazyKt.lazy returns, or getDeclaredField or set fails.
            for (String part : List.of("initializer", "_value")) {
                Field field = unbuilt.getClass().getDeclaredField(part);
                field.setAccessible(true);
                // holder.get(null) reads the static field's current Lazy object.
                field.set(holder.get(null), field.get(unbuilt));
            }
        }
    }

    /**
     * The rider leaves the app: the screens opened since the start close, and the main thread runs what they queued.
     * Else what they had under way (an address lookup answering later) would reach the next test's screens through the
     * app's singletons, and Robolectric would drop the callback that Compose's UI dispatcher, one per JVM, had queued,
     * so no screen of a later test would follow the app's state.
     */
    public static void closeTheScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Newest first, the way screens on a back stack close.
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity screen = opened.get(i);
            // Skipped when its onDestroy has already run, so no screen is destroyed twice.
            if (screen.isDestroyed()) continue;
            // finish comes first so isFinishing is true during the lifecycle calls, which then run
            // onPause, onStop and onDestroy in the order a device uses.
            screen.finish();
            instrumentation.callActivityOnPause(screen);
            instrumentation.callActivityOnStop(screen);
            instrumentation.callActivityOnDestroy(screen);
        }
        opened.clear();
        // Idling the main looper runs the tasks those callbacks posted before the next test's
        // screens exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One server per JVM, because URL.setURLStreamHandlerFactory can be set only once per JVM and
     * the installed handler keeps using this server.
     */
    private static StripeApi stripe;

    /**
     * Routes the device's HTTPS connections for Stripe's API host, and only those, to the Stripe
     * stand-in (started on first use, one a JVM as the URL handlers are), and tells the backend
     * stand-in where it reads the methods made there. The SDK gets an {@link HttpsURLConnection}
     * carried over a plain local connection; every other host keeps the JDK's own handler.
     */
    static synchronized void routeStripe(RiderBackend backend) throws Exception {
        // First call only: a second setURLStreamHandlerFactory would throw an Error.
        if (stripe == null) {
            stripe = StripeApi.start();
            URL jdkHttps = new URL("https://" + StripeApi.HOST + "/"); // made before the factory: holds the JDK's handler
            // Returning null for other protocols leaves them on the JDK's built-in handlers; only
            // https goes through this handler.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return openConnection(url, null);
                }

                @Override
                protected URLConnection openConnection(URL url, java.net.Proxy proxy) throws IOException {
                    // The host is compared without case. The path and query after the leading
                    // slash are appended to baseUrl, which therefore has to end with a slash:
                    // /a/b?c=d becomes baseUrl plus a/b?c=d.
                    if (StripeApi.HOST.equalsIgnoreCase(url.getHost())) return new StripeConnection(url, new URL(stripe.baseUrl() + url.getFile().substring(1)));
                    // Because the context URL carries the JDK's handler, opening this URL does not
                    // come back through this factory, which would recurse.
                    URL jdk = new URL(jdkHttps, url.toExternalForm()); // inherits the JDK's handler from its context
                    return proxy == null ? jdk.openConnection() : jdk.openConnection(proxy);
                }
            });
        }
        // Called on every start, so the backend learns the StripeApi server even when an earlier
        // test installed the route.
        backend.useStripe(stripe);
    }

    /** An HTTPS connection to Stripe's API host, carried over a plain connection to the stand-in. */
    private static final class StripeConnection extends HttpsURLConnection {
        /**
         * A plain HTTP connection that does the real work; every call overridden below is
         * forwarded to it.
         */
        private final HttpURLConnection local;

        StripeConnection(URL url, URL standIn) throws IOException {
            // super(url) keeps the Stripe URL as this connection's URL, so the SDK sees the host
            // it asked for.
            super(url);
            local = (HttpURLConnection) standIn.openConnection();
        }

        /**
         * Methods not overridden here, such as setFixedLengthStreamingMode, act on this wrapper
         * only and never reach the local connection. Helpers like getHeaderFieldInt still work,
         * because the base class builds them on getHeaderField.
         */
        @Override public void connect() throws IOException { local.connect(); }
        @Override public void disconnect() { local.disconnect(); }
        /**
         * The local hop involves no proxy.
         */
        @Override public boolean usingProxy() { return false; }
        @Override public void setRequestMethod(String method) throws ProtocolException { local.setRequestMethod(method); }
        @Override public String getRequestMethod() { return local.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { local.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { local.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return local.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return local.getRequestProperties(); }
        @Override public void setDoOutput(boolean doOutput) { local.setDoOutput(doOutput); }
        @Override public boolean getDoOutput() { return local.getDoOutput(); }
        @Override public void setUseCaches(boolean useCaches) { local.setUseCaches(useCaches); }
        @Override public boolean getUseCaches() { return local.getUseCaches(); }
        @Override public void setConnectTimeout(int timeout) { local.setConnectTimeout(timeout); }
        @Override public int getConnectTimeout() { return local.getConnectTimeout(); }
        @Override public void setReadTimeout(int timeout) { local.setReadTimeout(timeout); }
        @Override public int getReadTimeout() { return local.getReadTimeout(); }
        @Override public OutputStream getOutputStream() throws IOException { return local.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return local.getInputStream(); }
        @Override public InputStream getErrorStream() { return local.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return local.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return local.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return local.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return local.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return local.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return local.getHeaderFields(); }
        @Override public String getContentType() { return local.getContentType(); }
        // No TLS runs over the local connection: no cipher suite, no certificates.
        @Override public String getCipherSuite() { return null; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        /**
         * A caller that demands the peer's certificates gets the same exception as for an
         * unverified TLS peer.
         */
        @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
            throw new SSLPeerUnverifiedException("no TLS over the local connection to the stand-in");
        }
    }

    /** Writes the server setting into the default preferences file of the app's data directory. */
    static void storeServerSetting(String url) throws Exception {
        // Must equal the application's package name, since both the data directory and the default
        // preferences file are named after it.
        String packageName = "ridewithvia.RMVOnDemand";
        // createIfNotExists makes the package's data directory under Robolectric's temp directory
        // on first use.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(packageName + "-dataDir")
                .resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The default SharedPreferences file is named after the package plus _preferences; the
        // whole file is rewritten, so any other value stored there is lost.
        Files.writeString(prefs.resolve(packageName + "_preferences.xml"),
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                        + "    <string name=\"pref_custom_server_base_url\">" + url + "</string>\n</map>\n");
    }

    /**
     * Runs the main looper and the app's background work for a while; the next activity started, if any.
     * A loaded machine gets as many looper steps as an idle one (one per 150 ms of the time), however long they take.
     */
    public static Intent runFor(Duration time) throws InterruptedException {
        // Two limits, a step count of time/150 and a wall-clock end, and the loop keeps going
        // until both are met. Example: eight seconds give at least 53 steps, and on a fast machine
        // stepping continues until eight real seconds have passed.
        long end = System.currentTimeMillis() + time.toMillis();
        Intent started = null;
        for (long step = 0; step < time.toMillis() / 150 || System.currentTimeMillis() < end; step++) {
            // Each step advances the looper's clock by 100 ms and runs what falls due, so 53 steps
            // move app time forward at least 5.3 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes the intent off the shadow's queue, so each start is
            // returned once, and the first start ends the wait at once.
            started = shadowOf(ViaRiderApplication.getInstance()).getNextStartedActivity();
            if (started != null) return started;
            // The real sleep gives the app's background threads and the backend servers time to
            // answer.
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the app until the condition (read under the stand-in's lock) holds; whether it did within the time. */
    public static boolean until(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The same stepping rule as runFor. Example: 2000 ms give at least 13 steps and last until
        // two real seconds have passed.
        for (long step = 0; step < millis / 150 || System.currentTimeMillis() < end; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Holding the state object's monitor keeps the check from interleaving with other code
            // that locks the same object while changing it.
            synchronized (backend().state()) {
                if (condition.getAsBoolean()) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static Activity launchActivity(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; the activity class is loaded by that name.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so a screen whose creation throws is still in the list that
        // closeTheScreens walks.
        opened.add(controller.get());
        // setup runs create, start, post-create and resume and makes the window visible, so the
        // screen can be read and drawn right afterwards.
        return controller.setup().get();
    }

    /** The texts shown on the screen: text views that are shown, and the texts of Compose content. */
    public static List<String> visibleTexts(Activity activity) {
        // Depth-first, parent before children, so texts come out in view-tree order.
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible or not attached, so a
        // hidden subtree is skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        // A Compose host: every semantics node is searched, and a node's Text property may hold
        // several strings, which are all added.
        if (view instanceof ViewRootForTest) {
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(
                    ((ViewRootForTest) view).getSemanticsOwner(), true, true)) {
                List<AnnotatedString> nodeTexts = SemanticsConfigurationKt.getOrNull(
                        node.getConfig(), SemanticsProperties.INSTANCE.getText());
                if (nodeTexts != null) nodeTexts.forEach(t -> texts.add(t.getText()));
            }
        }
        // Compose hosts are ViewGroups too, so Android views placed inside them are still visited.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a root that has not been laid out
        // yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Draws real pixels only because this class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality value is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The stand-in map of the last map screen started (see {@link StandInMap}). */
    public static StandInMap map;

    /**
     * Installs the stand-in for Google Maps as the Maps SDK's creator, where a device's Play
     * services would load theirs: each map fragment or map view then gets a {@link StandInMap},
     * and camera updates and icons are plain values.
     */
    public static void installMap() throws Exception {
        // The proxies are made in the Maps SDK's class loader so they implement the SDK's own
        // interface classes.
        ClassLoader loader = GoogleMap.class.getClassLoader();
        // The creator dispatches on the method name; any method not listed returns null.
        InvocationHandler creator = (proxy, method, args) -> {
            // equals, hashCode and toString of the proxy are answered by objectMethod.
            if (method.getDeclaringClass() == Object.class) return objectMethod(proxy, method, args);
            switch (method.getName()) {
                case "zzd": return 1; // the renderer's version: no native code to load
                // Each factory call returns a wrapped camera-change function built by
                // StandInMap.cameraUpdate.
                case "zze": return Proxy.newProxyInstance(loader, new Class<?>[]{ICameraUpdateFactoryDelegate.class}, StandInMap::cameraUpdate);
                // Every icon request returns a wrapped string of the method's name and its
                // arguments; for example, a method m called with 7 gives "m[7]".
                case "zzj": return Proxy.newProxyInstance(loader, new Class<?>[]{zzk.class},
                        (icons, m, a) -> m.getDeclaringClass() == Object.class ? objectMethod(icons, m, a)
                                : ObjectWrapper.wrap(m.getName() + Arrays.toString(a)));
                // A new StandInMap for each fragment or view, so each screen's map keeps its own
                // camera and listeners.
                case "zzf": return new StandInMap().delegate(IMapFragmentDelegate.class);
                case "zzg": return new StandInMap().delegate(IMapViewDelegate.class);
                // Street View: a panorama view that stays empty (its panorama is never ready)
                case "zzh": return new StandInMap().delegate(IStreetViewPanoramaFragmentDelegate.class);
                case "zzi": return new StandInMap().delegate(IStreetViewPanoramaViewDelegate.class);
                default: return null; // the renderer's settings
            }
        };
        // The creator goes into this private static field, hence setAccessible; the value set is a
        // proxy of zzf driven by the handler above.
        Field creatorField = zzcc.class.getDeclaredField("zzc");
        creatorField.setAccessible(true);
        creatorField.set(null, Proxy.newProxyInstance(loader, new Class<?>[]{zzf.class}, creator));
    }

    /**
     * Identity equality and identity hash, so each proxy equals only itself; toString names the
     * first interface the proxy implements.
     */
    static Object objectMethod(Object proxy, Method method, Object[] args) {
        return method.getName().equals("equals") ? proxy == args[0]
                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "stand-in " + proxy.getClass().getInterfaces()[0].getSimpleName();
    }

    /**
     * Stand-in for Google Maps, a host that is not rebuilt here: it draws through Play services,
     * which no machine here has. The map keeps the camera position it is moved to, projects with
     * Web Mercator over the screen, hands back plain handles for markers, shapes and settings (each
     * keeps the last value of each type it is given), and calls the screen's callbacks as a map
     * would: the map's ready callback, map loaded, and the camera's move-started, move and idle
     * listeners after each move. Nothing is drawn. {@link #drag} plays the rider's drag of the map.
     */
    public static final class StandInMap implements InvocationHandler {
        /**
         * Callbacks are posted here, so they run when a test idles the main looper, after the
         * calling code has returned.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        /**
         * Keyed by setter method name; a later call to the same setter replaces the listener, and
         * passing null clears it.
         */
        private final Map<String, Object> listeners = new HashMap<>();
        /**
         * Starts at latitude 0, longitude 0 with zoom 2; tilt and bearing are carried along but
         * projection never uses them.
         */
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        /**
         * The map's view, set by onCreateView or onCreate; once laid out, its size drives
         * projection.
         */
        private View view;
        /**
         * A proxy of IGoogleMapDelegate with this map as its handler, handed to every getMapAsync
         * callback.
         */
        private Object googleMapDelegate;

        /** The fragment's or view's delegate, which hands this map to the getMapAsync callbacks. */
        Object delegate(Class<?> type) {
            // Only map fragments and views register, so a later Street View delegate does not
            // replace LaunchApp.map.
            if (type == IMapFragmentDelegate.class || type == IMapViewDelegate.class) LaunchApp.map = this;
            ClassLoader loader = type.getClassLoader();
            googleMapDelegate = Proxy.newProxyInstance(loader, new Class<?>[]{IGoogleMapDelegate.class}, this);
            // The returned proxy answers the fragment's or view's lifecycle calls; any method not
            // listed does nothing.
            return Proxy.newProxyInstance(loader, new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) return objectMethod(proxy, method, args);
                switch (method.getName()) {
                    case "onCreateView": // the fragment's view, made from its inflater
                        // args[0] is the wrapped LayoutInflater, whose context gives the
                        // FrameLayout the screen's context.
                        view = new FrameLayout(((LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0])).getContext());
                        return ObjectWrapper.wrap(view);
                    case "onInflate":
                        return null;
                    case "onCreate": // the map or panorama view's view, made with its first lifecycle call
                        // Fragments skip this, since their view came from onCreateView; map and
                        // panorama views get a FrameLayout on the application context.
                        if (type != IMapFragmentDelegate.class && type != IStreetViewPanoramaFragmentDelegate.class) view = new FrameLayout(ViaRiderApplication.getInstance());
                        return null;
                    case "getView": return ObjectWrapper.wrap(view);
                    case "getMap": return googleMapDelegate;
                    // Always reported ready.
                    case "isReady": return true;
                    case "getMapAsync":
                        // Posted rather than called, so the callback runs on a later looper turn;
                        // its zzb method receives the map delegate.
                        main.post(() -> call(args[0], "zzb", googleMapDelegate));
                        return null;
                    default: return null;
                }
            });
        }

        public CameraPosition camera() {
            return camera;
        }

        /** The rider drags the map until its centre is at the point, and lets go. */
        public void drag(double lat, double lng) {
            // Only the centre changes: zoom, tilt and bearing carry over, the reason is a gesture,
            // and no finish callback is run.
            move(c -> new CameraPosition(new LatLng(lat, lng), c.zoom, c.tilt, c.bearing),
                    GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE, null);
        }

        private void move(UnaryOperator<CameraPosition> update, int reason, Object callback) {
            // Everything runs in one posted task, in the order a map uses. The move-started
            // listener gets the reason before the camera changes. The camera is then updated, and
            // the change, move and idle listeners all see the new position. The finish callback
            // comes last, and call skips any listener that was never set.
            main.post(() -> {
                call(listeners.get("setOnCameraMoveStartedListener"), "zzb", reason);
                camera = update.apply(camera);
                call(listeners.get("setOnCameraChangeListener"), "zzb", camera);
                call(listeners.get("setOnCameraMoveListener"), "zzb");
                call(listeners.get("setOnCameraIdleListener"), "zzb");
                call(callback, "zzc"); // the animation's onFinish
            });
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) return objectMethod(proxy, method, args);
            String name = method.getName();
            // Any method whose name starts with setOn counts as a listener setter: the argument is
            // stored under the method's name and nothing is returned.
            if (name.startsWith("setOn")) {
                listeners.put(name, args[0]);
                // The map-loaded callback fires once, on the next looper turn after it is set.
                if (name.equals("setOnMapLoadedCallback")) main.post(() -> call(args[0], "zzb"));
                return null;
            }
            switch (name) {
                case "getCameraPosition": return camera;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    // args[0] is a wrapped function from cameraUpdate, and the last argument is
                    // passed as the finish callback; plain moves and animations alike apply at
                    // once, reported as a developer animation.
                    move((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) args[0]),
                            GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, args[args.length - 1]);
                    return null;
                case "getProjection":
                    // A new projection proxy on each call, but it reads the current camera at
                    // every use, so it follows later moves.
                    return Proxy.newProxyInstance(proxy.getClass().getClassLoader(), new Class<?>[]{IProjectionDelegate.class}, this::project);
                case "getMaxZoomLevel": return 21f;
                case "getMinZoomLevel": return 2f;
                // Every style is accepted.
                case "setMapStyle": return true;
                case "getMapAsync":
                    // Here the callback runs at once, unlike the fragment's posted getMapAsync.
                    call(args[0], "zzb", proxy);
                    return null;
                default:
            }
            // Methods starting with add (markers, shapes) and getUiSettings get a handle of their
            // declared return type, seeded from the options argument when there is one.
            if (name.startsWith("add") || name.equals("getUiSettings")) return handle(method.getReturnType(), args == null ? null : args[0]);
            // Any other method gets a default for its return type.
            return defaultValue(method.getReturnType());
        }

        /** Web Mercator over the map's view: the camera target at its centre. */
        private Object project(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) return objectMethod(proxy, method, args);
            // The size is read on every call, so a view laid out later is used from then on.
            int[] size = size();
            switch (method.getName()) {
                case "fromScreenLocation":
                    return fromScreen(camera, size, (Point) ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                case "getVisibleRegion":
                    // Near is the bottom edge and far the top; the bounds run from near-left as
                    // south-west to far-right as north-east. Bearing and tilt are ignored, so the
                    // region is always an upright rectangle.
                    LatLng nearLeft = fromScreen(camera, size, new Point(0, size[1])), nearRight = fromScreen(camera, size, new Point(size[0], size[1]));
                    LatLng farLeft = fromScreen(camera, size, new Point(0, 0)), farRight = fromScreen(camera, size, new Point(size[0], 0));
                    return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
                default: // toScreenLocation
                    // Example: the camera target itself maps to the view's centre, (w/2, h/2), and
                    // a point one world pixel east of it lands one pixel to the right.
                    double[] at = world((LatLng) args[0], camera.zoom), centre = world(camera.target, camera.zoom);
                    return ObjectWrapper.wrap(new Point((int) Math.round(at[0] - centre[0] + size[0] / 2.0),
                            (int) Math.round(at[1] - centre[1] + size[1] / 2.0)));
            }
        }

        private int[] size() {
            DisplayMetrics display = ViaRiderApplication.getInstance().getResources().getDisplayMetrics();
            // Falls back to the display size while the view is missing or has no width yet.
            return view != null && view.getWidth() > 0 ? new int[]{view.getWidth(), view.getHeight()}
                    : new int[]{display.widthPixels, display.heightPixels};
        }

        /** The point's pixel position on the world map at the zoom (256 dp tiles). */
        private static double[] world(LatLng point, float zoom) {
            // scale is the world map's width in pixels: 256 times density times 2^zoom. Example:
            // density 1 and zoom 0 give 256, and latitude 0, longitude 0 maps to (128, 128).
            double scale = 256 * ViaRiderApplication.getInstance().getResources().getDisplayMetrics().density * Math.pow(2, zoom);
            double sin = Math.sin(Math.toRadians(point.latitude));
            // x grows linearly with longitude; y is the Mercator ordinate, growing southward from
            // the top of the world map.
            return new double[]{(point.longitude + 180) / 360 * scale,
                    (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale};
        }

        private static LatLng fromScreen(CameraPosition camera, int[] size, Point point) {
            double scale = 256 * ViaRiderApplication.getInstance().getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
            double[] centre = world(camera.target, camera.zoom);
            // The screen point's offset from the view's centre is added to the camera target's
            // world position.
            double x = centre[0] + point.x - size[0] / 2.0, y = centre[1] + point.y - size[1] / 2.0;
            // Inverse Mercator: latitude = atan(sinh(π(1 − 2y/scale))), and longitude is the
            // linear inverse of world's x.
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
            return new LatLng(lat, x / scale * 360 - 180);
        }

        /** The camera updates of the factory: each is the change it makes to the camera. */
        static Object cameraUpdate(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) return objectMethod(proxy, method, args);
            UnaryOperator<CameraPosition> update;
            switch (method.getName()) {
                // Each update is a function of the camera at the moment the move task runs, so
                // relative updates such as zoomIn act on the camera as it is then.
                case "newCameraPosition": update = c -> (CameraPosition) args[0]; break;
                case "newLatLng": update = c -> new CameraPosition((LatLng) args[0], c.zoom, c.tilt, c.bearing); break;
                case "newLatLngZoom": update = c -> new CameraPosition((LatLng) args[0], (Float) args[1], c.tilt, c.bearing); break;
                case "newLatLngBounds":
                case "newLatLngBoundsWithSize": update = c -> {
                    LatLngBounds bounds = (LatLngBounds) args[0];
                    // Padding is always the last argument; the variant with an explicit size never
                    // reads its width and height and uses the map's own size.
                    int padding = (Integer) args[args.length - 1];
                    // Without a registered map, a 1080×1920 screen is assumed.
                    int[] size = map == null ? new int[]{1080, 1920} : map.size();
                    // Corners are taken at zoom 0. Dividing the padded screen by the pixel spans
                    // between them gives how far the view can enlarge the bounds. Example: density
                    // 1, 1080×1920, no padding, spans of 0.5 by 0.5 pixels give fit = min(2160,
                    // 3840) = 2160 and zoom = log2 2160 ≈ 11.1.
                    double[] ne = world(bounds.northeast, 0), sw = world(bounds.southwest, 0);
                    // 1e-9 avoids dividing by zero when the bounds are a single point or a flat
                    // line; the huge fit then hits the zoom cap of 21.
                    double fit = Math.min((size[0] - 2.0 * padding) / Math.max(ne[0] - sw[0], 1e-9),
                            (size[1] - 2.0 * padding) / Math.max(sw[1] - ne[1], 1e-9));
                    // max(fit, 1) keeps the zoom from dropping below 0 when the bounds are larger
                    // than the view at zoom 0.
                    return new CameraPosition(bounds.getCenter(), (float) Math.min(21, Math.log(Math.max(fit, 1)) / Math.log(2)), c.tilt, c.bearing);
                }; break;
                // zoomIn and zoomOut step by one level from the current zoom.
                case "zoomIn": update = c -> zoomed(c, c.zoom + 1); break;
                case "zoomOut": update = c -> zoomed(c, c.zoom - 1); break;
                case "zoomTo": update = c -> zoomed(c, (Float) args[0]); break;
                case "zoomBy":
                // The focus point of zoomByWithFocus is not read; the centre stays where it is.
                case "zoomByWithFocus": update = c -> zoomed(c, c.zoom + (Float) args[0]); break;
                default: // scrollBy: the centre moves by the pixels
                    // The new centre is the point dx, dy pixels away from the view's centre, using
                    // LaunchApp.map's size, so a map screen must have started. Example:
                    // scrollBy(100, 0) moves the centre 100 pixels east at the current zoom.
                    update = c -> new CameraPosition(fromScreen(c, map.size(), new Point(
                            (int) (map.size()[0] / 2 + (Float) args[0]), (int) (map.size()[1] / 2 + (Float) args[1]))), c.zoom, c.tilt, c.bearing);
            }
            // Wrapped so the SDK carries it like its own camera update, and invoke unwraps it for
            // move.
            return ObjectWrapper.wrap(update);
        }

        private static CameraPosition zoomed(CameraPosition camera, float zoom) {
            return new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
        }

        /** A plain handle of the given type: keeps the last value of each type that it is given. */
        private static Object handle(Class<?> type, Object options) {
            Map<Class<?>, Object> values = new HashMap<>();
            // Four getters are tried on the options object, and each value found is stored under
            // its boxed return type. Example: options holding a position store that LatLng, so the
            // handle's LatLng getter returns it before any setter is called.
            for (String getter : options == null ? List.<String>of() : List.of("getPosition", "getPoints", "isVisible", "getTitle")) {
                try {
                    Method read = options.getClass().getMethod(getter);
                    // Null values are not stored, so the type's default applies.
                    if (read.invoke(options) != null) values.put(boxed(read.getReturnType()), read.invoke(options));
                } catch (ReflectiveOperationException absent) {
                    // these options have no such value
                }
            }
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) return objectMethod(proxy, method, args);
                Class<?> result = method.getReturnType();
                // A one-argument boolean method whose argument has the handle's own type compares
                // identity, as an equality check between handles.
                if (args != null && args.length == 1 && result == boolean.class && type.isInstance(args[0])) return proxy == args[0];
                if (args != null && args.length == 1 && result == void.class) {
                    // A one-argument void method is taken as a setter and stores its argument by
                    // parameter type. Setters of one type share a slot: after two String setters,
                    // every String getter returns the second value.
                    values.put(boxed(method.getParameterTypes()[0]), args[0]);
                    return null;
                }
                // int results give the identity hash, so each handle has its own number.
                if (result == int.class) return System.identityHashCode(proxy);
                // Otherwise the last value of that type, or the default for that type.
                return values.getOrDefault(boxed(result), defaultValue(result));
            });
        }

        private static Class<?> boxed(Class<?> type) {
            // Only boolean, float and int are boxed, the primitive types defaultValue knows; every
            // other type is its own key.
            return type == boolean.class ? Boolean.class : type == float.class ? Float.class : type == int.class ? Integer.class : type;
        }

        private static Object defaultValue(Class<?> type) {
            return type == boolean.class ? Boolean.FALSE : type == float.class ? 0f : type == int.class ? 0
                    : type == String.class ? "stand-in" : null;
        }

        /** Calls the binder callback's method of that name that takes the arguments. */
        private static void call(Object callback, String name, Object... args) {
            // A listener that was never set is null and is skipped.
            if (callback == null) return;
            // The first public method with that name and argument count is invoked; when none
            // matches, nothing happens.
            for (Method method : callback.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        // setAccessible lets the call reach methods of callback classes that are
                        // not public.
                        method.setAccessible(true);
                        method.invoke(callback, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }
}
