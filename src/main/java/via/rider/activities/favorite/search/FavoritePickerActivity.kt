/*
 * Lets a rider choose a map point and a name for a home, work or other favorite address, then
 * saves it and returns it to the caller. The camera target is the chosen point: the pin lifts
 * while the camera moves and drops when it stops, and the confirm button is blocked during moves.
 * Tapping the address card opens a search overlay, whose suggestions come from the view model's
 * result flow and move the camera when picked. Confirming reverse-geocodes the camera target, adds
 * or edits the favorite in the repository, prunes nearby history, logs an analytics event, sets
 * RESULT_OK and finishes. Views come from `binding`, so nothing may touch them before onCreate
 * binds it.
 */
package via.rider.activities.favorite.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.activity.viewModels
import androidx.annotation.IntRange
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.mparticle.MParticle

import kotlinx.coroutines.launch

import ridewithvia.RMVOnDemand.R
import via.rider.LocationTypeCache
import via.rider.RiderConsts
import via.rider.adapters.FavoritesSearchSuggestionsAdapter
import via.rider.components.SimpleTextWatcher
import via.rider.components.MapFragmentBase
import via.rider.databinding.FavoritePickupLayoutBinding
import via.rider.eventbus.event.SuggestedAddressEvent
import via.rider.features.common.use_case.LifecycleAction
import via.rider.features.service_area.model.ServiceAreaModel
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ActivityUtil
import via.rider.infra.utils.ConnectivityUtils
import via.rider.infra.utils.KeyboardUtils
import via.rider.interfaces.CameraMoveListener
import via.rider.interfaces.KeyBackListener
import via.rider.model.AddressEntity
import via.rider.model.AddressType
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
import via.rider.util.AddressResolver
import via.rider.util.DialogUtils
import via.rider.util.ViewAnimations
import via.rider.util.address.AddressParams
import via.rider.util.address.finder.AddressFinder
import via.rider.util.address.finder.AddressFinderOptions
import via.rider.util.address.finder.AddressFinderRequest
import via.rider.util.address.finder.AddressFinderResult
import via.rider.util.address.finder.AddressTextResolver

class FavoritePickerActivity : FavoritePickerBaseActivity(), View.OnClickListener {
    /**
     * Receives every query from textWatcher.onTextChanged and serves the suggestion states that
     * observeSearchResults collects.
     */
    private val viewModel by viewModels<FavoritePickerViewModel>()

    private lateinit var binding: FavoritePickupLayoutBinding

    /**
     * Both sets drive the same pin bottom margin, so each start method cancels the other set
     * before it starts its own.
     */
    private var bounceAnimatorSet: AnimatorSet? = null
    private var flyAnimatorSet: AnimatorSet? = null
    /**
     * Suggestions with a zero latitude or longitude are first resolved by place id; one with no
     * place id does nothing on click. For example, latitude 0.0 with a place id goes to
     * AddressResolver, and onResolved then calls selectSuggestion.
     */
    private val suggestionsAdapter = FavoritesSearchSuggestionsAdapter(this, ArrayList(), AddressType.FAVORITE) { suggestion ->
        if (suggestion.getSerializableFavorite().latitude == 0.0 || suggestion.getSerializableFavorite().longitude == 0.0) {
            if (!TextUtils.isEmpty(suggestion.getPlaceId())) {
                LOGGER.debug("onSuggestionClicked, place_id = ${suggestion.getPlaceId()}")
                AddressResolver.resolveSuggestion(this@FavoritePickerActivity, suggestion, suggestionResultListener)
            }
        } else {
            selectSuggestion(suggestion)
        }
    }
    /**
     * Lazy, and shared by onSetFavoriteLocation and resolveAddressParams.
     */
    private val mAddressFinderManager by lazy { AddressFinder(this, AddressFinderOptions(true)) }
    /**
     * Both outcomes are posted to the main thread before they touch views or show a dialog; a
     * failure is also logged.
     */
    private val suggestionResultListener = object : AddressResolver.Callback {
        override fun onResolved(suggestion: SerializableSuggestion) {
            ActivityUtil.runOnMainThread(Runnable { selectSuggestion(suggestion) })
        }

        override fun onFailure(throwable: Throwable) {
            ExceptionHandlerWrapper.getInstance().logException(throwable)
            ActivityUtil.runOnMainThread(Runnable { DialogUtils.showAlert(this@FavoritePickerActivity, getString(R.string.address_suggestions_error)) })
        }
    }
    /**
     * Waits for the first layout pass that gives contentContainer a non-zero height. That height
     * is copied to the suggestions container and the map spacer, and then the listener removes
     * itself so it runs only once. A zero height keeps it registered for the next pass.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val h = binding.contentContainer.height
            if (h != 0) {
                binding.suggestionsContainer.layoutParams.height = h
                binding.mapSpacer.layoutParams.height = h
                binding.contentContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }
    /**
     * onTextChanged sends each new query to the view model; afterTextChanged only toggles the
     * clear button.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            onSearchTextChanged(editable)
        }

        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            viewModel.onQueryChanged(sequence.toString())
        }
    }
    // 2 = home, 1 = work, 0 = other
    private val favoriteType by lazy { intent.getIntExtra("extra.favorite.address.type", SerializableFavorite.TYPE_HOME) }
    /**
     * Each "already exists" or "not selected" dialog uses this, so dismissing it clears the
     * favorite input.
     */
    private val dismissListener = DialogInterface.OnClickListener { _, _ -> binding.addressView.resetFavoriteInput() }

