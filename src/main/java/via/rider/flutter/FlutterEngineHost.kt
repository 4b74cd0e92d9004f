/*
 * Keeps one Flutter engine in the process-wide engine cache and hands out fragments bound to it.
 * preloadEngine creates and starts that engine at most once per cache entry, and buildFragment
 * makes sure it exists and notifies the ready listener before building the fragment.
 */
package via.rider.flutter

import android.content.Context
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

/**
 * Owns the app's shared Flutter engine, kept in the engine cache under [ENGINE_ID] so that it is
 * created once and reused by every Flutter screen.
 */
class FlutterEngineHost(context: Context) {

    /**
     * The cached engine outlives any screen, so it is built from the application context rather
     * than from the context passed in.
     */
    private val appContext: Context = context.applicationContext
    private var initialRoute: String? = null
    private var onEngineReady: ((FlutterEngine) -> Unit)? = null

    /**
     * The route the Flutter screen opens on; null for the default route. The embedding in use
     * offers no navigation channel to hand it to the engine, so it is only kept here.
     */
    fun setInitialRoute(route: String?) {
        initialRoute = route
    }

    /**
     * Called with the engine when a fragment is built for it.
     */
    fun setOnEngineReady(listener: (FlutterEngine) -> Unit) {
        onEngineReady = listener
    }

    /**
     * The cached engine, created and cached first if there is none yet.
     */
    fun preloadEngine(): FlutterEngine {
        val cache = FlutterEngineCache.getInstance()
        return cache.get(ENGINE_ID) ?: FlutterEngine(appContext).also {
            // The Dart entrypoint runs before the engine is cached, so any later lookup gets an
            // engine that is already running.
            it.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
            cache.put(ENGINE_ID, it)
        }
    }

    /**
     * A fragment showing the cached engine; the engine is created first when needed and handed
     * to the ready listener.
     */
    fun buildFragment(): FlutterFragment {
        val engine = preloadEngine()
        // Runs on every build, also for an engine cached earlier, so the listener can see the same
        // engine several times; skipped while no listener is set.
        onEngineReady?.invoke(engine)
        // The fragment looks the engine up by this id, which is why preloadEngine runs first.
        return FlutterFragment.withCachedEngine(ENGINE_ID).build()
    }

    companion object {
        const val ENGINE_ID = "flutter_ui"

        @JvmStatic
        fun create(context: Context): FlutterEngineHost = FlutterEngineHost(context)
    }
}
