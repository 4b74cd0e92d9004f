/*
 * Draws only the passenger icon, sized from the theme's size24 dimension, with
 * SearchingForDriverIconSemantics attached as its semantics properties; invoking the object like a
 * function emits it.
 */
package via.rider.activities.searchingfordriver

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.IconAtom
import ridewithvia.RMVOnDemand.R

internal object SearchingForDriverIconPreview {
    @Composable
    operator fun invoke() {
        IconAtom(
            iconRes = R.drawable.ic_passenger,
            modifier =
                Modifier
                    .size(AppTheme.dimensions.size24)
                    .semantics(
                        properties = SearchingForDriverIconSemantics,
                    ),
        )
    }
}
