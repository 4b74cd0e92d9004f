/*
 * A Compose-backed Android view draws the home screen's passenger row from
 * HomeScreenPassengersViewModel's passenger button state. When that state is hidden, loading or
 * none, nothing is drawn inside the padded outer row. When it is visible, a label from the
 * traveling_alone string resource sits at the start and a passenger chip at the end. The chip's
 * text comes from the visible state, but its loading flag comes from a separate
 * ExtraPassengersViewModel, so the two can change independently.
 */
package via.rider.components.components.homescreen_passengers

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.AppTheme
import ridewithvia.RMVOnDemand.R
import via.rider.components.passengers.ExtraPassengersViewModel
import via.rider.features.common.ui.ExtraPassengersChip
import via.rider.util.TestIdPrefixer

@SuppressLint("Instantiatable")
class HomeScreenPassengersContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content() {
        // The composition is disposed when the view leaves the window, and a fresh one is built if
        // the view is attached again.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)

        // viewModel() returns the instance kept by the nearest ViewModelStoreOwner, so
        // recompositions reuse the same object instead of creating a new one.
        val viewModel : HomeScreenPassengersViewModel = viewModel()
        // collectAsState subscribes to the flow and triggers recomposition on each new state
        // value.
        val passengerBtnState = viewModel.passengerState.collectAsState()

        Row(
                modifier = Modifier
                        .padding(horizontal = AppTheme.PlexTheme.spacing.medium)
                        .semantics {
                            // This exposes test tags as resource ids, so UI automation tools can
                            // find the nodes below by tag.
                            testTagsAsResourceId = true
                        },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
        ) {
            // Only the visible state produces content; for the other three states the outer row
            // stays empty but keeps its horizontal padding.
            when (passengerBtnState.value) {
                is PassengersBtnStateHidden -> {}
                is PassengersBtnStateLoading -> {}
                is PassengersBtnStateNone -> {}
                is PassengersBtnStateVisible -> {
                    Row (
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                                text = stringResource(id = R.string.traveling_alone),
                                style = AppTheme.PlexTheme.typography.textPrimary
                        )
                        // value is read again here, so it is cast explicitly; within this branch
                        // the state has already matched PassengersBtnStateVisible.
                        PassengerChipView(
                                modifier = Modifier
                                        .semantics {
                                            testTagsAsResourceId = true
                                        }
                                        .testTag(TestIdPrefixer.addPrefix("passengersChipView")),
                                text = (passengerBtnState.value as PassengersBtnStateVisible).text
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun PassengerChipView(modifier: Modifier = Modifier, text: String) {
        // This is a separate view model from the screen's, so the chip's loading flag follows
        // its own state, not the passenger button state.
        val passengerView : ExtraPassengersViewModel = viewModel()
        // isInEditMode is always false for this chip, and its loading flag is read on each
        // recomposition from passengerView.
        ExtraPassengersChip(
                modifier = modifier,
                textParam = text,
                isLoading = passengerView.loadingState.collectAsState().value,
                isInEditMode = false
        )
    }
}
