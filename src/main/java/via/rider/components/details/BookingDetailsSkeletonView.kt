/*
 * A placeholder view for booking details that builds on the shared skeleton base, supplying its
 * layout id and animation file name and adding its own binding when the base inflates. Once
 * inflated, it reads the local feature toggles and hides the travel-reason and notes rows whose
 * features are turned off.
 */
package via.rider.components.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import ridewithvia.RMVOnDemand.R
import via.rider.components.skeleton.BaseSkeletonView
import via.rider.databinding.BookingDetailsSkeletonBinding
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint

class BookingDetailsSkeletonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSkeletonView(context, attrs, defStyleAttr) {

    private lateinit var binding: BookingDetailsSkeletonBinding

    override fun getLayoutId(): Int {
        return R.layout.booking_details_skeleton_layout
    }

    override fun getLottieFileName(): String {
        return "title_subtitle_flash_animation.json"
    }

    /**
     * Calls super first so the base inflation runs before the local binding is created. The
     * binding is assigned only from here, so reading it before inflateBinding runs would throw.
     */
    override fun inflateBinding() {
        super.inflateBinding()
        localInflate()
    }

    private fun localInflate() {
        binding = BookingDetailsSkeletonBinding.inflate(LayoutInflater.from(context), this, true)
        updateSkeletonVisibility()
    }

    private fun updateSkeletonVisibility() {
        // The toggles are read once, at inflation time, so a later change to them does not update
        // these rows.
        val localFeatureToggleRepository = FeatureToggleEntryPoint.accessor.getEntryPoint().getLocalFeatureToggleRepository()

        val visibility = if (localFeatureToggleRepository.isShowTravelReasonPopup) VISIBLE else GONE
        binding.llTravelReasonSkeleton.visibility = visibility

        val visibilityPickUpNote = if (localFeatureToggleRepository.isPickupAndDropoffNotesEnabled) VISIBLE else GONE
        binding.llNotesSkeleton.visibility = visibilityPickUpNote
    }
}