    /**
     * Drops the pin in two steps: from the flying margin to 0 over 250 ms, accelerating, and then
     * up to the default margin over 70 ms, decelerating. That is 320 ms in all, giving a small
     * bounce.
     */
    private fun startBounceAnimation() {
        flyAnimatorSet?.cancel()

        bounceAnimatorSet = AnimatorSet().apply {
            playSequentially(
                createMarginAnimator(
                    from = resources.getDimensionPixelSize(R.dimen.marker_pin_bottom_flying_margin),
                    to = 0,
                    animDuration = 250,
                    animInterpolator = AccelerateInterpolator(),
                ),
                createMarginAnimator(
                    from = 0,
                    to = resources.getDimensionPixelSize(R.dimen.marker_pin_bottom_default_margin),
                    animDuration = 70,
                    animInterpolator = DecelerateInterpolator(),
                )
            )
            start()
        }
    }

    /**
     * Lifts the pin from the default margin to the flying margin over 300 ms. It always starts at
     * the default margin, not at the pin's current margin.
     */
    private fun startFlyAnimation() {
        bounceAnimatorSet?.cancel()

        flyAnimatorSet = AnimatorSet().apply {
            play(
                createMarginAnimator(
                    from = resources.getDimensionPixelSize(R.dimen.marker_pin_bottom_default_margin),
                    to =  resources.getDimensionPixelSize(R.dimen.marker_pin_bottom_flying_margin),
                    animDuration = 300,
                    animInterpolator = AccelerateInterpolator(),
                )
            )
            start()
        }
    }

    /**
     * On each frame the animated int becomes markerPin's bottom margin. The params are reassigned
     * so that the view lays itself out again.
     */
    private fun createMarginAnimator(@IntRange(from = 0) from: Int, @IntRange(from = 0) to: Int, @IntRange(from = 0) animDuration: Long, animInterpolator: TimeInterpolator): Animator {
        return ValueAnimator.ofInt(from, to).apply {
            duration = animDuration
            interpolator = animInterpolator
            addUpdateListener {
                binding.markerPin.layoutParams = (binding.markerPin.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = it.animatedValue as Int
                }
            }
        }
    }

    /**
     * Looked up on each access instead of being stored.
     */
    private val addressCache: LocationTypeCache
        get() = LocationTypeCache.getInstance()

    /**
     * Passed to the adapter with each new result list.
     */
    private val addressSuggestionsView: View
        get() = binding.addressView.getAddressSuggestionsList()

    /**
     * Reads the intent extra again on every access; it is null when the caller sent no favorite.
     */
    private val favoriteExtra: SerializableFavorite?
        get() = intent.getSerializableExtra("extra.favorite") as SerializableFavorite?

