/*
 * Lets code outside Hilt injection get the heartbeat poller from the application's singleton
 * component. get() looks up this entry point on the application instance and asks it for the
 * poller, so it only works once that instance exists.
 */
package via.rider.managers

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication

/**
 * Gives code that Hilt does not inject the app's one heartbeat poller.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface HeartBeatPollerEntryPoint {
    fun getHeartBeatPoller(): HeartBeatPoller

    companion object {
        @JvmStatic
        fun get(): HeartBeatPoller =
            EntryPoints.get(ViaRiderApplication.getInstance(), HeartBeatPollerEntryPoint::class.java)
                .getHeartBeatPoller()
    }
}
