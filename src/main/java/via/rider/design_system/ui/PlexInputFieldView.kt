/*
 * Wraps the design-system PlexInputField composable in a classic Android View so XML layouts and
 * View-based code can configure it through plain properties and listener interfaces. Most
 * properties are plain fields that Content reads when it composes. The trailing icon, its content
 * description, the visual transformation and the read-only flag are also pushed into
 * MutableStateFlows, which Content collects as Compose state, so changing them later recomposes
 * the field. User input goes through Content's lambdas, which forward it to the listener
 * interfaces. The nested enums convert view-level choices into Compose keyboard, IME and autofill
 * types.
 */
package via.rider.design_system.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType as ComposeAutofillType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import com.pelvevan.design_system.ViaDesignSystemTheme
import com.pelvevan.design_system.atom.PlexInputField
import kotlinx.coroutines.flow.MutableStateFlow
import ridewithvia.RMVOnDemand.R

class PlexInputFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    var label: String? = null
    var placeholder: String? = null
    var errorText: String? = null
    var errorTextColor: Color? = null
    var leadingIcon: Int? = null
    var leadingIconContentDescription: String? = null
    var showClearIcon: Boolean = true
    /**
     * These flows are the only reactive inputs to Content; writes to them after the first
     * composition are picked up through collectAsState.
     */
    private val trailingIconState = MutableStateFlow<Int?>(null)
    private val trailingIconContentDescriptionState = MutableStateFlow<String?>(null)
    private val visualTransformationState = MutableStateFlow<VisualTransformation?>(null)
    private val readOnlyState = MutableStateFlow(false)

    private var lastTrailingIcon: Int? = null
    /**
     * Has no backing field: the getter reads trailingIconState, so the value Content shows and the
     * value callers read never differ. The setter also copies the value into lastTrailingIcon.
     */
    var trailingIcon: Int?
        get() = trailingIconState.value
        set(value) {
            trailingIconState.value = value
            lastTrailingIcon = value
        }

    /**
     * Keeps its own backing field for the getter and mirrors each write into
     * trailingIconContentDescriptionState, which is the value Content actually passes on.
     */
    var trailingIconContentDescription: String? = null
        set(value) {
            trailingIconContentDescriptionState.value = value
            field = value
        }

    /**
     * Listeners are optional; each lambda in Content uses a safe call, so a null listener just
     * ignores the event.
     */
    var onChange: TextChangeListener? = null
    var leadingIconOnClick: IconClickListener? = null
    var trailingIconOnClick: IconClickListener? = null
    var onKeyEvent: KeyEventListener? = null
    var fieldOnClick: FieldClickListener? = null
    /**
     * Content's onChange lambda overwrites this with the new input before it calls the listener,
     * so a listener that reads text sees the updated value.
     */
    var text: String? = ""
    var visualTransformation: VisualTransformation? = null
        set(value) {
            visualTransformationState.value = value
            field = value
        }

    /**
     * Like visualTransformation, this keeps a backing field and a state flow in step, so toggling
     * it after composition takes effect.
     */
    var readOnlyField: Boolean = false
        set(value) {
            readOnlyState.value = value
            field = value
        }


    /**
     * Read when Content composes and converted through KeyboardTypeMapper. Unlike the flow-backed
     * properties, a change after that does not trigger recomposition by itself.
     */
    var keyboardTypePlexInputField: KeyboardTypePlexInputField =
        KeyboardTypePlexInputField.TEXT
    var imeActionPlexInputField: ImeActionPlexInputField = ImeActionPlexInputField.DEFAULT

    /**
     * NONE is the default and results in an empty autofill list.
     */
    var autofillType: AutofillTypePlexInputField = AutofillTypePlexInputField.NONE

    @Composable
    override fun Content() {
        // Disposes the composition when the view is detached from its window, so it does not
        // outlive its window attachment.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        ViaDesignSystemTheme {
            // Collecting inside the theme block subscribes this composition to the flows, so a new
            // icon or description recomposes the field.
            val trailingIcon = trailingIconState.collectAsState().value
            val trailingIconContentDescription = trailingIconContentDescriptionState.collectAsState().value

            // Each callback lambda forwards to the matching listener. The clear icon's content
            // description always comes from the talkback_clear string resource.
            PlexInputField(
                modifier = Modifier,
                text = text,
                label = label,
                placeholder = placeholder,
                errorText = errorText,
                errorTextColor = errorTextColor,
                trailingIconContentDescription = trailingIconContentDescription,
                leadingIcon = leadingIcon,
                leadingIconContentDescription = leadingIconContentDescription,
                trailingIcon = trailingIcon,
                onChange = {
                    text = it
                    onChange?.onTextChanged(it)
                },
                leadingIconOnClick = {
                    leadingIconOnClick?.onClick()
                },
                trailingIconOnClick = {
                    trailingIconOnClick?.onClick()
                },
                onKeyEvent = { keyEvent ->
                    onKeyEvent?.onKeyEvent(keyEvent)
                },
                fieldOnClick = {
                    fieldOnClick?.onClick()
                },
                keyboardType = keyboardTypePlexInputField.let {
                    // The when in the mapper is exhaustive, so every KeyboardTypePlexInputField
                    // value yields a KeyboardType.
                    KeyboardTypePlexInputField.KeyboardTypeMapper.toKeyboardType(it)
                },
                imeAction = imeActionPlexInputField.let {
                        ImeActionPlexInputField.ImeActionMapper.toImeAction(it)
                },
                showClearIcon = showClearIcon,
                clearIconContentDescription =
                stringResource(id = R.string.talkback_clear),
                visualTransformation = visualTransformationState.collectAsState().value,
                isReadOnlyField = readOnlyState.collectAsState().value,
                autofillTypes = autofillType.let {
                    // A non-null mapping is wrapped in a one-element list, for example EMAIL
                    // becomes listOf(EmailAddress). NONE maps to null and falls through to
                    // emptyList().
                    AutofillTypePlexInputField.AutofillTypeMapper.toAutofillType(it)?.let {
                        listOf(it)
                    } ?: emptyList()
                }
            )
        }
    }

    /**
     * Listener types are single-method interfaces, so Java callers can supply them as lambdas.
     */
    interface TextChangeListener {
        fun onTextChanged(text: String)
    }

    interface IconClickListener {
        fun onClick()
    }

    /**
     * Receives the key event as an Int passed straight through from PlexInputField's onKeyEvent
     * callback.
     */
    interface KeyEventListener {
        fun onKeyEvent(keyEvent: Int)
    }

    interface FieldClickListener {
        fun onClick()
    }

    enum class AutofillTypePlexInputField {
        NONE, EMAIL, FIRST_NAME, LAST_NAME, FULL_NAME, PHONE_NUMBER_WITHOUT_CODE, PHONE_NUMBER_WITH_CODE, ZIP_CODE;

        /**
         * Because toAutofillType is a when expression, adding an enum constant fails to compile
         * until it gets a branch here.
         */
        companion object AutofillTypeMapper {
            fun toAutofillType(autofillType: AutofillTypePlexInputField) =
                when (autofillType) {
                    EMAIL -> {
                        ComposeAutofillType.EmailAddress
                    }

                    FIRST_NAME -> {
                        ComposeAutofillType.PersonFirstName
                    }

                    LAST_NAME -> {
                        ComposeAutofillType.PersonLastName
                    }

                    FULL_NAME -> {
                        ComposeAutofillType.PersonFullName
                    }

                    PHONE_NUMBER_WITHOUT_CODE -> {
                        ComposeAutofillType.PhoneNumberNational
                    }

                    PHONE_NUMBER_WITH_CODE -> {
                        ComposeAutofillType.PhoneNumber
                    }

                    ZIP_CODE -> {
                        ComposeAutofillType.PostalCode
                    }

                    // Returns null rather than a placeholder type, so the caller can tell that no
                    // autofill hint was requested.
                    NONE -> null
                }
        }
    }

    enum class KeyboardTypePlexInputField {
        PASSWORD, EMAIL, TEXT, NUMBER, DECIMAL;

        /**
         * Maps each constant one-to-one, for example DECIMAL becomes KeyboardType.Decimal.
         */
        companion object KeyboardTypeMapper {
            fun toKeyboardType(keyboardTypePlexInputField: KeyboardTypePlexInputField) =
                when (keyboardTypePlexInputField) {
                    PASSWORD -> {
                        KeyboardType.Password
                    }

                    EMAIL -> {
                        KeyboardType.Email
                    }

                    TEXT -> {
                        KeyboardType.Text
                    }

                    NUMBER -> {
                        KeyboardType.Number
                    }

                    DECIMAL -> {
                        KeyboardType.Decimal
                    }
                }
        }
    }

    enum class ImeActionPlexInputField {
        DEFAULT, NEXT;

        /**
         * DEFAULT maps to ImeAction.Default and NEXT to ImeAction.Next; no other actions are
         * exposed to view callers.
         */
        companion object ImeActionMapper {
            fun toImeAction(imeActionPlexInputField: ImeActionPlexInputField) =
                when (imeActionPlexInputField) {
                    DEFAULT -> {
                        ImeAction.Default
                    }

                    NEXT -> {
                        ImeAction.Next
                    }
                }
        }
    }
}
