/*
 * Lets XML screens host the Compose country code picker. The selection lives in a StateFlow: the
 * selectedCountry setter writes it and Content collects it, so each new country recomposes the
 * picker. Taps are forwarded to the onCountryCodeClicked Runnable.
 */
package via.rider.design_system.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import com.pelvevan.design_system.ViaDesignSystemTheme
import com.pelvevan.design_system.atom.PlexCountryCodePicker
import kotlinx.coroutines.flow.MutableStateFlow
import ridewithvia.RMVOnDemand.R
import via.rider.configurations.Country
import via.rider.util.CountryProvider

/**
 * A classic Android View wrapping the Compose PlexCountryCodePicker, so XML layouts can show the
 * selected country's dial code and flag. It starts with the device's country (SIM, then network).
 */
class PlexCountryCodePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Seeded once at construction from CountryProvider. Holding it in a flow lets plain view code
     * change what the composition shows.
     */
    private val selectedCountryState = MutableStateFlow(CountryProvider.getDefaultCountry(context))

    /** Called when the rider taps the picker. */
    var onCountryCodeClicked: Runnable? = null

    /** The country shown; setting it updates the view. */
    var selectedCountry: Country
        get() = selectedCountryState.value
        set(value) {
            // Setting a country equal to the current one emits nothing, because MutableStateFlow
            // skips equal values.
            selectedCountryState.value = value
        }

    @Composable
    override fun Content() {
        // The composition is dropped on detach. A re-attached view composes again from the same
        // flow, so the selection is kept.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        ViaDesignSystemTheme {
            val country = selectedCountryState.collectAsState().value
            // The click lambda reads onCountryCodeClicked at tap time, so a Runnable assigned
            // later still receives taps; while it is null, taps do nothing.
            PlexCountryCodePicker(
                selectedCountryCode = country.phoneCode,
                // The app has no flag for some countries; a neutral map icon stands in for them.
                selectedCountryFlag = country.flagResId.takeIf { it != 0 } ?: android.R.drawable.ic_menu_mapmode,
                selectedCountryFlagContentDescription = country.name,
                onCountryCodeClicked = { onCountryCodeClicked?.run() },
                contentDescription = stringResource(id = R.string.talkback_signup_country_code_long),
            )
        }
    }
}