    private fun readSuggestionsBarExtra(): Boolean = intent.getBooleanExtra("extra.start.from.suggestions.bar", false)

    // action 0 = edit, 1 = add
    private fun isEditMode() = intent.getIntExtra("extra.favorite.action", 1) == 0

    /**
     * Requires a non-empty favorite name. For the "other" type, the home and work names are
     * refused too. It then reverse-geocodes the camera target. A geocoding error is only logged,
     * so the screen stays open and shows no dialog.
     */
    private fun onSetFavoriteLocation(location: LatLng) {
        if (TextUtils.isEmpty(binding.addressView.getFavoriteName())) {
            DialogUtils.showMessageDialog(this, getString(R.string.favorites_loc_not_selected), dismissListener)
        } else {
            // an "other" favorite may not take the work or home name
            if (favoriteType == SerializableFavorite.TYPE_OTHER) {
                // Both comparisons ignore case, so "home" or "WORK" are also rejected for it.
                if (binding.addressView.getFavoriteName().equals(getString(R.string.favorites_work),true)) {
                    DialogUtils.showMessageDialog(this, getString(R.string.favorites_already_exists), dismissListener)
                    return
                }
                if (binding.addressView.getFavoriteName().equals(getString(R.string.favorites_home),true)) {
                    DialogUtils.showMessageDialog(this, getString(R.string.favorites_already_exists), dismissListener)
                    return
                }
            }
            mAddressFinderManager.find(
                AddressFinderRequest(
                    location,
                    AddressType.FAVORITE,
                ),
                { result: AddressFinderResult ->
                    LOGGER.debug("AddressFinder result: $result")
                    // Passes the camera location, not any position from the geocoder, so the saved
                    // coordinates are exactly the pin's.
                    onResultFound(location, result.getAddressEntity())
                },
                { e: Throwable ->
                    LOGGER.error("AddressFinder Error", e)
                }
            )
        }
    }

