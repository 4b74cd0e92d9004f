/*
 * Compose buttons of the design system and the colour and size tables they are drawn from.
 * PlexButtonDefaults maps each PlexButtonStyle to enabled and disabled colours, reading
 * PlexTheme.colors when called, so the brand colour applies once it has been resolved.
 * PlexCtaButton accepts several alternative parameter names for the same input and takes the first
 * non-null one. It derives its enabled state from the enabled flag, the loading flag and whether a
 * click handler exists. PlexExpandableFloatingButton shows or hides its text with an animation.
 */
package com.pelvevan.design_system.atom

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvevan.design_system.PlexTheme

/** The colours of a button, enabled and disabled. */
data class PlexButtonColor(
    val backgroundColor: Color,
    val contentColor: Color,
    val disabledBackgroundColor: Color,
    val disabledContentColor: Color,
)

/** The size of a button: its [height], [shape] and the style of its text. */
class PlexButtonSize(
    val height: Dp,
    val shape: Shape,
    val textStyle: () -> TextStyle,
)

/** The kinds of button colouring. */
enum class PlexButtonStyle {
    /**
     * Each style selects a row in PlexButtonDefaults.colors.
     */
    PRIMARY,
    SECONDARY,
    TERTIARY,
    IMPORTANT,
}

/** The text style of a small call-to-action button. */
val CtaButtonStyleSmall: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)

/**
 * Colour and size presets for buttons. The default size holds its text style as a lambda, so the
 * style is read from the theme only when the button draws.
 */
object PlexButtonDefaults {

    // PRIMARY is what colors() uses when called without a style.
    val defaultStyle: PlexButtonStyle = PlexButtonStyle.PRIMARY

    /** The default size: 48dp high with rounded corners. */
    val defaultSize: PlexButtonSize = PlexButtonSize(height = 48.dp, shape = RoundedCornerShape(12.dp), textStyle = { PlexTheme.typography.buttonLarge })

    // A getter, so each read builds the colours anew from the current theme.
    val primaryColors: PlexButtonColor get() = colors(PlexButtonStyle.PRIMARY)

    // Reads the theme once per call, so the colours of one button come from a single scheme.
    fun colors(style: PlexButtonStyle = defaultStyle): PlexButtonColor {
        val colors = PlexTheme.colors
        return when (style) {
            // PRIMARY uses the brand-driven primary fill with onPrimary content. All filled styles
            // share the same disabled fill and text.
            PlexButtonStyle.PRIMARY -> PlexButtonColor(colors.primary, colors.onPrimary, colors.inputBackgroundDisabled, colors.textDisabled)
            PlexButtonStyle.SECONDARY -> PlexButtonColor(colors.backgroundSecondary, colors.textPrimary, colors.inputBackgroundDisabled, colors.textDisabled)
            // TERTIARY has no fill in either state, only coloured content.
            PlexButtonStyle.TERTIARY -> PlexButtonColor(Color.Transparent, colors.primary, Color.Transparent, colors.textDisabled)
            // IMPORTANT uses the warning colour with white content.
            PlexButtonStyle.IMPORTANT -> PlexButtonColor(colors.warning, colors.white, colors.inputBackgroundDisabled, colors.textDisabled)
        }
    }

    // These functions alias colors() for fixed styles; primary() and primaryColors() give equal
    // results.
    fun primary(): PlexButtonColor = colors(PlexButtonStyle.PRIMARY)

    fun secondary(): PlexButtonColor = colors(PlexButtonStyle.SECONDARY)

    fun important(): PlexButtonColor = colors(PlexButtonStyle.IMPORTANT)

    fun primaryColors(): PlexButtonColor = colors(PlexButtonStyle.PRIMARY)

    fun secondaryColors(): PlexButtonColor = colors(PlexButtonStyle.SECONDARY)

    fun tertiaryColors(): PlexButtonColor = colors(PlexButtonStyle.TERTIARY)

    /** The colours of the big call-to-action buttons, the same as the primary ones. */
    fun ctaButtonColors(): PlexButtonColor = colors(PlexButtonStyle.PRIMARY)

    /** A 40dp high button for tight places. */
    fun smallVariant(): PlexButtonSize = PlexButtonSize(height = 40.dp, shape = RoundedCornerShape(10.dp), textStyle = { CtaButtonStyleSmall })
}

