/*
 * Starts the country search screen from a rider activity, passing the current country under the
 * "original.country.extra" key and request code 2 through the activity's
 * startActivityForResultSlide.
 */
package via.rider.model.viewModel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import via.rider.activities.CountrySearchActivity
import via.rider.activities.ViaRiderActivity
import via.rider.configurations.Country

class CountrySearchViewModel(application: Application) : AndroidViewModel(application) {
    fun openCountrySearch(activity: ViaRiderActivity, country: Country) {
        val intent: Intent = Intent(activity, CountrySearchActivity::class.java)
        intent.putExtra("original.country.extra", country)
        activity.startActivityForResultSlide(intent, 2)
    }
}
