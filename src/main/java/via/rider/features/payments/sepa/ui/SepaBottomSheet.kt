/*
 * Builds an Android view that hosts a Compose modal bottom sheet where the rider enters an IBAN,
 * name and email, and a billing address when the view model asks for one. The sheet opens and
 * closes from SepaViewModel.isSepaVisible, and the text field states live in Content and are
 * passed down to SepaForm and BillingAddressComposable. A derived state checks those fields on
 * every edit and, when they pass, writes a SepaPaymentMethod that the footer's Save button hands
 * to sepaViewModel.addSepaPayment. The country comes from CountrySearchActivity through a launcher
 * registered at construction; its result is stored by the view model and flows back through
 * selectedCountry into the country field and the check. Callers set the public callbacks and
 * defaults before the view is first composed.
 */
package via.rider.features.payments.sepa.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.activity.compose.BackHandler
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.AppShapes
import com.pelvevan.design_system.atom.IconAtom
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexColors
import com.pelvevan.design_system.atom.PlexCtaButton
import com.pelvevan.design_system.atom.PlexInputField
import com.pelvevan.design_system.atom.ShapeTokens
import com.pelvevan.design_system.extension.thenIf
import com.pelvevan.design_system.gradientShadow
import com.pelvevan.design_system.helpers.DimensionSubcomposeLayout
import com.pelvevan.design_system.screenDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.activities.CountrySearchActivity
import via.rider.common.validators.CountryValidator
import via.rider.common.validators.TextFieldValidator
import via.rider.configurations.Country
import via.rider.features.payments.sepa.viewmodel.SepaViewModel
import via.rider.infra.utils.AccessibilityUtils
import via.rider.model.payments.SepaPaymentMethod
import via.rider.util.findFragmentActivity

/**
 * Registration in init calls registerForActivityResult, which androidx only allows before the
 * activity reaches STARTED, so this view has to be built early in the activity's life. If the
 * context does not unwrap to a FragmentActivity, the launcher stays null and tapping the country
 * field does nothing.
 */
