/*
 * Draws a tappable country code selector: a rounded, bordered box holding a row with the chosen
 * country's flag, its code text and a down-arrow icon. Sizes come from the dimension tokens and
 * colors from the theme. A tap is passed to the optional callback, so the caller owns the
 * selection and whatever list it opens.
 */
package com.pelvevan.design_system.atom

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.R
import com.pelvevan.design_system.helpers.painterFromResource

/**
 * Stateless: after a new selection, the caller must pass the new code, flag and flag description,
 * or the old ones stay on screen.
 */
@Composable
fun PlexCountryCodePicker(
    selectedCountryCode: String,
    @DrawableRes selectedCountryFlag: Int,
    selectedCountryFlagContentDescription: String,
    onCountryCodeClicked: (() -> Unit)?,
    contentDescription: String,
) {
    val dimensionTokens = PlexCountryCodePickerDimensionTokens
    val colorTokens = PlexTheme.colors()
    // Clickable comes first in the chain, so the whole bordered box takes taps; with a null
    // callback a tap still lands but runs nothing.
    Column(
        modifier = Modifier
            .clickable(onClick = { onCountryCodeClicked?.invoke() })
            .border(1.dp, colorTokens.border, RoundedCornerShape(dimensionTokens.cornerRadius()))
            .background(color = colorTokens.background, shape = RoundedCornerShape(dimensionTokens.cornerRadius()))
            .defaultMinSize(minHeight = dimensionTokens.minHeight()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Token padding sits inside the border; the minimum height and centered arrangement keep a
        // shorter row vertically centered.
        Row(
            modifier = Modifier.padding(
                start = dimensionTokens.paddingStart(),
                top = dimensionTokens.paddingTop(),
                end = dimensionTokens.paddingEnd(),
                bottom = dimensionTokens.paddingBottom()
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterFromResource(selectedCountryFlag),
                contentDescription = selectedCountryFlagContentDescription,
                modifier = Modifier.size(dimensionTokens.imageSize())
            )
            // This start padding sets the gap between the flag and the code.
            Text(
                text = selectedCountryCode,
                modifier = Modifier.padding(start = dimensionTokens.paddingEnd()),
                fontSize = dimensionTokens.textSize()
            )
            // contentDescription labels only this arrow; the flag has its own description.
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_down),
                contentDescription = contentDescription,
                modifier = Modifier.size(dimensionTokens.iconSize())
            )
        }
    }
}
