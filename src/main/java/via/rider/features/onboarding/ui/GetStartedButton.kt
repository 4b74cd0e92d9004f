/*
 * Hosts a Compose call-to-action button inside the classic View system, so layouts that inflate
 * views can place the get started button. The host assigns onGetStartedClicked, and each tap
 * invokes it; while it is null a tap does nothing. Content wraps the button in the design system
 * theme and gives it a 56 dp height, 16 dp rounded corners, the localized get_started text and 5
 * dp of horizontal padding.
 */
package via.rider.features.onboarding.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.ViaDesignSystemTheme
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexButtonSize
import com.pelvevan.design_system.atom.PlexCtaButton
import ridewithvia.RMVOnDemand.R

class GetStartedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    /**
     * Read at click time, so it can be set or replaced after the view has been composed.
     */
    var onGetStartedClicked: (() -> Unit)? = null

    @Composable
    override fun Content() {
        // The composition is disposed as soon as the view is detached from its window, and it is
        // composed again if the view is attached again.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        ViaDesignSystemTheme {
            // Font padding is turned off in the large button text style, so the label keeps to the
            // fixed 56 dp height without extra space above and below.
            PlexCtaButton(
                text = stringResource(R.string.get_started),
                sizes = PlexButtonSize(
                    height = 56.dp,
                    shape = RoundedCornerShape(16.dp),
                    textStyle = {
                        AppTheme.typography.buttonLarge
                            .copy(
                                platformStyle =
                                    PlatformTextStyle(
                                        includeFontPadding = false,
                                    ),
                            )
                    }
                ),
                colors = PlexButtonDefaults.ctaButtonColors(),
                contentPadding = PaddingValues(horizontal = 5.dp),
                enabled = true,
                onBubbleClicked = { onGetStartedClicked?.invoke() }
            )
        }
    }
}
