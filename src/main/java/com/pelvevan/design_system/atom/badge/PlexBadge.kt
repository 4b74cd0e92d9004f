/*
 * Draws two kinds of small badges with a fixed height: an image scaled to a BadgeHeight, and a
 * text inside a filled, outlined rounded rectangle. The text badge also uses its height as its
 * minimum width.
 */
package com.pelvevan.design_system.atom.badge

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme

/** The heights a badge comes in. */
enum class BadgeHeight(val height: Dp) {
    REGULAR(20.dp),
    TALL(24.dp),
}

/** A badge showing a drawable, e.g. a partner's logo. */
@Composable
fun PlexBadge(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    contentDescription: String?,
    height: BadgeHeight = BadgeHeight.TALL,
) {
    // Only the height is fixed; the width follows the image's aspect ratio under Image's default
    // scaling.
    Image(
        painter = painterResource(id = icon),
        contentDescription = contentDescription,
        modifier = modifier.height(height.height),
    )
}

/**
 * A text badge such as a transit line's short name: [titleText] in [outlineColor] on [fillColor],
 * framed by a line of [outlineColor]. Screen readers read [semanticDescription] instead of the text
 * when one is given. Nothing is drawn without a text.
 */
@Composable
fun plexBadge(
    modifier: Modifier = Modifier,
    height: BadgeHeight = BadgeHeight.REGULAR,
    titleText: String?,
    textStyle: TextStyle = PlexTheme.typography.labelSmall,
    outlineColor: Color = PlexTheme.colors.textPrimary,
    fillColor: Color = PlexTheme.colors.surface,
    semanticDescription: String? = null,
) {
    // Both null and empty text draw nothing at all, not an empty frame.
    if (titleText.isNullOrEmpty()) return
    val shape = RoundedCornerShape(4.dp)
    // clearAndSetSemantics replaces the Text's own semantics, so a screen reader announces only
    // the description. Without a description, the visible text is read.
    val semanticsModifier = semanticDescription?.let { description ->
        Modifier.clearAndSetSemantics { contentDescription = description }
    } ?: Modifier
    // Order matters: the semantics cover the whole box, and background and border are drawn in the
    // shape before the padding, so the 6.dp padding sits inside the frame. The minimum width
    // equals the height, e.g. 20.dp for REGULAR, so a one-character text gives a square badge.
    Box(
        modifier = modifier
            .then(semanticsModifier)
            .height(height.height)
            .defaultMinSize(minWidth = height.height)
            .background(fillColor, shape)
            .border(1.dp, outlineColor, shape)
            .padding(horizontal = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The text uses the outline colour, so text and frame always match. Long text is cut to
        // one line with an ellipsis.
        Text(text = titleText, style = textStyle, color = outlineColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
