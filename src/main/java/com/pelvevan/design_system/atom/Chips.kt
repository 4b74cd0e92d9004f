/*
 * Chip and checkbox atoms drawn on Material components with design system colours. Both chips are
 * pill- or round-shaped Surfaces whose inner Row carries the click handling. The checkbox accepts
 * its state under two names and maps theme roles onto Material's checkbox colours.
 */
package com.pelvevan.design_system.atom

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme

/** The look of a chip. */
enum class ChipType {
    /**
     * The chip looks the components shown here can be asked for: unselected or selected.
     */
    ENABLED,
    ENABLED_SELECTED,
}

/** A pill-shaped clickable chip laying out [content] in a row. */
@Composable
fun PlexChip(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // The Surface draws the border and clips its content to the pill shape, so the click ripple
    // stays inside it.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = PlexTheme.colors.surface,
        contentColor = PlexTheme.colors.onSurface,
        border = BorderStroke(1.dp, PlexTheme.colors.border),
    ) {
        // The click handler is placed before the padding, so the padded area also reacts to
        // touches; Role.Button tells accessibility services that the chip acts as a button.
        Row(
            modifier = Modifier
                .clickable(role = Role.Button, onClick = onClick)
                .padding(horizontal = PlexTheme.spacing.regular, vertical = PlexTheme.spacing.small),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}

/** A round clickable chip centring [content], such as a single icon. */
@Composable
fun Chip(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Has no border or padding, so its size comes from its content and any modifier given.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = PlexTheme.colors.backgroundSecondary,
        contentColor = PlexTheme.colors.onSurface,
    ) {
        // The content is centred, which suits a single icon.
        Row(
            modifier = Modifier.clickable(role = Role.Button, onClick = onClick),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}

/**
 * A checkbox in the design system colours. The state may be given as [isChecked] or [checked].
 */
@Composable
fun PlexCheckbox(
    isChecked: Boolean? = null,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    checked: Boolean? = null,
    enabled: Boolean = true,
) {
    // isChecked wins over checked, and with neither the box shows unchecked. A null
    // onCheckedChange makes the Material checkbox display-only.
    Checkbox(
        checked = isChecked ?: checked ?: false,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = CheckboxDefaults.colors(
            checkedColor = PlexTheme.colors.primary,
            uncheckedColor = PlexTheme.colors.borderPrimary,
            checkmarkColor = PlexTheme.colors.onPrimary,
            disabledColor = PlexTheme.colors.textDisabled,
        ),
    )
}
