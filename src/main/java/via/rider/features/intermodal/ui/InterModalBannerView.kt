/*
 * An Android view that hosts Compose content for the intermodal banner and reports its top
 * dimension to the layout. getDimensions finds the banner view model through the view tree and
 * hands the work to it. If no store owner can be found, it reports a zero-height dimension.
 */
package via.rider.features.intermodal.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import com.pelvevan.design_system.ViaDesignSystemTheme
import via.rider.features.intermodal.viewmodel.InterModalBannerViewModel
import via.smvvm.dimensions.DimensionType
import via.smvvm.dimensions.DimensionsProvider
import via.smvvm.dimensions.ViewDimension

class InterModalBannerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr), DimensionsProvider {

    @Composable
    override fun Content() {
        // The composition is disposed when the view is detached from its window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        ViaDesignSystemTheme {
        }
    }

    override fun getDimensions(): List<ViewDimension> {
        // This is null when the view is not in a tree that has a ViewModelStoreOwner, for example
        // before it is attached.
        val viewModelStoreOwner = findViewTreeViewModelStoreOwner()
        return if (viewModelStoreOwner != null) {
            // The provider returns the instance kept for this owner, so the dimensions come from
            // the view model that stores the banner height.
            val bannerViewModel = ViewModelProvider(viewModelStoreOwner).get(
                InterModalBannerViewModel::class.java
            )
            bannerViewModel.getBannerDimensions()
        } else {
            // The fallback is a TOP dimension of zero, so no space is reserved for the banner.
            listOf(ViewDimension(InterModalBannerView::class.java, DimensionType.TOP, 0, 0))
        }
    }
}
