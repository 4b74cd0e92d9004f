/*
 * Holds the value types that configure an input field: test tags for its parts, optional
 * text-style overrides, and a sealed choice of what its trailing end shows. Each TrailingIconState
 * subclass builds its composable content once, when the object is constructed, from the values
 * passed in. The field can then draw the trailing end by invoking content, without checking which
 * subclass it holds.
 */
package com.pelvevan.design_system.atom

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

/** Test tags of the parts of [PlexInputField]. */
data class InputFieldTestTags(
    val inputFieldTestTag: String = "plexInputField",
    val labelTestTag: String = "plexInputFieldLabel",
    val placeholderTestTag: String = "plexInputFieldPlaceholder",
)

/** Text styles overriding the defaults of [PlexInputField]; null keeps a default. */
data class InputFieldTextStyles(
    val inputTextStyle: TextStyle? = null,
    val labelTextStyle: TextStyle? = null,
    val placeholderTextStyle: TextStyle? = null,
)

/** What the trailing end of [PlexInputField] shows: the clear icon or the caller's icon. */
sealed class TrailingIconState {

    /**
     * Set when the state object is constructed. It is a lambda that captures the constructor
     * values, so invoking it later always draws with the values the object was made with.
     */
    abstract val content: @Composable () -> Unit

    class ClearIcon(
        @DrawableRes val iconRes: Int,
        val contentDescription: String?,
        val iconSize: Dp,
        val onClick: () -> Unit,
        val trailingIconOffset: DpOffset,
    ) : TrailingIconState() {
        /**
         * The offset moves the whole IconButton, so the touch target moves together with the icon.
         * The icon itself is sized to iconSize inside the button.
         */
        override val content: @Composable () -> Unit = {
            IconButton(onClick = onClick, modifier = Modifier.offset(trailingIconOffset.x, trailingIconOffset.y)) {
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = contentDescription,
                    modifier = Modifier.size(iconSize),
                )
            }
        }
    }

    class GeneralLeadingIcon(
        @DrawableRes val iconRes: Int,
        val contentDescription: String?,
        val onClick: (() -> Unit)?,
        val trailingIconOffset: DpOffset,
    ) : TrailingIconState() {
        /**
         * With a null onClick the button is disabled rather than removed, so the icon still shows
         * but ignores taps. The wrapping lambda is needed because IconButton takes a non-null
         * click handler.
         */
        override val content: @Composable () -> Unit = {
            IconButton(
                onClick = { onClick?.invoke() },
                enabled = onClick != null,
                modifier = Modifier.offset(trailingIconOffset.x, trailingIconOffset.y),
            ) {
                // Unlike the clear icon, no size modifier is given, so the icon takes the size
                // Icon gives it by default.
                Icon(painter = painterResource(id = iconRes), contentDescription = contentDescription)
            }
        }
    }
}