/**
 * The full-width call-to-action button.
 *
 * The label may be given as [text] or [title]; a [subtitle] different from the label is shown
 * under it. The colours may be given as [colors], [color], [customButtonColor] or [buttonColors]
 * (primary colours when none is), the size as [sizes] or [variant], and the click handler as
 * [onClick] or [onBubbleClicked]. Without a click handler, or while [loading], the button is
 * disabled; while loading it shows a progress indicator instead of its label. [style] overrides the
 * size's text style.
 */
@Composable
fun PlexCtaButton(
    text: String? = null,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    loading: Boolean = false,
    colors: PlexButtonColor? = null,
    sizes: PlexButtonSize? = null,
    variant: PlexButtonSize? = null,
    style: TextStyle? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    title: String? = null,
    subtitle: String? = null,
    color: PlexButtonColor? = null,
    customButtonColor: PlexButtonColor? = null,
    buttonColors: PlexButtonColor? = null,
    onBubbleClicked: (() -> Unit)? = null,
) {
    // The first non-null colour parameter wins; for example, when both colors and color are given,
    // colors is used.
    val buttonColor = colors ?: color ?: customButtonColor ?: buttonColors ?: PlexButtonDefaults.primary()
    // sizes wins over variant; with neither, the 48dp default size applies.
    val size = sizes ?: variant ?: PlexButtonDefaults.defaultSize
    // A non-null text wins over title; with neither, the label is empty.
    val label = text ?: title.orEmpty()
    // onClick wins over onBubbleClicked when both are given.
    val click = onClick ?: onBubbleClicked
    // The enabled state combines three conditions, so a button without a handler is disabled even
    // when enabled is true. Setting elevation to null removes Material's default button shadow.
    Button(
        onClick = { click?.invoke() },
        modifier = modifier
            .fillMaxWidth()
            .height(size.height),
        enabled = enabled && !loading && click != null,
        shape = size.shape,
        elevation = null,
        contentPadding = contentPadding,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = buttonColor.backgroundColor,
            contentColor = buttonColor.contentColor,
            disabledBackgroundColor = buttonColor.disabledBackgroundColor,
            disabledContentColor = buttonColor.disabledContentColor,
        ),
    ) {
        // The button is disabled while loading, but the indicator is coloured with the enabled
        // content colour.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = buttonColor.contentColor,
                strokeWidth = 2.dp,
            )
        } else {
            // The label and the optional subtitle are stacked and centred.
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                // The label stays on a single line and is ellipsized when too long; style, when
                // given, replaces the size's text style.
                Text(
                    text = label,
                    style = style ?: size.textStyle(),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The subtitle is skipped when it is null, blank or equal to the label, so passing
                // the same text as title and subtitle shows it once.
                if (!subtitle.isNullOrBlank() && subtitle != label) {
                    Text(
                        text = subtitle,
                        style = PlexTheme.typography.caption,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * A floating button showing [icon] and, while [isExpanded], [text] next to it.
 */
@Composable
fun PlexExpandableFloatingButton(
    modifier: Modifier = Modifier,
    icon: @Composable () -> Unit,
    text: String,
    isExpanded: Boolean,
    onClick: () -> Unit,
) {
    // The button is circular and coloured with the surface roles instead of the primary colour.
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        backgroundColor = PlexTheme.colors.surface,
        contentColor = PlexTheme.colors.onSurface,
    ) {
        // The side padding keeps the icon and the text clear of the rounded ends.
        Row(
            modifier = Modifier.padding(horizontal = PlexTheme.spacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            icon()
            // Inside a Row, AnimatedVisibility expands and fades horizontally by default, so the
            // button widens when expanded and narrows when collapsed.
            AnimatedVisibility(visible = isExpanded) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The spacer sits inside the animated part, so the gap disappears together
                    // with the text.
                    Spacer(modifier = Modifier.width(PlexTheme.spacing.small))
                    // The end padding keeps the text off the button's right edge when expanded.
                    Text(
                        text = text,
                        style = PlexTheme.typography.bodyMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(end = PlexTheme.spacing.small),
                    )
                }
            }
        }
    }
}
