/*
 * Hosts a Compose floating button inside a classic Android view hierarchy, showing the selected
 * sub-service and opening a full-screen selection dialog when tapped. Content reads state from an
 * activity-scoped SubServicesViewModel and from the drawer router. It draws nothing unless the
 * drawer is on the home search screen, multiple sub-services are available and a sub-service is
 * selected. The create factory gives the view an id and layout parameters so Java code can insert
 * it.
 */
package via.rider.features.subservices

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.ViewModelProvider
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.PlexExpandableFloatingButton
import ridewithvia.RMVOnDemand.R
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.dialog.DialogManagerProvider
import via.rider.features.home_search_screen.HomeSearchDrawerScreen
import via.rider.util.findFragmentActivity

class SubServicesSelectorButton(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content() {
        // Disposes the composition when the view leaves the window, so the flows collected below
        // stop being observed while it is detached.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)

        val context = LocalContext.current
        val drawerRouter = DrawerRouterProvider.get(context)
        val dialogManager = DialogManagerProvider.from(context)
        val composeContext = getContext()
        // Scoped to the activity, so every request made with the same FragmentActivity gets this
        // one instance; the casts require the view's context to be a FragmentActivity and throw
        // otherwise.
        val subServicesViewModel: SubServicesViewModel = ViewModelProvider(
            (composeContext as androidx.fragment.app.FragmentActivity),
            (composeContext as androidx.fragment.app.FragmentActivity).defaultViewModelProviderFactory
        )[SubServicesViewModel::class.java]

        val isExpanded = subServicesViewModel.isSubServiceButtonExpanded.collectAsState()
        val drawerScreen = drawerRouter.getDrawerScreen().collectAsState()
        // Starts as null, and multiSubServiceAvailable starts as false, so the button stays hidden
        // until both flows emit real values.
        val selectedSubService = subServicesViewModel.selectedSubServiceFlow.collectAsState(null)
        val isMultiSubServiceSheetOpen = subServicesViewModel.multiSubServiceAvailable.collectAsState(false)
        val selectedSubServicesValue = selectedSubService.value
        // The empty title fallback only affects the talkback text, because the button itself needs
        // a non-null model below.
        val selectedSubServiceTitle = selectedSubServicesValue?.title ?: ""
        val selectedSubServiceTalkback = stringResource(
            R.string.talkback_selected_service,
            selectedSubServiceTitle
        )

        // The button is only shown on the home search screen
        when (drawerScreen.value) {
            is HomeSearchDrawerScreen -> {}
            else -> return
        }

        if (!isMultiSubServiceSheetOpen.value) return

        // A null selection also draws nothing, even when both checks above pass.
        selectedSubService.value?.let { model ->
            PlexExpandableFloatingButton(
                modifier = Modifier.semantics(mergeDescendants = false) {
                    contentDescription = selectedSubServiceTalkback
                },
                icon = {
                    SubServiceIcon(
                        modifier = Modifier.size(
                            AppTheme.dimensions.iconSize
                        ),
                        model
                    )
                },
                text = model.title,
                isExpanded = isExpanded.value,
                onClick = {
                    val expanded = isExpanded.value
                    subServicesViewModel.trackSubServicePickerBarExpanded(
                        selectedSubService = model,
                        isExpanded = expanded
                    )
                    val compose = SubServiceSelectionDrawerDialog(context)
                    val act = context.findFragmentActivity()
                    if (act != null) {
                        // Tracking uses the expanded state at click time and runs before this
                        // check, so a click is still tracked when no FragmentActivity is found and
                        // no dialog opens.
                        dialogManager.showComposeDialog(
                            activity = act,
                            dialog = compose,
                            isFullScreen = true,
                        )
                    }
                }
            )
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers use SubServicesSelectorButton.create directly, and the given
         * id lets the view be looked up later by findViewById.
         */
        @JvmStatic
        fun create(context: Context, buttonId: Int): SubServicesSelectorButton {
            return SubServicesSelectorButton(context).apply {
                this.id = buttonId
                // With a FrameLayout parent, the view fills the width, wraps its height and sits
                // in the bottom-end corner.
                layoutParams = android.widget.FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.BOTTOM or android.view.Gravity.END
                )
            }
        }
    }
}
