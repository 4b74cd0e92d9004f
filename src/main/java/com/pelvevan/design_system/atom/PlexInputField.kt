/*
 * A Compose input field built on the Material TextField, with a floating label, a placeholder,
 * leading and trailing icons, a clear icon, autofill, an optional border and an error line. The
 * text lives in one TextFieldValue state: either the caller's MutableState or an internal one.
 * Typing, the clear icon and autofill each write to that state and then report the new text
 * through onChange. Focus comes from a shared MutableInteractionSource and drives the border
 * colour, the caret position, which of label or placeholder shows, and whether the clear icon
 * replaces the trailing icon. The private helpers return nullable composable lambdas, and null
 * leaves that TextField slot empty.
 */
package com.pelvevan.design_system.atom

import android.view.inputmethod.EditorInfo
import androidx.annotation.DrawableRes
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvevan.design_system.PlexTheme
import com.pelvevan.design_system.R
import com.pelvevan.design_system.extension.conditional

/**
 * Renders the field and, when errorText is set, a caption. The caller supplies the text either as
 * a MutableState, which it can then read and overwrite, or as an initial String.
 */
@Suppress("LongParameterList", "LongMethod")
@Composable
fun PlexInputField(
    modifier: Modifier = Modifier,
    textFieldValueState: MutableState<TextFieldValue>? = null,
    text: String? = null,
    onChange: ((String) -> Unit)? = {},
    onFocusedChanged: ((focusState: FocusState) -> Unit)? = null,
    onKeyEvent: ((Int) -> Unit)? = {},
    label: String? = null,
    placeholder: String? = label,
    errorText: String? = null,
    errorTextColor: Color? = null,
    @DrawableRes leadingIcon: Int? = null,
    leadingIconContentDescription: String? = null,
    leadingIconOnClick: (() -> Unit)? = null,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconContentDescription: String? = null,
    trailingIconOnClick: (() -> Unit)? = null,
    trailingIconOffset: DpOffset = DpOffset.Zero,
    showClearIcon: Boolean = true,
    @DrawableRes clearIcon: Int = R.drawable.ic_clear,
    clearIconContentDescription: String? = null,
    clearIconSize: Dp = AppShapes.clearIconSize,
    clearIconOnClick: (() -> Unit)? = null,
    fieldOnClick: (() -> Unit)? = null,
    colors: TextFieldColors? = null,
    visualTransformation: VisualTransformation? = VisualTransformation.None,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    isReadOnlyField: Boolean = false,
    singleLine: Boolean = true,
    autofillTypes: List<AutofillType> = emptyList(),
    keyboardOptions: KeyboardOptions? = null,
    keyboardActions: KeyboardActions? = null,
    hasBorder: Boolean = true,
    textStyles: InputFieldTextStyles? = null,
    onInputFieldSelected: (() -> Unit)? = null,
    inputFieldTestTags: InputFieldTestTags = InputFieldTestTags(),
    isTalkBackEnabled: Boolean? = null,
) {
    // Throws IllegalArgumentException during composition if onInputFieldSelected is given while
    // isTalkBackEnabled is null.
    require(onInputFieldSelected == null || isTalkBackEnabled != null) {
        "When onInputFieldSelected is provided, isTalkBackEnabled should also be provided"
    }

    // The remember has no keys, so the state is picked once, on first composition. A
    // caller-supplied state is used as is, and every internal write lands in it. Otherwise the
    // text parameter seeds a new state, with null becoming "".
    var textFieldValue by remember {
        textFieldValueState ?: mutableStateOf(TextFieldValue(text = text.orEmpty()))
    }
    // Like singleLineState below, this reads its parameter only on first composition.
    val isReadOnlyFieldState = remember {
        mutableStateOf(isReadOnlyField)
    }
    val singleLineState = remember {
        mutableStateOf(singleLine)
    }
    val interactionSource = remember { MutableInteractionSource() }
    // The same source is handed to TextField, so this reflects the real focus of the editor.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The key never changes, so this collector runs for as long as the field is composed. It keeps
    // the isTalkBackEnabled and onInputFieldSelected values from its launch. Only a press release
    // with TalkBack reported as on calls onInputFieldSelected.
    LaunchedEffect(key1 = interactionSource) {
        interactionSource.interactions.collect { interaction ->
            if (interaction is PressInteraction.Release) {
                if (isTalkBackEnabled == true) {
                    onInputFieldSelected?.let {
                        it()
                    }
                }
            }
        }
    }
    // Also runs once on first composition with isFocused false. On gaining focus the caret moves
    // to the end: for the text "abc" the selection becomes TextRange(3). On losing focus it
    // collapses to 0.
    LaunchedEffect(isFocused) {
        textFieldValue = textFieldValue.copy(
            selection =
                if (isFocused) {
                    TextRange(
                        index = textFieldValue.text.length,
                    )
                } else {
                    TextRange.Zero
                },
        )
    }

    // derivedStateOf recomputes when the state it reads changes, here textFieldValue and
    // isFocused. The other arguments are the values captured when the remember first ran.
    val trailingIconComposable by remember {
        derivedStateOf {
            getTrailingIconState(
                textValue = textFieldValue,
                isFocused = isFocused,
                showClearIcon = showClearIcon,
                clearIconSize = clearIconSize,
                clearIconOnClick = clearIconOnClick,
                clearIcon = clearIcon,
                clearIconContentDescription = clearIconContentDescription,
                onClearIconClick = {
                    textFieldValue = TextFieldValue(text = "")
                    onChange?.let { it("") }
                },
                trailingIcon = trailingIcon,
                trailingIconContentDescription = trailingIconContentDescription,
                trailingIconOffset = trailingIconOffset,
                trailingIconOnClick = trailingIconOnClick,
            )
        }
    }

    // Rebuilt on every recomposition, so a change in the leading icon parameters shows
    // immediately.
    val leadingIconComposable =
        getLeadingIconComposable(
            leadingIcon = leadingIcon,
            leadingIconContentDescription = leadingIconContentDescription,
            leadingIconOnClick = leadingIconOnClick,
        )

    // For caller-supplied colors the label colour is resolved as enabled and not in error, against
    // a fresh interaction source that never reports focus, so the unfocused label colour is used.
    val labelComposable =
        getLabelComposable(
            label = label,
            textValue = textFieldValue,
            isFocused = isFocused,
            labelTextStyle = textStyles?.labelTextStyle,
            labelTextColor = colors?.labelColor(true, false, remember { MutableInteractionSource() })?.value,
            testTags = inputFieldTestTags,
        )
    // placeholderColor(true) gives the enabled placeholder colour of caller-supplied colors.
    val placeholderComposable =
        getPlaceholderComposable(
            label = label,
            placeholder = placeholder,
            isFocused = isFocused,
            textValue = textFieldValue,
            placeholderTextStyle = textStyles?.placeholderTextStyle,
            placeholderTextColor = colors?.placeholderColor(true)?.value,
            testTags = inputFieldTestTags,
        )

    // With empty text the transformation is dropped, so a masking transformation only applies once
    // something is typed.
    val finalVisualTransformation =
        resolveVisualTransformation(
            visualTransformation = visualTransformation,
            textValue = textFieldValue,
        )
    val colorFocused = PlexTheme.colors.borderFocused
    val colorPrimary = PlexTheme.colors.borderPrimary
    // The 1dp outline sits on the outer Column and switches between the theme's focused and
    // primary border colours.
    val inputFieldModifier =
        modifier
            .fillMaxWidth()
            .conditional(hasBorder) {
                border(
                    1.dp,
                    if (isFocused) {
                        colorFocused
                    } else {
                        colorPrimary
                    },
                    RoundedCornerShape(AppShapes.cornerRadius),
                )
            }
    Column(
        modifier = inputFieldModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A read-only field gets a clickable modifier that forwards to fieldOnClick. Autofill
        // keeps the current selection and replaces only the text. Focus changes are forwarded to
        // onFocusedChanged.
        val textFieldModifier =
            getModifier(isReadOnlyFieldState.value, fieldOnClick)
                .fillMaxWidth()
                .autofill(
                    autofillTypes = autofillTypes,
                    onFill = { filledValue ->
                        textFieldValue = textFieldValue.copy(text = filledValue)
                        onChange?.let { it(filledValue) }
                    },
                ).onFocusChanged { focusState ->
                    onFocusedChanged?.let { it(focusState) }
                }.semantics(mergeDescendants = false) {}
                .testTag(inputFieldTestTags.inputFieldTestTag)
        val shape = RoundedCornerShape(AppShapes.cornerRadius)
        // With no input style supplied, the text is drawn at 14sp.
        val finalTextStyle =
            textStyles?.inputTextStyle ?: run {
                TextStyle(
                    fontSize = 14.sp,
                )
            }
        val finalTrailingIcon = trailingIconComposable?.content
        val defaultKeyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction)
        // The default actions handle only the Next IME action, sending EditorInfo.IME_ACTION_NEXT
        // to onKeyEvent. A caller-supplied KeyboardActions replaces them entirely.
        val finalKeyboardActions =
            keyboardActions ?: KeyboardActions(
                onNext = {
                    onKeyEvent?.invoke(EditorInfo.IME_ACTION_NEXT)
                },
            )
        // The default background follows the read-only flag, using the disabled background when
        // the field is read-only.
        val finalColors =
            colors ?: PlexInputFieldColors(
                backgroundColor = getBackGroundColor(!isReadOnlyFieldState.value),
            )
        // A read-only field is also passed as disabled, so TextField takes no focus or input and
        // the clickable modifier handles taps. isError is fixed at false, so errors show only
        // through the caption below.
        TextField(
            value = textFieldValue,
            onValueChange = { value ->
                textFieldValue = value
                onChange?.let { it(value.text) }
            },
            modifier = textFieldModifier,
            enabled = !isReadOnlyFieldState.value,
            readOnly = isReadOnlyFieldState.value,
            textStyle = finalTextStyle,
            label = labelComposable,
            placeholder = placeholderComposable,
            leadingIcon = leadingIconComposable,
            trailingIcon = finalTrailingIcon,
            isError = false,
            visualTransformation = finalVisualTransformation,
            keyboardOptions = keyboardOptions ?: defaultKeyboardOptions,
            keyboardActions = finalKeyboardActions,
            singleLine = singleLineState.value,
            interactionSource = interactionSource,
            shape = shape,
            colors = finalColors,
        )
    }
    // Emitted after the Column, not inside it, so the caption sits outside the bordered area as a
    // sibling in the caller's layout.
    errorText?.let {
        val errorTextColorLocal = errorTextColor ?: PlexTheme.colors.textSecondary

        Text(
            text = it,
            modifier =
                Modifier
                    .padding(top = 8.dp),
            color = errorTextColorLocal,
            fontSize = 12.sp,
        )
    }
}

