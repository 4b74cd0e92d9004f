package com.pelvevan.design_system.molecule.plex_text_wheel_picker.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.pelvevan.design_system.AppTheme

/**
 * Holds one shared lambda so the picker reuses the same instance across recompositions instead of
 * allocating a new one.
 */
internal object ComposableSingletonsPlexTextWheelPickerKt {
    /**
     * A blank item at the start of the list.
     */
    @JvmField
    val leadingEmptyItem: @Composable LazyItemScope.() -> Unit = {
        plexTextWheelItem(service = "", textColour = AppTheme.textColors.text)
    }
}
