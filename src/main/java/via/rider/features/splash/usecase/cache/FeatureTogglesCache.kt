package via.rider.features.splash.usecase.cache

import android.content.SharedPreferences
import com.google.gson.Gson
import via.rider.frontend.response.FeatureTogglesResponse

/**
 * Stores the last feature toggles response for the local feature toggle repository.
 */
class FeatureTogglesCache(
    sharedPreferences: SharedPreferences,
    gson: Gson,
) : SharedPrefsCache<FeatureTogglesResponse>("feature_toggles_key", sharedPreferences, gson)