/**
 * Builds Material TextFieldColors with theme defaults. All indicator colours default to
 * transparent, so no underline is drawn and any outline comes from the border modifier instead.
 */
@Composable
fun PlexInputFieldColors(
    textColor: Color = PlexTheme.colors.textPrimary,
    placeholderColor: Color = PlexTheme.colors.textSecondary,
    backgroundColor: Color = getBackGroundColor(enabled = true),
    cursorColor: Color = PlexTheme.colors.cursor,
    errorCursorColor: Color = Color.White,
    focusedIndicatorColor: Color = Color.Transparent,
    unfocusedIndicatorColor: Color = Color.Transparent,
    focusedLabelColor: Color = PlexTheme.colors.textSecondary,
    unfocusedLabelColor: Color = PlexTheme.colors.textSecondary,
    disabledLabelColor: Color = PlexTheme.colors.textDisabled,
    disabledTextColor: Color = PlexTheme.colors.textDisabled,
    disabledIndicatorColor: Color = Color.Transparent,
    disabledLeadingIconColor: Color = PlexTheme.colors.textDisabled,
    disabledPlaceholderColor: Color = PlexTheme.colors.textDisabled,
    disabledTrailingIconColor: Color = PlexTheme.colors.textDisabled,
): TextFieldColors =
    TextFieldDefaults.textFieldColors(
        textColor = textColor,
        disabledTextColor = disabledTextColor,
        backgroundColor = backgroundColor,
        cursorColor = cursorColor,
        errorCursorColor = errorCursorColor,
        focusedIndicatorColor = focusedIndicatorColor,
        unfocusedIndicatorColor = unfocusedIndicatorColor,
        disabledIndicatorColor = disabledIndicatorColor,
        disabledLeadingIconColor = disabledLeadingIconColor,
        disabledTrailingIconColor = disabledTrailingIconColor,
        focusedLabelColor = focusedLabelColor,
        unfocusedLabelColor = unfocusedLabelColor,
        disabledLabelColor = disabledLabelColor,
        placeholderColor = placeholderColor,
        disabledPlaceholderColor = disabledPlaceholderColor,
    )