class SepaBottomSheet @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    /**
     * Used by CountryCodeTextField. It is null when no FragmentActivity was found at construction.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * When this is null, the footer gets a fresh flow holding false, so the Save button never
     * shows a loading state.
     */
    var progressFlow: MutableStateFlow<Boolean>? = null
    /**
     * Invoked by closeSheet after the view model has been told to hide the sheet.
     */
    var onBackPress: (() -> Unit)? = null
    /**
     * Only ownerName and email are used, to prefill two fields. They are read inside remember at
     * first composition, so setting this afterwards does not change fields that are already shown.
     */
    var initialDefaultValuesModel: SepaPaymentMethod? = null
    /**
     * Receives the new visibility, but only when AccessibilityUtils.isVoiceOverEnabled() returns
     * true at the moment the sheet is shown or hidden.
     */
    var onModalBottomSheetVisibleForAccessibility: ((Boolean) -> Unit)? = null

    init {
        registerCountryPicker()
    }

    /**
     * If the result has no extras, or the value under the key is not a Country, selectedCountry is
     * null and the view model is left unchanged.
     */
    private fun handleCountryResult(result: ActivityResult) {
        val data = result.data
        val selectedCountry = data?.extras?.getSerializable("result.selected.country.extra") as? Country
        // The activity is found by unwrapping the view's context, as at registration.
        val activity = context.findFragmentActivity() ?: return
        // The view model is scoped to the hosting activity. onCountrySelected updates the
        // selectedCountry flow that Content and CountryCodeTextField collect.
        val sepaViewModel = ViewModelProvider(activity)[SepaViewModel::class.java]
        selectedCountry?.let {
            sepaViewModel.onCountrySelected(it)
        }
    }

    private fun registerCountryPicker() {
        // Results other than RESULT_OK, such as a cancelled search, are dropped, so the previously
        // chosen country stays.
        resultLauncher = context.findFragmentActivity()?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                handleCountryResult(result)
            }
        }
    }

    // Checks the entered fields and stores the resulting payment method when all of them are valid
    private fun validateAndSavePaymentMethod(
        ibanTextState: MutableState<String>,
        nameTextState: MutableState<String>,
        emailTextState: MutableState<String>,
        streetTextState: MutableState<String>,
        cityTextState: MutableState<String>,
        currentCountry: State<Country?>,
        shouldShowBillingDetails: State<Boolean>,
        sepaPaymentMethod: MutableState<SepaPaymentMethod?>,
        apartmentTextState: MutableState<String>,
        postalTextState: MutableState<String>
    ): Boolean {
        // These three fields are checked whether or not billing details are shown.
        val commonFields = listOf(
            ibanTextState,
            nameTextState,
            emailTextState,
        )
        // Mixes String states with the Country state, so the check below dispatches on the runtime
        // type of each value.
        val allFields = commonFields + listOf(streetTextState, cityTextState, currentCountry)

        // A null country falls to the else branch and returns false. While billing details are
        // shown, the form therefore stays invalid until a country is picked, even if every text
        // field passes.
        val allFieldsValid =  if (shouldShowBillingDetails.value){
            allFields.all { state ->
                when (val value = state.value) {
                    is String -> TextFieldValidator.isValid(value)
                    is Country -> CountryValidator.isValid(value)
                    else -> false
                }
            }
        } else {
            // Apartment and postal code are never passed to a validator in either branch, so
            // leaving them empty does not block saving.
            commonFields.all { TextFieldValidator.isValid(it.value) }
        }

        // On failure the state keeps whatever method it held before. The false result disables the
        // Save button, so that older value cannot be submitted.
        if (allFieldsValid) {
            // Billing fields are copied even when the section is hidden. They carry whatever was
            // typed earlier, and the country ISO is null if none was picked.
            sepaPaymentMethod.value = SepaPaymentMethod(
                ibanTextState.value,
                nameTextState.value,
                emailTextState.value,
                streetTextState.value,
                apartmentTextState.value,
                cityTextState.value,
                currentCountry.value?.iso,
                postalTextState.value
            )
        }
        return allFieldsValid
    }

    /**
     * The view model flag is cleared first, which triggers the LaunchedEffect in Content to
     * animate the sheet closed; the caller's callback runs after that.
     */
    private fun closeSheet(sepaViewModel: SepaViewModel) {
        sepaViewModel.setSepaVisible(false)
        onBackPress?.invoke()
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Content() {
        // The composition is disposed when the view leaves the window. Every remembered field
        // state is lost then, so a reattached view starts from empty or prefilled fields.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        val activity = LocalContext.current.findFragmentActivity()
        // The status bar takes the overlay color on each composition. confirmValueChange below
        // restores the app's own color when the sheet becomes hidden.
        activity?.window?.setStatusBarColor(AppTheme.colors.overlay.toArgb())

        // Resolved from the composition's view model store owner. CountryCodeTextField and
        // PaymentStickyFooter look it up the same way.
        val sepaViewModel: SepaViewModel = viewModel()
        val isSepaVisible = sepaViewModel.isSepaVisible.collectAsState()
        // The IBAN field always starts empty. Only name and email are prefilled.
        val ibanTextState = remember { mutableStateOf("") }
        val nameTextState = remember { mutableStateOf(initialDefaultValuesModel?.ownerName.orEmpty()) }
        val emailTextState = remember { mutableStateOf(initialDefaultValuesModel?.email.orEmpty()) }
        val streetTextState = remember { mutableStateOf("") }
        val apartmentTextState = remember { mutableStateOf("") }
        val cityTextState = remember { mutableStateOf("") }
        val postalTextState = remember { mutableStateOf("") }


        val currentCountry = sepaViewModel.selectedCountry.collectAsState()
        val shouldShowBillingDetails = sepaViewModel.shouldShowBillingDetails.collectAsState()
        // Filled only by validateAndSavePaymentMethod when every checked field passes, and read by
        // the footer's Save button.
        val sepaPaymentMethod = remember { mutableStateOf<SepaPaymentMethod?>(null) }
        val focusRequester = remember { FocusRequester() }
        val talkbackAddSepa: String = stringResource(R.string.talkback_add_sepa_payment_method)
        val keyboardState = keyboardState()
        // derivedStateOf reruns the check whenever a state it read last time changes, so every
        // keystroke in a checked field revalidates. Apartment and postal are read only when the
        // check passes. While the form is invalid, typing in them does not rerun it.
        val saveButtonState =  remember {
            derivedStateOf {
                validateAndSavePaymentMethod(
                    ibanTextState,
                    nameTextState,
                    emailTextState,
                    streetTextState,
                    cityTextState,
                    currentCountry,
                    shouldShowBillingDetails,
                    sepaPaymentMethod,
                    apartmentTextState,
                    postalTextState
                )
            }
        }

        // The sheet opens already expanded if the flag is true at first composition. The change
        // callback always returns true, so every state change is accepted, and half-expanded is
        // skipped so the sheet is either fully shown or hidden.
        val modalBottomSheetState = rememberModalBottomSheetState(
            initialValue = if (isSepaVisible.value) ModalBottomSheetValue.Expanded else ModalBottomSheetValue.Hidden,
            confirmValueChange = {
                if (it == ModalBottomSheetValue.Hidden) {
                    // context here is the view's own context. The status bar goes back to the app
                    // color as soon as the sheet is about to be hidden, by any path.
                    activity?.window?.setStatusBarColor(
                        ContextCompat.getColor(context, R.color.status_bar_color)
                    )
                }
                true
            },
            skipHalfExpanded = true
        )

        // Show and hide are suspending animations and need a scope tied to this composition.
        val scope = rememberCoroutineScope()
        // Shows or hides the sheet and keeps screen readers informed about its visibility
        LaunchedEffect(isSepaVisible.value) {
            // The animation is launched in the remembered scope, not the effect's own, so a later
            // key change does not cancel an animation already running.
            scope.launch {
                if (!isSepaVisible.value) {
                    modalBottomSheetState.hide()
                    if (AccessibilityUtils.isVoiceOverEnabled()) {
                        onModalBottomSheetVisibleForAccessibility?.invoke(isSepaVisible.value)
                    }
                } else {
                    modalBottomSheetState.show()
                    if (AccessibilityUtils.isVoiceOverEnabled()) {
                        // The focus requester is attached to the sheet layout only while
                        // isSepaVisible is true, as in the modifier below, so focus is requested
                        // only after show() has finished.
                        focusRequester.requestFocus()
                        onModalBottomSheetVisibleForAccessibility?.invoke(isSepaVisible.value)
                    }
                }
            }
        }

        // Reserves the theme's top spacing above the sheet layout.
        Spacer(modifier = Modifier.height(AppTheme.dimensions.sheetTopSpacing))
        // Sheet gestures are disabled, so the sheet cannot be swiped away. It closes through the
        // header's back arrow or the system back press, both of which go through closeSheet.
        ModalBottomSheetLayout(
            sheetContent = {
                BackHandler(isSepaVisible.value) { closeSheet(sepaViewModel) }

                Box {
                    // The footer is supplied under the key "footer" so the layout can report its
                    // size. The lambda then reads that entry from sizeMap to size the form's
                    // bottom padding.
                    DimensionSubcomposeLayout(
                        measuredContent = mapOf("footer" to @Composable {
                            PaymentStickyFooter(
                                Modifier.align(Alignment.BottomStart),
                                progressFlow ?: MutableStateFlow(false),
                                saveButtonState,
                                sepaPaymentMethod
                            )
                        })
                    ) { sizeMap ->
                        val density = LocalDensity.current
                        // Converts the footer height from pixels to dp. For example, 168 px at
                        // density 2.0 gives 84.dp, and a missing entry gives 0.dp.
                        val footerHeight = ((sizeMap["footer"]?.height ?: 0) / density.density).dp
                        Column(
                            modifier = Modifier.fillMaxHeight()
                                .padding(horizontal = AppTheme.dimensions.horizontalPadding),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            AddPaymentDrawerHeader(
                                scope,
                                sepaViewModel,
                                onCloseDrawer = { closeSheet(it) }
                            )
                            // This must match the condition that draws the footer below. When the
                            // footer is shown, the form gets bottom padding equal to its height so
                            // the last fields and the mandate text can scroll out from under it.
                            val isFooterVisible = keyboardState.value == Keyboard.Closed || saveButtonState.value
                            SepaForm(
                                modifier = Modifier.thenIf(isFooterVisible) {
                                    padding(bottom = footerHeight)
                                },
                                sepaViewModel = sepaViewModel,
                                launcher = resultLauncher,
                                ibanTextState = ibanTextState,
                                nameTextState = nameTextState,
                                emailTextState = emailTextState,
                                streetTextState = streetTextState,
                                apartmentTextState = apartmentTextState,
                                cityTextState = cityTextState,
                                postalTextState = postalTextState,
                            )
                        }
                    }


                    // Drawn last inside the Box, so it sits over the bottom of the form. It is
                    // hidden while the keyboard is open and the form is still invalid, which frees
                    // that space for typing.
                    if (keyboardState.value == Keyboard.Closed || saveButtonState.value) {
                        PaymentStickyFooter(
                            Modifier.align(Alignment.BottomStart),
                            progressFlow ?: MutableStateFlow(false),
                            saveButtonState,
                            sepaPaymentMethod
                        )
                    }
                }
            },
            modifier = Modifier.screenDefaults().thenIf(isSepaVisible.value) {
                // The focus target and the spoken description are attached only while the sheet is
                // meant to be visible.
                focusRequester(focusRequester).semantics { contentDescription = talkbackAddSepa }
            },
            sheetState = modalBottomSheetState,
            sheetGesturesEnabled = false,
            sheetShape = ShapeTokens.shape,
            sheetElevation = ShapeTokens.elevation,
            sheetBackgroundColor = AppTheme.colors.surface,
            scrimColor = AppTheme.colors.overlay
        )
        {
        }
    }
}

