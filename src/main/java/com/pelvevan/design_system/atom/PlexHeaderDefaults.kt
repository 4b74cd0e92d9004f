/*
 * Supplies default title and subtitle colors and text styles, each read from PlexTheme on every
 * access instead of being stored.
 */
package com.pelvevan.design_system.atom

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.pelvevan.design_system.PlexTheme

object PlexHeaderDefaults {

    val titleColor: Color
        @Composable
        get() = PlexTheme.colors.textPrimary

    val subtitleColor: Color
        @Composable
        get() = PlexTheme.colors.textSecondary

    val defaultTitleStyle: TextStyle
        @Composable
        get() = PlexTheme.typography.title

    val defaultSubtitleStyle: TextStyle
        @Composable
        get() = PlexTheme.typography.subtitle
}
