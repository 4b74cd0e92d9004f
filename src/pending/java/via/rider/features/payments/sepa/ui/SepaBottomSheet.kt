package via.rider.features.payments.sepa.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.activity.compose.BackHandler
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.ShapeTokens
import com.pelvevan.design_system.extension.thenIf
import com.pelvevan.design_system.helpers.DimensionSubcomposeLayout
import com.pelvevan.design_system.screenDefaults
import ridewithvia.RMVOnDemand.R
import via.rider.common.validators.CountryValidator
import via.rider.common.validators.TextFieldValidator
import via.rider.configurations.Country
import via.rider.features.payments.sepa.viewmodel.SepaViewModel
import via.rider.infra.utils.AccessibilityUtils
import via.rider.model.payments.SepaPaymentMethod
import via.rider.util.findFragmentActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SepaBottomSheet @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    var progressFlow: MutableStateFlow<Boolean>? = null
    var onBackPress: (() -> Unit)? = null
    var initialDefaultValuesModel: SepaPaymentMethod? = null
    var onModalBottomSheetVisibleForAccessibility: ((Boolean) -> Unit)? = null

    init {
        registerCountryPicker()
    }

    private fun handleCountryResult(result: ActivityResult) {
        val data = result.data
        // Without the country extra, or when it is not a Country, the selection is ignored.
        val selectedCountry = data?.extras?.getSerializable("result.selected.country.extra") as? Country
        // This cast throws if the view's context is not itself a FragmentActivity.
        val activity = context as FragmentActivity
        // The ViewModel is looked up from the activity's store, so it has to be the same instance
        // that Content() gets through viewModel() for the selection to reach the form.
        val sepaViewModel = ViewModelProvider(activity)[SepaViewModel::class.java]
        selectedCountry?.let {
            sepaViewModel.onCountrySelected(it)
        }
    }

    private fun registerCountryPicker() {
        // Registering in init ties the launcher to the activity that hosts this view. When no
        // FragmentActivity is found, the launcher stays null.
        resultLauncher = findFragmentActivity(context)?.registerForActivityResult(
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
        val commonFields = listOf(
            ibanTextState,
            nameTextState,
            emailTextState,
        )
        val allFields = commonFields + listOf(streetTextState, cityTextState, currentCountry)

        // Street, city and country are checked only when billing details are shown. Apartment and
        // postal code are never validated, but they are always copied into the payment method.
        val allFieldsValid =  if (shouldShowBillingDetails.value){
            allFields.all { state ->
                when (val value = state.value) {
                    is String -> TextFieldValidator.isValid(value)
                    is Country -> CountryValidator.isValid(value)
                    else -> false
                }
            }
        } else {
            commonFields.all { TextFieldValidator.isValid(it.value) }
        }

        if (allFieldsValid) {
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

    private fun closeSheet(sepaViewModel: SepaViewModel) {
        // The visibility flag is cleared before the host callback runs, so the sheet-hiding effect
        // fires even if the host does nothing.
        sepaViewModel.setSepaVisible(false)
        onBackPress?.invoke()
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Content() {
        // The composition is disposed when the view leaves the window, which drops the remembered
        // field text.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        val activity = findFragmentActivity(LocalContext.current)
        // The status bar takes the scrim colour while the sheet content is composed.
        activity?.window?.setStatusBarColor(AppTheme.colors.overlay.toArgb())

        val sepaViewModel: SepaViewModel = viewModel()
        val isSepaVisible = sepaViewModel.isSepaVisible.collectAsState()
        // The IBAN starts empty even when initial values are given, while the name and email are
        // prefilled from initialDefaultValuesModel.
        val ibanTextState = remember { mutableStateOf("") }
        val nameTextState = remember { mutableStateOf(initialDefaultValuesModel?.ownerName.orEmpty()) }
        val emailTextState = remember { mutableStateOf(initialDefaultValuesModel?.email.orEmpty()) }
        val streetTextState = remember { mutableStateOf("") }
        val apartmentTextState = remember { mutableStateOf("") }
        val cityTextState = remember { mutableStateOf("") }
        val postalTextState = remember { mutableStateOf("") }


        val currentCountry = sepaViewModel.selectedCountry.collectAsState()
        val shouldShowBillingDetails = sepaViewModel.shouldShowBillingDetails.collectAsState()
        val sepaPaymentMethod = remember { mutableStateOf<SepaPaymentMethod?>(null) }
        val focusRequester = remember { FocusRequester() }
        val talkbackAddSepa: String = stringResource(R.string.talkback_add_sepa_payment_method)
        val keyboardState = keyboardAsState()
        val saveButtonState =  remember {
            derivedStateOf {
                // This runs inside derivedStateOf, so it re-runs whenever any state it reads
                // changes. On each valid result it also writes sepaPaymentMethod as a side effect.
                // An invalid result leaves the last valid payment method in place.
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

        val modalBottomSheetState = rememberModalBottomSheetState(
            initialValue = if (isSepaVisible.value) ModalBottomSheetValue.Expanded else ModalBottomSheetValue.Hidden,
            confirmValueChange = {
                if (it == ModalBottomSheetValue.Hidden) {
                    activity?.window?.setStatusBarColor(
                        ContextCompat.getColor(context, R.color.status_bar_color)
                    )
                }
                true
            },
            skipHalfExpanded = true
        )

        val scope = rememberCoroutineScope()
        // Shows or hides the sheet and keeps screen readers informed about its visibility
        LaunchedEffect(isSepaVisible.value) {
            scope.launch {
                // A hidden sheet only reports its visibility to screen-reader users. When it is
                // shown, focus moves to the sheet first, so its content description gets
                // announced.
                if (!isSepaVisible.value) {
                    modalBottomSheetState.hide()
                    if (AccessibilityUtils.isVoiceOverEnabled()) {
                        onModalBottomSheetVisibleForAccessibility?.invoke(isSepaVisible.value)
                    }
                } else {
                    modalBottomSheetState.show()
                    if (AccessibilityUtils.isVoiceOverEnabled()) {
                        focusRequester.requestFocus()
                        onModalBottomSheetVisibleForAccessibility?.invoke(isSepaVisible.value)
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(AppTheme.dimensions.sheetTopSpacing))
        ModalBottomSheetLayout(
            sheetContent = {
                BackHandler(isSepaVisible.value) { closeSheet(sepaViewModel) }

                Box {
                    DimensionSubcomposeLayout(
                        measuredContent = mapOf("footer" to @Composable {
                            showPaymentStickyFooter(
                                Modifier.align(Alignment.BottomStart),
                                progressFlow ?: MutableStateFlow(false),
                                saveButtonState,
                                sepaPaymentMethod
                            )
                        })
                    ) { sizeMap ->
                        val density = LocalDensity.current
                        // The footer is measured in pixels, so dividing by density gives dp. For
                        // example, 168 px at density 2.0 gives 84.dp. If the footer has not been
                        // measured yet, the padding is 0.dp.
                        val footerHeight = ((sizeMap["footer"]?.height ?: 0) / density.density).dp
                        Column(
                            modifier = Modifier.fillMaxHeight()
                                .padding(horizontal = AppTheme.dimensions.horizontalPadding),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            showPaymentDrawerHeader(
                                scope,
                                sepaViewModel,
                                onCloseButtonClick = { onBackPress?.invoke() }
                            )
                            // The footer and the form's bottom padding share this condition, so
                            // the form reserves space only while the footer is actually drawn.
                            val isFooterVisible = keyboardState.value == Keyboard.Closed || saveButtonState.value
                            SepaForm(
                                modifier = Modifier.thenIf(isFooterVisible) {
                                    padding(bottom = footerHeight)
                                },
                                sepaViewModel = sepaViewModel,
                                resultLauncher = resultLauncher,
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


                    // This uses the same condition as isFooterVisible. Changing one without the
                    // other would leave the form padded for a missing footer, or let the footer
                    // cover the last fields.
                    if (keyboardState.value == Keyboard.Closed || saveButtonState.value) {
                        showPaymentStickyFooter(
                            Modifier.align(Alignment.BottomStart),
                            progressFlow ?: MutableStateFlow(false),
                            saveButtonState,
                            sepaPaymentMethod
                        )
                    }
                }
            },
            modifier = Modifier.screenDefaults().thenIf(isSepaVisible.value) {
                // The focus target and content description are attached only while the sheet is
                // visible.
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