/**
 * Creates a keyboard state holder and registers a global layout listener
 * to observe soft keyboard visibility changes.
 *
 * @return A [State] object indicating whether the soft keyboard is [Keyboard.Opened] or [Keyboard.Closed].
 */
@Composable
fun keyboardState(): State<Keyboard> {
    // Starts as Closed and only changes after the first global layout pass reports the window's
    // visible frame.
    val keyboardState = remember { mutableStateOf(Keyboard.Closed) }
    val view = LocalView.current

    // Keyed on the view. If the view changes, the old listener is removed in onDispose before a
    // new one is added, so no listener outlives its view.
    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // The keyboard counts as opened when it covers more than 15% of the root view
            val r = Rect()
            // Fills r with the part of the window not covered by system UI such as the soft
            // keyboard.
            view.getWindowVisibleDisplayFrame(r)
            val screenHeight = view.rootView.height
            // For a root view 2000 px high, a visible bottom of 1400 gives 600 px of keypad. That
            // is above 2000 × 0.15 = 300, so the state is Opened. A bottom of 1900 gives 100 px,
            // so the state is Closed.
            val keypadHeight = screenHeight - r.bottom

            keyboardState.value = if (keypadHeight > screenHeight * 0.15) {
                Keyboard.Opened
            } else {
                Keyboard.Closed
            }
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    return keyboardState
}

