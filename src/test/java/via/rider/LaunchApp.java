package via.rider;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.startup.InitializationProvider;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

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

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendState;
import backend.RiderBackend;
import via.rider.repository.repository.RepositoriesContainer;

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
            if (Boolean.getBoolean("launch.signedIn")) {
                // As after an earlier sign-in through the stand-in: a rider with a session.
                BackendState.Rider rider = backend.state().addRider("+15550100100", "Demo", "Rider", "demo.rider@example.test");
                screen = start(backend, rider.id, backend.state().openSession(rider));
            } else {
                screen = start(backend, null, null);
            }
            List<String> texts = visibleTexts(screen);
            System.out.println("Screen: " + screen.getClass().getName());
            texts.forEach(t -> System.out.println("  " + t));
            File png = screenshot(screen, new File("target/launch/screen.png"));
            System.out.println("Screenshot: " + png.getAbsolutePath());
            if (texts.isEmpty()) throw new AssertionError("the first screen shows no text");
        } finally {
            backend.stop();
        }
    }

    private static RiderBackend backend;

    /**
     * The backend stand-in of this JVM, started on first use: the app keeps its server setting in
     * singletons that outlive a Robolectric test, so every test of a JVM talks to the same one.
     */
    public static synchronized RiderBackend backend() throws Exception {
        if (backend == null) backend = RiderBackend.start();
        return backend;
    }

    /**
     * Points the app's server setting at the stand-in (stored before the Application starts, as on a
     * device where it was set earlier; the class runs with a lazily created Application), stores
     * the rider's session token as a previous sign-in would (when given), and launches the
     * launcher activity; returns the activity the start ends on.
     */
    public static Activity start(RiderBackend backend, Long riderId, String sessionToken) throws Exception {
        storeServerSetting(backend.baseUrl());
        ViaRiderApplication app = (ViaRiderApplication) RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("launch.log")) {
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
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        if (sessionToken != null) {
            RepositoriesContainer.getInstance().getCredentialsRepository().saveCredentials(riderId, sessionToken);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = launchActivity(launch);
        for (int hop = 0; hop < 5; hop++) {
            Intent next = runFor(Duration.ofSeconds(8));
            if (next == null || next.getComponent() == null) break;
            current = launchActivity(next);
        }
        return current;
    }

    /** Writes the server setting into the default preferences file of the app's data directory. */
    static void storeServerSetting(String url) throws Exception {
        String packageName = "ridewithvia.RMVOnDemand";
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(packageName + "-dataDir")
                .resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.writeString(prefs.resolve(packageName + "_preferences.xml"),
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                        + "    <string name=\"pref_custom_server_base_url\">" + url + "</string>\n</map>\n");
    }

    /** Runs the main looper and the app's background work for a while; the next activity started, if any. */
    public static Intent runFor(Duration time) throws InterruptedException {
        long end = System.currentTimeMillis() + time.toMillis();
        Intent started = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(ViaRiderApplication.getInstance()).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the app until the condition (read under the stand-in's lock) holds; whether it did within the time. */
    public static boolean until(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            synchronized (backend().state()) {
                if (condition.getAsBoolean()) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static Activity launchActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The texts shown on the screen: text views that are shown, and the texts of Compose content. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewRootForTest) {
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(
                    ((ViewRootForTest) view).getSemanticsOwner(), true, true)) {
                List<AnnotatedString> nodeTexts = SemanticsConfigurationKt.getOrNull(
                        node.getConfig(), SemanticsProperties.INSTANCE.getText());
                if (nodeTexts != null) nodeTexts.forEach(t -> texts.add(t.getText()));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The Maps SDK's factories, which MapsInitializer installs on a device with Play services: here
     * each camera update or icon just wraps the call, as there is no map to draw it on.
     */
    public static void installMapFactories() {
        InvocationHandler wrap = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "map factory";
            }
            return method.getName().equals("asBinder") ? null
                    : ObjectWrapper.wrap(method.getName() + Arrays.toString(args));
        };
        ClassLoader loader = CameraUpdateFactory.class.getClassLoader();
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate)
                Proxy.newProxyInstance(loader, new Class<?>[]{ICameraUpdateFactoryDelegate.class}, wrap));
        BitmapDescriptorFactory.zza((zzk) Proxy.newProxyInstance(loader, new Class<?>[]{zzk.class}, wrap));
    }
}