/**
 * Chooses between the theme's normal and disabled input background.
 */
@Composable
fun getBackGroundColor(enabled: Boolean): Color =
    if (enabled) {
        PlexTheme.colors.inputBackground
    } else {
        PlexTheme.colors.inputBackgroundDisabled
    }

// The clear icon wins over the trailing icon while the focused field has text.
private fun getTrailingIconState(
    textValue: TextFieldValue,
    isFocused: Boolean,
    showClearIcon: Boolean,
    clearIconSize: Dp,
    clearIconOnClick: (() -> Unit)?,
    clearIcon: Int,
    clearIconContentDescription: String?,
    onClearIconClick: () -> Unit,
    trailingIcon: Int?,
    trailingIconContentDescription: String?,
    trailingIconOffset: DpOffset,
    trailingIconOnClick: (() -> Unit)?,
): TrailingIconState? =
    if (textValue.text.isNotEmpty() && isFocused && showClearIcon) {
        // A caller-supplied clearIconOnClick replaces the built-in reset entirely. In that case
        // tapping the icon neither clears the text nor calls onChange unless the caller does so.
        TrailingIconState.ClearIcon(
            iconRes = clearIcon,
            contentDescription = clearIconContentDescription,
            iconSize = clearIconSize,
            onClick = clearIconOnClick ?: onClearIconClick,
            trailingIconOffset = trailingIconOffset,
        )
    } else {
        // Reached when the text is empty, the field is unfocused or showClearIcon is false. With
        // no trailingIcon the result is null and the slot stays empty.
        trailingIcon?.let {
            TrailingIconState.GeneralLeadingIcon(
                iconRes = it,
                contentDescription = trailingIconContentDescription,
                onClick = trailingIconOnClick,
                trailingIconOffset = trailingIconOffset,
            )
        }
    }

