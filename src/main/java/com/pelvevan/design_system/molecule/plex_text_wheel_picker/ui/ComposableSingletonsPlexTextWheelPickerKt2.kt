package com.pelvevan.design_system.molecule.plex_text_wheel_picker.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.pelvevan.design_system.AppTheme

/**
 * Holds one shared lambda for the blank item that closes the list, reused across recompositions.
 */
internal object ComposableSingletonsPlexTextWheelPickerKt2 {
    /**
     * Same blank item, placed after the real entries.
     */
    @JvmField
    val trailingEmptyItem: @Composable LazyItemScope.() -> Unit = {
        plexTextWheelItem(service = "", textColour = AppTheme.textColors.text)
    }
}
