/*
 * Draws a rounded chip with an optional leading icon, a label and an optional trailing icon, and
 * routes one click callback through both touch and accessibility. Colours come first from the
 * caller's ChipColors, else from the theme, depending on whether the type is the selected one. The
 * surface replaces the semantics of everything inside it with a single button node. The inner row
 * handles touches with the same label and enabled flag, so the two paths behave alike.
 */
package com.pelvevan.design_system.molecule

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ChipColors
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.atom.ChipIcon
import com.pelvevan.design_system.atom.ChipType

/**
 * A pill-shaped chip with a leading [icon], a [text] and an optional trailing [actionIcon]. A
 * selected chip ([ChipType.ENABLED_SELECTED]) is drawn in the primary colours; [colors] overrides
 * the type's colours. Screen readers read [contentDescription] (the text when none) and announce
 * [clickLabel] as the click action.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlexIconChip(
    modifier: Modifier = Modifier,
    type: ChipType = ChipType.ENABLED,
    icon: ChipIcon? = null,
    text: String,
    textOverflow: TextOverflow = TextOverflow.Ellipsis,
    maxLines: Int = 1,
    @DrawableRes actionIcon: Int? = null,
    contentDescription: String? = null,
    enabled: Boolean = true,
    colors: ChipColors? = null,
    clickLabel: String? = null,
    onClick: () -> Unit,
) {
    // Only ENABLED_SELECTED counts as selected; every other type takes the unselected colours and
    // the border.
    val selected = type == ChipType.ENABLED_SELECTED
    // Caller colours win over selection: with colors given, a selected chip still uses
    // colors.backgroundColor(enabled), and the theme primary applies only when colors is null.
    val backgroundColor = colors?.backgroundColor(enabled)?.value
        ?: if (selected) PlexTheme.colors.primary else PlexTheme.colors.surface
    val contentColor = colors?.contentColor(enabled)?.value
        ?: if (selected) PlexTheme.colors.onPrimary else PlexTheme.colors.textPrimary
    // With text "Walk" and no description, screen readers hear "Walk".
    val description = contentDescription ?: text
    Surface(
        // The chip is a control of its own, not a part of the card or row that holds it.
        modifier = modifier.semantics(mergeDescendants = true) {}.clearAndSetSemantics {
            this.contentDescription = description
            role = Role.Button
            // The lambda's result tells the accessibility service whether the click was handled,
            // so a disabled chip reports false and never calls onClick.
            onClick(label = clickLabel) {
                if (enabled) onClick()
                enabled
            }
        },
        shape = CircleShape,
        color = backgroundColor,
        contentColor = contentColor,
        border = if (selected || colors != null) null else BorderStroke(1.dp, PlexTheme.colors.border),
    ) {
        // clickable comes before padding in the chain, so the padding is part of the touch target;
        // the surface above clears this node's semantics, so only its touch handling counts.
        Row(
            modifier = Modifier
                .clickable(enabled = enabled, onClickLabel = clickLabel, role = Role.Button, onClick = onClick)
                .padding(horizontal = PlexTheme.spacing.regular, vertical = PlexTheme.spacing.small),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            icon?.let {
                // No description of its own, because the surface's description speaks for the
                // whole chip.
                Icon(painter = painterResource(id = it.resId), contentDescription = null, modifier = Modifier.size(20.dp))
                Spacer(modifier = Modifier.width(PlexTheme.spacing.xSmall))
            }
            Text(text = text, style = PlexTheme.typography.bodyMedium, maxLines = maxLines, overflow = textOverflow)
            // The spacer is added only with the icon, so a chip without one ends at the text plus
            // padding.
            actionIcon?.let {
                Spacer(modifier = Modifier.width(PlexTheme.spacing.xxSmall))
                Icon(painter = painterResource(id = it), contentDescription = null, modifier = Modifier.size(16.dp))
            }
        }
    }
}