/**
 * Composable function that renders the header of the "Add SEPA Payment" bottom sheet.
 * This header includes:
 *  - A back button (left)
 *  - A centered title: "Add SEPA" (localized)
 *
 * The back button launches a coroutine that closes the drawer using the
 * `onCloseDrawer()` function. It also includes accessibility support
 * via a content description and ripple effect.
 *
 */
@Composable
private fun AddPaymentDrawerHeader(
    scope: CoroutineScope,
    sepaViewModel: SepaViewModel,
    onCloseDrawer: (SepaViewModel) -> Unit
) {
    // Extract accessibility description for the back button from resources
    val backButtonContentDescription = stringResource(R.string.talkback_back)

    // Required for the ripple indication
    val interactionSource = remember { MutableInteractionSource() }
    // Read here because the clickable's indication is built outside a composable context.
    val rippleColor = AppTheme.colors.primary

    Box(
        contentAlignment = Alignment.TopStart
    ) {

        // -------------------- Back Button --------------------
        IconAtom(
            icon = R.drawable.ic_back_arrow,
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.CenterStart)

                // Handles tap action and ripple effect.
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(
                        bounded = true,
                        radius = 12.dp,
                        color = rippleColor
                    ),
                    onClick = {
                        scope.launch {
                            // The close runs in a coroutine on the scope passed from Content.
                            // closeSheet hides the sheet through the view model flag and then
                            // calls onBackPress.
                            onCloseDrawer(sepaViewModel)
                        }
                    }
                )

                .semantics {
                    // Labels this as a button for TalkBack.
                    role = Role.Button

                    // Gives TalkBack a meaningful label.
                    contentDescription = backButtonContentDescription
                },
            tint = AppTheme.colors.onSurface
        )

        // -------------------- Title Section --------------------
        Text(
            text = stringResource(R.string.add_sepa), // Localized title
            modifier = Modifier
                .fillMaxWidth()
                // Vertical spacing
                .padding(vertical = AppTheme.spacing.large)
                .align(Alignment.Center)
                .semantics {

                },
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title, // Title text style
        )
    }
}

