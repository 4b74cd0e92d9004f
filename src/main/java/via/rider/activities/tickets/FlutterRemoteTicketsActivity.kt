/*
 * Shows the remote ticket flow inside an embedded Flutter fragment, while inheriting the rest of
 * its behaviour from RemoteTicketsActivity. onCreate preloads a cached Flutter engine if none
 * exists under flutter_ui. initTicketingView builds the fragment with an initial route made from
 * the URL query. The ticketing channel is attached to genericInputInterface once the engine is
 * ready and detached in onDestroy. Back presses are passed to the Flutter side instead of closing
 * the activity.
 */
package via.rider.activities.tickets

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import ridewithvia.RMVOnDemand.R
import via.rider.activities.tickets.flutterinterface.FlutterTicketingHelper
import via.rider.activities.tickets.flutterinterface.contract.FlutterAllowerInterface
import via.rider.activities.tickets.flutterinterface.contract.FlutterInitParams
import via.rider.activities.tickets.flutterinterface.contract.FlutterTicketingContractImpl
import via.rider.flutter.FlutterEngineHost

class FlutterRemoteTicketsActivity : via.rider.activities.tickets.RemoteTicketsActivity(),
    FlutterAllowerInterface {
    /**
     * A single instance for the activity's lifetime, so the object attached when the engine is
     * ready is the same one detached in onDestroy.
     */
    private val genericInputInterface = GenericInputInterface(this)

    override fun createFlutterContract(): FlutterInitParams {
        return FlutterTicketingContractImpl(
            FlutterTicketingHelper.getFlutterChannel(),
            logger
        )
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.flutter_content
    }

    override val tag: String
        get() = "FlutterRemoteTicketsActivity"

    /**
     * super is not called, so the default back behaviour does not close the screen;
     * handleBackPressed only notifies the Flutter side and always returns true.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun handleBackPressed(): Boolean {
        outputInterface.notifyBackPressed()
        return true
    }

    override fun isRemoteInteractionAllowed(): Boolean {
        // Both supertypes supply this method, so Kotlin requires an explicit choice; the
        // interface's default is used.
        return super<FlutterAllowerInterface>.isRemoteInteractionAllowed()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // The engine is preloaded before super.onCreate, so a cached engine exists from this point
        // on.
        if (!FlutterEngineCache.getInstance().contains("flutter_ui")) {
            FlutterEngineHost(this).preloadEngine()
        }

        super.onCreate(savedInstanceState)
        // Content is laid out behind a transparent status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.setStatusBarColor(Color.TRANSPARENT)
    }

    override fun onDestroy() {
        FlutterTicketingHelper.detach(genericInputInterface)
        super.onDestroy()
    }

    override fun initTicketingView() {
        val flutterEngineHost = FlutterEngineHost.create(this)

        val url: Uri? = urlToLoad
        // For a URL whose query is a=1&b=2, the route is /?a=1&b=2, which hands the web query
        // parameters to the Flutter app.
        val initialRoute = "/?" + url?.query
        flutterEngineHost.setInitialRoute(initialRoute)
        flutterEngineHost.setOnEngineReady { flutterEngine: FlutterEngine ->
            FlutterTicketingHelper.attach(
                flutterEngine,
                this.genericInputInterface
            )
        }
        addFlutterFragment(flutterEngineHost.buildFragment())
    }

    private fun addFlutterFragment(flutterFragment: FlutterFragment) {
        getSupportFragmentManager()
            .beginTransaction()
            .add(
                R.id.flutterFragmentView,
                flutterFragment,
                "flutter_fragment"
            )
            .commit()
    }

    companion object
}