/**
 * For example, a password transformation with the text "" yields VisualTransformation.None. A null
 * transformation also falls back to None.
 */
fun resolveVisualTransformation(
    visualTransformation: VisualTransformation?,
    textValue: TextFieldValue,
): VisualTransformation =
    if (visualTransformation != null && textValue.text.isNotEmpty()) {
        visualTransformation
    } else {
        VisualTransformation.None
    }

/**
 * disabled receives the read-only flag. A null fieldOnClick still leaves the field clickable, with
 * the click doing nothing.
 */
fun getModifier(
    disabled: Boolean,
    fieldOnClick: (() -> Unit)?,
): Modifier =
    if (disabled) {
        Modifier.clickable {
            fieldOnClick?.invoke()
        }
    } else {
        Modifier
    }

/**
 * Adds nothing when autofillTypes is empty. composed gives the modifier access to the autofill
 * composition locals.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.autofill(
    autofillTypes: List<AutofillType>,
    onFill: (String) -> Unit,
): Modifier =
    conditional(autofillTypes.isNotEmpty()) {
        composed {
            // onFill receives the value chosen by the autofill service for the listed types.
            val autofillNode = AutofillNode(autofillTypes = autofillTypes, onFill = onFill)
            LocalAutofillTree.current += autofillNode
            val autofill = LocalAutofill.current
            // The node's bounding box is refreshed on each layout pass, in window coordinates.
            // Gaining focus requests autofill for the node, and losing it cancels. When
            // LocalAutofill is null, focus changes do nothing here.
            this
                .onGloballyPositioned { autofillNode.boundingBox = it.boundsInWindow() }
                .onFocusChanged { focusState ->
                    autofill?.run {
                        if (focusState.isFocused) {
                            requestAutofillForNode(autofillNode)
                        } else {
                            cancelAutofillForNode(autofillNode)
                        }
                    }
                }
        }
    }

/**
 * The label shows only while the field has text or focus. This is the exact opposite of the
 * placeholder condition, so a non-null label and the placeholder never show together.
 */