/**
 * Composable function that renders the billing address fields of the
 * SEPA form.
 * This section includes:
 *  - Street address
 *  - Apartment
 *  - Country selector
 *  - City
 *  - Postal code
 *
 * @param streetTextState Mutable state for street value.
 * @param apartmentTextState Mutable state for apartment value.
 * @param cityTextState Mutable state for city value.
 * @param postalTextState Mutable state for postal value.
 * @param launcher Launcher used by the country selector.
 *
 */
@Composable
private fun BillingAddressComposable(
    streetTextState: MutableState<String>,
    apartmentTextState: MutableState<String>,
    cityTextState: MutableState<String>,
    postalTextState: MutableState<String>,
    launcher: ActivityResultLauncher<Intent>?,
) {
    // Each field's IME action moves focus to the next field down. The last field, postal, clears
    // focus instead to end input.
    val focusManager = LocalFocusManager.current

    // Billing Address Section: ----------------------------------------------------------------

    // billing address header
    Text(
        text = stringResource(R.string.label_billing_address),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppTheme.spacing.large)
            .semantics { },
        color = AppTheme.colors.onBackground,
        textAlign = TextAlign.Start,
        style = AppTheme.typography.body
    )

    // field street address
    PlexInputField(
        modifier = Modifier
            .padding(vertical = AppTheme.spacing.medium),
        text = streetTextState.value,
        onChange = { streetTextState.value = it },
        label = stringResource(R.string.label_street_address),
        autofillTypes = listOf(AutofillType.AddressStreet),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        keyboardActions = KeyboardActions(onNext = {
            focusManager.moveFocus(FocusDirection.Down)
        })
    )

    // field apartment
    PlexInputField(
        modifier = Modifier
            .padding(vertical = AppTheme.spacing.medium),
        text = apartmentTextState.value,
        onChange = { apartmentTextState.value = it },
        label = stringResource(R.string.label_apartment),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        keyboardActions = KeyboardActions(onNext = {
            focusManager.moveFocus(FocusDirection.Down)
        })
    )

    // country code
    CountryCodeTextField(launcher = launcher)

    // city
    PlexInputField(
        modifier = Modifier
            .padding(vertical = AppTheme.spacing.medium),
        text = cityTextState.value,
        onChange = { cityTextState.value = it },
        label = stringResource(R.string.label_city),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        keyboardActions = KeyboardActions(onNext = {
            focusManager.moveFocus(FocusDirection.Down)
        })
    )

    // field postal
    PlexInputField(
        modifier = Modifier
            .padding(vertical = AppTheme.spacing.medium),
        text = postalTextState.value,
        onChange = { postalTextState.value = it },
        label = stringResource(R.string.label_postal),
        autofillTypes = listOf(AutofillType.PostalAddress),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = {
            focusManager.clearFocus()
        })
    )
}

/**
 * Composable bottom sticky footer action view of SEPA form.
 * Shows the save button which hands the SEPA payment method
 * to the view model's callback.
 *
 * @param modifier collection of adjustments to be
 *                 layered upon the content view
 * @param progressFlow takes an argument which can be
 *                     used to display progress on
 *                     call to action button
 * @param enabledState when true, enables the save button.
 * @param sepaPaymentMethod holds the user input SEPA value object
 *
 */
