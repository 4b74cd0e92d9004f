package via.rider.features.common.viewmodel

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * This Live Data ViewModel is intended to be used to generically hide/show
 * certain views/containers using LiveData.
 */
class VisibilityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts hidden, so observers see GONE until show() is called.
     */
    private val visibility = MutableLiveData(View.GONE)

    fun getVisibility(): LiveData<Int> = visibility

    fun show() {
        // Assigns through value, so show() and hide() must be called on the main thread.
        visibility.value = View.VISIBLE
    }

    fun hide() {
        visibility.value = View.GONE
    }
}
