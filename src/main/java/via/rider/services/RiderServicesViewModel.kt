/*
 * Android view model holding an optional coroutine job, which cancelJob cancels when one is set.
 */
package via.rider.services

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.Job
import via.rider.infra.logging.ViaLogger

/**
 * The cast throws ClassCastException unless the context passed in is the Application.
 */
class RiderServicesViewModel(context: Context) : AndroidViewModel(context as Application) {

    private var job: Job? = null

    fun prepare() {
    }

    fun cancelJob() {
        job?.cancel()
    }

    companion object {
        private val logger = ViaLogger.getLogger(RiderServicesViewModel::class.java)
    }
}
