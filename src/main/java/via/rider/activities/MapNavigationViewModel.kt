/*
 * Holds one observable navigation flag for the map screen; the extension property asks the
 * activity's ViewModelProvider on every read, which returns the instance already stored for that
 * activity, so every reader and writer shares the same flag.
 */
package via.rider.activities

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The map screen's in-app navigation state: whether the rider is being guided. The app has no
 * screen that starts such guidance, so it stays inactive unless a caller sets it.
 */
class MapNavigationViewModel : ViewModel() {
    val isNavigationActive = MutableLiveData(false)
}

/** The navigation state of this map screen, kept across configuration changes. */
val MapActivity.navigationViewModel: MapNavigationViewModel
    get() = ViewModelProvider(this)[MapNavigationViewModel::class.java]
