/*
 * Counts started activities through lifecycle callbacks that are registered on the application
 * when the single instance is first built. The count is published as LiveData. A start raises the
 * count and a stop lowers it, so zero means no activity is visible.
 */
package via.rider.managers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import via.rider.ViaRiderApplication

/**
 * Follows the app's session on screen: how many of its screens (activities) are started.
 */
class SessionManager private constructor(application: Application) {

    private val activeStateCount = MutableLiveData(0)
    /**
     * The plain counter is the source of truth, because postValue reaches the LiveData later, on
     * the main thread.
     */
    private var startedCount = 0

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedCount++
                activeStateCount.postValue(startedCount)
            }

            override fun onActivityStopped(activity: Activity) {
                // An activity started before the first getInstance call is never counted, so its
                // stop would take the count below zero; the clamp holds it at 0.
                startedCount = (startedCount - 1).coerceAtLeast(0)
                activeStateCount.postValue(startedCount)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * The number of started screens; 0 while the app is in the background. Counting starts when
     * the manager is first used.
     */
    fun getActiveStateCount(): LiveData<Int> = activeStateCount

    companion object {
        @Volatile
        private var instance: SessionManager? = null

        @JvmStatic
        fun getInstance(): SessionManager =
            instance ?: synchronized(this) {
                // Only the first caller builds the instance, under the lock; after that the
                // volatile read skips locking.
                instance ?: SessionManager(ViaRiderApplication.getInstance()).also { instance = it }
            }
    }
}