@Composable
private fun PaymentStickyFooter(
    modifier: Modifier,
    progressFlow: StateFlow<Boolean>,
    enabledState: State<Boolean>,
    sepaPaymentMethod: State<SepaPaymentMethod?>,
) {

    // tracks progress status
    val isLoading by progressFlow.collectAsState()
    // get the sepabottomsheet lifecycle viewmodel instance
    val sepaViewModel = viewModel<SepaViewModel>()

    // Padding is on the top and sides only, and the banner adds its own vertical padding at the
    // bottom.
    Column(
        modifier = modifier
            .gradientShadow(
                gradientHeight = 0.2f,
                gradientColor = PlexColors.gradient
            )
            .background(color = AppTheme.colors.surface)
            .padding(
                start = AppTheme.spacing.large,
                top = AppTheme.spacing.large,
                end = AppTheme.spacing.large
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ================================CTA button=====================================
        PlexCtaButton(
            text = stringResource(R.string.save),
            colors = PlexButtonDefaults.primaryColors,
            enabled = isLoading.not() && enabledState.value,
            loading = isLoading,
            onClick = {
                sepaPaymentMethod.value?.let {
                    // Nothing happens if the view model has no addSepaPayment callback or no valid
                    // method has been built yet. The button's enabled state already requires a
                    // passing check and no loading.
                    sepaViewModel.addSepaPayment?.let { addSepaPayment ->
                        addSepaPayment.invoke(it)
                    }
                }
            }
        )
        // ===============================================================================

        // safe payment banner
        SecurePaymentBanner()
    }
}

// --------------------------------------------------------------------------------------------

/**
 * Composable which is shown below the save button
 * of the sticky footer.
 *
 * Shows a row with a lock icon + info about the payment page.
 *
 */
@Composable
private fun SecurePaymentBanner() {
    // Plain row: a lock icon followed by caption text.
    Row(
        modifier = Modifier.padding(vertical = AppTheme.spacing.large),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        IconAtom(
            icon = R.drawable.plex_lock_icon,
            modifier = Modifier.padding(end = AppTheme.spacing.large),
        )

        // info text
        Text(
            text = stringResource(R.string.secured_payment),
            color = AppTheme.colors.onSurfaceVariant,
            style = AppTheme.typography.caption
        )
    }
}

/**
 * Composable function that renders the form fields for collecting a
 * SEPA Direct Debit payment method.
 * This form includes:
 *  - IBAN
 *  - Account holder name
 *  - Email address
 *  - Conditional billing address fields (street, apartment, country, city, postal)
 *  - SEPA mandate legal text
 *
 * The form dynamically shows or hides the Billing Address section depending
 * on the [SepaViewModel.shouldShowBillingDetails] flow.
 *
 * @param modifier Collection of behaviours to be layered upon the content view.
 * @param sepaViewModel ViewModel holding SEPA state, form values, and billing info.
 * @param launcher Launcher used for picking a country.
 * @param ibanTextState Mutable state for IBAN value.
 * @param nameTextState Mutable state for account holder name.
 * @param emailTextState Mutable state for email address.
 * @param streetTextState Mutable state for street value.
 * @param apartmentTextState Mutable state for apartment value.
 * @param cityTextState Mutable state for city value.
 * @param postalTextState Mutable state for postal value.
 *
 */
@Composable
private fun SepaForm(
    modifier: Modifier,
    sepaViewModel: SepaViewModel,
    launcher: ActivityResultLauncher<Intent>?,
    ibanTextState: MutableState<String>,
    nameTextState: MutableState<String>,
    emailTextState: MutableState<String>,
    streetTextState: MutableState<String>,
    apartmentTextState: MutableState<String>,
    cityTextState: MutableState<String>,
    postalTextState: MutableState<String>,
) {

    // Observes whether billing-address details are required.
    val shouldShowBillingDetails by sepaViewModel.shouldShowBillingDetails.collectAsState()

    // Notifies the view model only when IBAN changes.
    LaunchedEffect(key1 = ibanTextState.value) {
        // Runs once on first composition with the current IBAN and again each time the value
        // changes, so the view model always sees the latest IBAN.
        sepaViewModel.onIbanChanged(ibanTextState.value)
    }

    // Input field navigation
    val focusManager = LocalFocusManager.current

    // The form scrolls on its own, so the extra bottom padding from Content keeps the last items
    // reachable above the footer.
    Column(
        modifier = modifier
            .verticalScroll(state = rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        PlexInputField(
            modifier = Modifier
                .padding(vertical = AppTheme.spacing.medium),
            text = ibanTextState.value,
            onChange = { ibanTextState.value = it },
            label = stringResource(R.string.iban),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = {
                focusManager.moveFocus(FocusDirection.Down)
            })
        )

        PlexInputField(
            modifier = Modifier
                .padding(vertical = AppTheme.spacing.medium),
            text = nameTextState.value,
            onChange = { nameTextState.value = it },
            label = stringResource(R.string.name),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = {
                focusManager.moveFocus(FocusDirection.Down)
            }),
            autofillTypes = listOf(AutofillType.PersonFullName)
        )

        PlexInputField(
            modifier = Modifier
                .padding(vertical = AppTheme.spacing.medium),
            text = emailTextState.value,
            onChange = { emailTextState.value = it },
            label = stringResource(R.string.label_email),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = {
                when (shouldShowBillingDetails) {
                    // Email is the last field when billing details are hidden, so Next clears
                    // focus instead of moving on.
                    true -> focusManager.moveFocus(FocusDirection.Down)
                    else -> focusManager.clearFocus()
                }
            }),
            autofillTypes = listOf(AutofillType.EmailAddress)
        )

        // Hiding this section does not clear the street, apartment, city or postal states held in
        // Content. Values typed earlier still go into the saved payment method.
        if (shouldShowBillingDetails) {
            BillingAddressComposable(
                streetTextState = streetTextState,
                apartmentTextState = apartmentTextState,
                cityTextState = cityTextState,
                postalTextState = postalTextState,
                launcher = launcher
            )
        }

        // Note: sepa mandate text
        Text(
            text = stringResource(
                R.string.sepa_mandate_legal_text,
                sepaViewModel.mandateLegalTextArgument
            ),
            modifier = Modifier
                .padding(vertical = AppTheme.spacing.large),
            color = AppTheme.colors.onSurfaceVariant,
            style = AppTheme.typography.body.copy(fontSize = 12.sp)
        )
    }
}