private fun getLabelComposable(
    label: String?,
    textValue: TextFieldValue,
    isFocused: Boolean,
    labelTextStyle: TextStyle?,
    labelTextColor: Color?,
    testTags: InputFieldTestTags,
): (@Composable () -> Unit)? = label?.let {
    // Example: with an empty, unfocused field this returns null and getPlaceholderComposable draws
    // the placeholder instead. Once a character is typed or the field gains focus, the label
    // appears at 12sp.
    if (textValue.text.isNotEmpty() || isFocused) {
        @Composable {
            Text(
                text = it,
                modifier =
                    Modifier
                        .padding(bottom = 4.dp)
                        .semantics(mergeDescendants = false) {}
                        .testTag(tag = testTags.labelTestTag),
                color = labelTextColor ?: PlexTheme.colors.textSecondary,
                fontSize = 12.sp,
                style = labelTextStyle ?: LocalTextStyle.current,
            )
        }
    } else {
        null
    }
}

/**
 * A null leadingIcon gives a null slot. Without a click handler the icon button still renders,
 * with an empty onClick.
 */
private fun getLeadingIconComposable(
    leadingIcon: Int?,
    leadingIconContentDescription: String?,
    leadingIconOnClick: (() -> Unit)?,
): (@Composable () -> Unit)? = leadingIcon?.let {
    @Composable {
        IconButton(
            onClick = leadingIconOnClick ?: {},
        ) {
            Icon(
                painter = painterResource(id = it),
                contentDescription = leadingIconContentDescription,
            )
        }
    }
}

/**
 * Shown only while the text is empty and the field is unfocused.
 */
private fun getPlaceholderComposable(
    label: String?,
    placeholder: String?,
    textValue: TextFieldValue,
    isFocused: Boolean,
    placeholderTextStyle: TextStyle?,
    placeholderTextColor: Color?,
    testTags: InputFieldTestTags,
): (@Composable () -> Unit)? = if (textValue.text.isEmpty() && !isFocused) {
    @Composable {
        // Falls back from placeholder to label to "". placeholder already defaults to label in
        // PlexInputField.
        Text(
            text = placeholder ?: label ?: "",
            modifier =
                Modifier
                    .semantics(mergeDescendants = false) {}
                    .testTag(tag = testTags.placeholderTestTag),
            color = placeholderTextColor ?: PlexTheme.colors.textSecondary,
            fontSize =
                if (placeholderTextStyle == null) {
                    // The explicit 14sp applies only without a caller style. Otherwise the size is
                    // left unspecified, so the style's own font size is used.
                    14.sp
                } else {
                    TextUnit.Unspecified
                },
            style = placeholderTextStyle ?: LocalTextStyle.current,
        )
    }
} else {
    null
}