    /**
     * The description comes from the address field. If the field holds the marker-location
     * placeholder, the description is "". If the field is empty, it is the geocoded default
     * address, or the placeholder when that is also empty. For example, an empty field and a
     * default address of "5 Main St" give "5 Main St".
     */
    private fun onResultFound(location: LatLng, address: AddressEntity){
        var favDesc = binding.addressView.getFavoriteAddress()
        val lat = location.latitude
        val lng = location.longitude
        if (!TextUtils.isEmpty(favDesc)) {
            if (favDesc == getString(R.string.favorites_marker_location)) {
                favDesc = ""
            }
        } else {
            favDesc = if (TextUtils.isEmpty(address.getDefaultAddress())) {
                getString(R.string.favorites_marker_location)
            } else {
                address.getDefaultAddress()
            }
        }
        // Combines the camera coordinates, the description, the launch type, the typed name and
        // the geocoded full address.
        val favorite = SerializableFavorite(lat, lng, favDesc, favoriteType, binding.addressView.getFavoriteName(), address.getFullAddress())
        val intent = Intent()
        intent.putExtra("result.favorite.extra", favorite)
        // Edits only when edit mode is set and an original favorite was passed; otherwise it adds,
        // even in edit mode. A repository count of zero or less is taken as a duplicate: the
        // dialog is shown and the screen stays open.
        if (isEditMode() && favoriteExtra != null) {
            intent.putExtra("result.original.favorite.extra", favoriteExtra)
            if (favoritesAddressRepository.edit(favoriteExtra!!, favorite) <= 0) {
                DialogUtils.showMessageDialog(this,getString(R.string.favorites_already_exists), dismissListener)
                return
            } else {
                // Runs only after a successful save.
                removeNearbyHistory(favorite)
            }
        } else {
            if (favoritesAddressRepository.add(favorite) <= 0) {
                DialogUtils.showMessageDialog(this, getString(R.string.favorites_already_exists), dismissListener)
                return
            } else {
                removeNearbyHistory(favorite)
            }
        }
        // Maps the type extra to an analytics label; any type but home and work is Other.
        val favType =  if (favoriteType == SerializableFavorite.TYPE_HOME) {
            "Home"
        } else if (favoriteType == SerializableFavorite.TYPE_WORK) {
            "Work"
        } else {
            "Other"
        }
        // An anonymous HashMap subclass fills the event properties in its init block. The option
        // value depends on whether the caller started from the suggestions bar.
        AnalyticsLogger.logCustomProperty("save_favorite",  MParticle.EventType.Other, object : HashMap<String, String?>(){
            init {
                put("favorite_address", address.getDefaultAddress())
                put("favorite_option",  if (readSuggestionsBarExtra()) "Dropoff suggestion bar" else "Favorite menu")
                put("favorite_type", favType)
            }
        })

        // The result carries the new favorite and, when editing, the original one under a second
        // key.
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * With polygon selection, no geocoding is done: the text from the resolver becomes the address
     * and the cached type is cleared. Otherwise the point is geocoded. Success caches the result
     * and passes its entity on; failure clears the cache and passes an entity with "". Either way
     * the callback is called, and params must carry a non-null callback.
     */
    private fun resolveAddressParams(params: AddressParams, listener: AddressTextResolver) {
        val currentTextAddress: String = listener.resolve(params.getAddressType())
        val callback = params.getCallback()

        if (params.isPolygonSelection()) {
            LOGGER.warning("params.isPolygonSelection() == true. using current address: $currentTextAddress")

            addressCache.clearLocationType(params.getAddressType())
            callback!!.onAddressResolved(
                AddressEntity(
                    currentTextAddress,
                )
            )
        } else {
            LOGGER.debug("else params.isPolygonSelection() == false. requesting address")

            mAddressFinderManager.find(
                AddressFinderRequest(
                    params.getLatLng(),
                    params.getAddressType(),
                ),
                { result: AddressFinderResult ->
                    LOGGER.debug("resolveAddress result: $result")
                    addressCache.setLocationType(params.getAddressType(), result)
                    callback!!.onAddressResolved(result.getAddressEntity())
                },
                { e: Throwable ->
                    LOGGER.error("AddressFinder Error", e)
                    addressCache.clearLocationType(params.getAddressType())
                    callback!!.onAddressResolved(AddressEntity(""))
                },
            )
        }
    }

    /**
     * Builds the selection event first, then hides the search. The event is applied, and the
     * toolbar restored, only from the hide animation's end or cancel callback, so the camera moves
     * after the overlay is gone.
     */
    fun selectSuggestion(address: SerializableSuggestion) {
        LOGGER.info("Address selected")
        val mFavorite = address.getSerializableFavorite()
        val isFavorite = address.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT
        val isPlace = address.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT
        val suggestedAddressEvent = SuggestedAddressEvent(
            mFavorite,
            Int.MIN_VALUE,
            isFavorite,
            isPlace,
            true,
            binding.addressView.getAddressText(AddressType.FAVORITE),
            false,
            address.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT,
        )

        binding.titleLayout.searchOverlay.visibility = View.GONE
        binding.addressView.hideSearch(AddressType.FAVORITE, object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                onSuggestedAddressSelected(suggestedAddressEvent)
                resetToolbar()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onSuggestedAddressSelected(suggestedAddressEvent)
                resetToolbar()
            }
        })
    }

    /**
     * Collects in lifecycleScope until the scope ends. Success replaces the adapter items and sets
     * the empty state from the new item count. Error hides the spinner and logs, and the previous
     * suggestions stay on screen.
     */
    private fun observeSearchResults() {
        lifecycleScope.launch {
            viewModel.searchResults().collect { state ->
                binding.addressView.setSearchAddressProgressVisibility(View.VISIBLE)

                when (state) {
                    SearchState.Loading -> {
                        binding.addressView.setSearchAddressProgressVisibility(View.VISIBLE)
                    }

                    is SearchState.Success -> {
                        binding.addressView.setSearchAddressProgressVisibility(View.GONE)
                        suggestionsAdapter.setSuggestions(state.results, addressSuggestionsView)
                        binding.addressView.setEmptyState(suggestionsAdapter.itemCount == 0)
                    }

                    is SearchState.Error -> {
                        binding.addressView.setSearchAddressProgressVisibility(View.GONE)
                        LOGGER.error("Unable to retrieve suggestions", state.throwable)
                    }
                }
            }
        }
    }

    fun onSearchTextChanged(editable: Editable) {
        binding.addressView.setClearAddressVisibility(if (editable.length == 0) View.GONE else View.VISIBLE)
    }

    /**
     * Only an event marked selected moves the camera, and the description is shown only when it is
     * non-empty. When the camera move ends, the confirm button is unblocked after a delay, search
     * mode comes back and the controls follow the service-area state. Gestures are re-enabled and
     * the keyboard is hidden whatever the event.
     */
    fun onSuggestedAddressSelected(event: SuggestedAddressEvent?) {
        if (event?.isSelected() == true) {
            val address = event.getFavorite()
            if (!TextUtils.isEmpty(address.desc)) {
                binding.addressView.setSearchMode(false, AddressType.FAVORITE)
                binding.addressView.setAddress(address.desc)
            }
            selectLocation(LatLng(address.latitude, address.longitude), null, true, 17) {
                onCameraChangeFinished()
                binding.addressView.setSearchMode(true, AddressType.FAVORITE)
                updateMapControls(isServiceAreaVisible)
            }
        }
        setAllGesturesEnabled(true)
        KeyboardUtils.hideKeyboard(this@FavoritePickerActivity, binding.addressView.getAddressView())
    }

    /**
     * Deletes every history entry closer than SAME_ADDRESS_DISTANCE_METERS to the saved favorite,
     * so history does not repeat it. Deletion goes by the entry's description, not by its
     * position.
     */
    private fun removeNearbyHistory(favorite: SerializableFavorite?) {
        if (favorite == null) {
            return
        }
        val location1 = Location("")
            .apply {
                latitude = favorite.latitude
                longitude = favorite.longitude
            }

        for (favAddress in addressHistoryRepository.getHistory()) {
            val location = Location("")
                .apply {
                    latitude = favAddress.latitude
                    longitude = favAddress.longitude
                }

            if (location.distanceTo(location1) < RiderConsts.SAME_ADDRESS_DISTANCE_METERS!!.toFloat()) {
                addressHistoryRepository.delete(favAddress.desc)
            }
        }
    }

    /**
     * Restores the toolbar at once and again when the hide animation ends or is cancelled, so the
     * toolbar is right even if the callback never fires.
     */
    fun closeSearch() {
        binding.titleLayout.searchOverlay.visibility = View.GONE
        binding.addressView.hideSearch(AddressType.FAVORITE, object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                resetToolbar()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                resetToolbar()
            }
        })
        resetToolbar()
        KeyboardUtils.hideKeyboard(this@FavoritePickerActivity, binding.addressView.getAddressView())
    }

    /**
     * Undoes openSearch's toolbar changes and re-enables map gestures, which onClick turned off
     * before opening search.
     */
    fun resetToolbar() {
        KeyboardUtils.hideKeyboard(this@FavoritePickerActivity)
        val actionBar = this@FavoritePickerActivity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(getNavigationIconRes())
        setAllGesturesEnabled(true)
    }

    /**
     * Removes the up arrow and sets the toolbar's right content inset to 0 while keeping the left
     * inset. It also attaches the shared suggestions adapter to the address view.
     */
    fun openSearch() {
        binding.titleLayout.searchOverlay.visibility = View.VISIBLE
        binding.addressView.setImeFlags(32768)
        binding.addressView.showSuggestions(AddressType.FAVORITE)
        binding.addressView.setAddressSuggestionsAdapter(suggestionsAdapter)
        val actionBar = this@FavoritePickerActivity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(false)
        actionBar?.setHomeAsUpIndicator(null)
        val toolBar = this@FavoritePickerActivity.toolbar
        toolBar?.setContentInsetsAbsolute(toolBar.contentInsetLeft, 0)
    }

    /**
     * When offline, no search opens, and the dialog's button re-enables the gestures that onClick
     * turned off.
     */
    private fun onSearchPressed() {
        if (!ConnectivityUtils.isConnected(this@FavoritePickerActivity)) {
            DialogUtils.showConnectionErrorDialog(this@FavoritePickerActivity) { dialog, which -> setAllGesturesEnabled(true) }
            return
        }
        LOGGER.info("Search pressed")
        LOGGER.debug("LOCATION_FLOW, Stop address clicked")
        openSearch()
    }

    /**
     * Views are measured with UNSPECIFIED to get their natural heights. Top padding is the address
     * view's height plus a margin, and bottom padding is the button's height plus another margin.
     * For example, 120 px plus 16 px gives 136 px. The same values become the bottom container's
     * margins, so it matches the map's free area.
     */
    private fun updateMapPadding() {
        if (googleMapController != null) {
            binding.addressView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            binding.confirmButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val topPadding = binding.addressView.measuredHeight + resources.getDimensionPixelSize(R.dimen.margin_left_ab_style)
            val bottomPadding = binding.confirmButton.measuredHeight + resources.getDimensionPixelSize(R.dimen.bottom_button_margin)
            googleMapController?.setMapPadding(topPadding, bottomPadding)
            (binding.bottomContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = bottomPadding
                topMargin = topPadding
                binding.bottomContainer.layoutParams = this
            }
        }
    }

    override fun onMapStateUpdated() {
        super.onMapStateUpdated()
        googleMapController.refreshLocationCheck()
    }

    /**
     * Returns null while the field still shows the marker-location placeholder.
     */
    override fun getAddressText(): String? {
        val mapText = resources.getString(R.string.favorites_marker_location)
        val addressText = binding.addressView.getFavoriteAddress()
        return if (mapText != addressText) addressText else null
    }

    override fun getInRideButton(): MapFragmentBase? = null

    override fun getMapContainerId(): Int = R.id.favorites_map

    /**
     * The delay keeps the confirm button unclickable for a moment after the camera settles.
     */
    override fun onCameraChangeFinished() {
        LOGGER.debug("GEOCODER_CHECK, onCameraChangeFinished")
        ActivityUtil.scheduleOnMainThread({ binding.confirmButton.isClickable = true }, 400)
    }

    /**
     * Blocks confirm while the camera moves, so a mid-move target is never saved.
     */
    override fun onCameraChangeStarted() {
        LOGGER.debug("GEOCODER_CHECK, onCameraChangeStarted")
        binding.confirmButton.isClickable = false
    }

    /**
     * Outside the zone, the pin, the secondary button and the confirm button are disabled, and the
     * confirm label becomes the out-of-zone text.
     */
    override fun updateMapControls(inZone: Boolean) {
        super.updateMapControls(inZone)
        binding.markerPin.isEnabled = inZone
        binding.secondaryButton.isEnabled = inZone
        binding.confirmButton.isEnabled = inZone
        binding.confirmButton.setText(if (inZone) R.string.favorites_set_location else R.string.out_of_zone)
    }

    override fun initMapControls() { /* no-op */
    }

    override fun onServiceAreaLoaded() {
        super.onServiceAreaLoaded()
        LOGGER.debug("GEOCODER_CHECK, onServiceAreaLoaded")
        updateMapControls(isServiceAreaVisible)
    }

    /**
     * Ignored until a map controller exists.
     */
    override fun applyServicePolygons(response: ServiceAreaModel) {
        if (googleMapController != null) {
            LOGGER.debug("GEOCODER_CHECK, updateServiceArea")
            googleMapController.setServiceArea(response)
        }
    }

    override fun setAddressText(address: String) {
        LOGGER.debug("GEOCODER_CHECK, address = $address")
        binding.addressView.setAddress(address)
    }

    /**
     * Always geocodes, because polygon selection is false. The text resolver returns the current
     * input whatever the type, and on failure the field is set from the empty entity.
     */
    override fun setAddressFromLatLng(latLng: LatLng) {
        LOGGER.debug("GEOCODER_CHECK, setAddressByLocation: $latLng")

        resolveAddressParams(
            AddressParams(
                latLng,
                AddressType.FAVORITE,
                false,
                { result: AddressEntity ->
                    binding.addressView.setAddress(result.getDefaultAddress())
                },
            ),
            { type -> binding.addressView.getAddressInput() },
        )
    }

    override fun getNavigationIconRes(): Int = R.drawable.ic_close_black_24dp

    override fun getContentLayoutRes(): Int = R.layout.favorite_pickup_layout

    override fun getEnterAnimRes(): Int = 0

    override fun getToolbarId(): Int = R.id.toolbar

    override fun getExitAnimRes(): Int = R.anim.finish_activity_slide_down

    /**
     * Tapping the overlay and pressing back in the address field both close the search.
     */
    fun setupListeners() {
        binding.titleLayout.searchOverlay.setOnClickListener { closeSearch() }
        binding.addressView.setTextChangeListener(textWatcher)
        binding.addressView.setKeyBackListener(object : KeyBackListener {
            override fun onKeyBack() {
                closeSearch()
            }
        })
    }

    /**
     * Confirm acts only once the controller reports a service area, and then it saves the camera
     * target. The address card turns gestures off before the search opens.
     */
    override fun onClick(v: View) {
        when (v.id) {
            binding.confirmButton.id -> {
                if (googleMapController?.hasServiceArea() == true) {
                    val location: LatLng = googleMapController.getCameraTarget()!!
                    onSetFavoriteLocation(location)
                }
            }
            R.id.pu_do_card_view -> {
                setAllGesturesEnabled(false)
                onSearchPressed()
            }
        }
    }

    /**
     * The binding is taken from the first child of the content view, so super.onCreate must
     * already have set the content. In edit mode the original favorite fills the address view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FavoritePickupLayoutBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        binding.contentContainer.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        binding.confirmButton.setOnClickListener(this)
        binding.titleLayout.titleView.setText(if (isEditMode()) R.string.favorites_edit_title else R.string.favorites_add_title)
        binding.addressView.setFavoritesType(favoriteType)
        binding.addressView.setOnSearchFavoriteAddressClickListener(this)
        if (isEditMode()) {
            binding.addressView.setEditInfo(favoriteExtra)
        }
        binding.titleLayout.backButton.setOnClickListener { onBackPressed() }
        setupListeners()
        observeSearchResults()
    }
    /**
     * Padding is applied once the map exists, and centering on the start location goes through
     * LifecycleAction bound to this lifecycle.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        updateMapPadding()
        LifecycleAction(lifecycle) { centerOnStartLocation() }
    }

    /**
     * The home item finishes without a result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every camera move lifts the pin, but only gesture moves block confirm and fade out the
     * address view and spacer. Programmatic moves keep them. An idle or cancelled move drops the
     * pin, unblocks confirm and fades the views back in.
     */
    override fun setupMapViews() {
        LOGGER.debug("GEOCODER_CHECK, onMapReady")

        binding.addressView.setSearchMode(true, AddressType.FAVORITE)

        googleMapController.updateVan(object : CameraMoveListener {
            override fun onCameraIdle() {
                LOGGER.debug("GEOCODER_CHECK, onCameraMoveFinished")
                startBounceAnimation()
                binding.confirmButton.isClickable = true
                ViewAnimations.fadeIn(binding.addressView)
                ViewAnimations.fadeIn(binding.mapSpacer)
            }

            override fun onCameraMoveCanceled() {
                onCameraIdle()
            }

            override fun onCameraMoveStarted(reason: Int) {
                LOGGER.debug("GEOCODER_CHECK, onCameraMoveStarted")
                startFlyAnimation()
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    binding.confirmButton.isClickable = false
                    ViewAnimations.fadeOut(binding.addressView)
                    ViewAnimations.fadeOut(binding.mapSpacer)
                }
            }
        })
    }

    /**
     * One logger for the whole class, also used by the adapter and resolver callbacks.
     */
    companion object {
        private val LOGGER = ViaLogger.getLogger(FavoritePickerActivity::class.java)
    }
}