/**
 * Country selector field showing the selected country; tapping it opens
 * [CountrySearchActivity] through [launcher].
 *
 * @param launcher launcher whose result delivers the selected country
 *                 shown in this field.
 */
@Composable
private fun CountryCodeTextField(
    modifier: Modifier = Modifier,
    launcher: ActivityResultLauncher<Intent>?
) {

    // Used only as the Intent's package context. If it is null, Intent(null, class) is built
    // without one.
    val activity = LocalContext.current.findFragmentActivity()
    val sepaViewModel = viewModel<SepaViewModel>()
    // Updated by handleCountryResult through the view model after a successful country search.
    val country by sepaViewModel.selectedCountry.collectAsState()

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = AppTheme.spacing.medium)
            .border(
                width = 1.dp,
                color = AppTheme.colors.outline,
                shape = RoundedCornerShape(AppShapes.small)
            )
            .background(
                color = AppTheme.colors.surface,
                shape = RoundedCornerShape(AppShapes.small)
            )
            .clickable(role = Role.Button) {
                // With a null launcher the tap has no effect. The extra asks the search screen to
                // hide phone information.
                launcher?.launch(
                    Intent(
                        activity, CountrySearchActivity::class.java
                    ).putExtra(
                        /* key = */ "should.hide.phone",
                        /* value = */ true
                    )
                )
            }
    ) {
        // The label column, flexible spacer and chevron make up the field's visual content.
        Row(
            modifier = Modifier
                .padding(
                    horizontal = AppTheme.spacing.large,
                    vertical = AppTheme.spacing.medium
                )
                .background(color = AppTheme.colors.surface),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // header
                Text(
                    text = stringResource(id = R.string.label_country),
                    style = AppTheme.typography.caption.copy(
                        color = AppTheme.colors.onSurface,
                    )
                )

                // value
                country?.name?.let {
                    // The value line is left out until a country with a name is selected, so only
                    // the label shows.
                    Text(
                        text = it,
                        style = AppTheme.typography.body,
                    )
                }
            }

            // The weighted spacer pushes the chevron to the end of the row.
            Spacer(
                modifier = Modifier.weight(1f)
            )

            IconAtom(
                icon = R.drawable.plex_chvron_down,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}
