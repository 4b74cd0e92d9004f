/*
 * All children are built in code: a name field; a row with the address field, a spinner and a
 * clear button; a no-results line; and the suggestions list. The host drives them. setSearchMode
 * makes the address clickable, and a click goes to the search listener. showSuggestions turns the
 * address into an editable search field. The host then feeds results through the adapter and the
 * progress, clear and empty-state setters. hideSearch fades the list and makes the address
 * read-only again. Typing and the back key go to the listeners the host has set.
 */
package via.rider.activities.favorite.search

import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ridewithvia.RMVOnDemand.R
import via.rider.infra.utils.KeyboardUtils
import via.rider.interfaces.KeyBackListener
import via.rider.model.AddressType
import via.rider.model.SerializableFavorite

/**
 * The card of the favorite picker: the favorite's name (fixed for home and work) and its address.
 * In search mode a tap on the address opens the address search, which turns the address into a
 * search field over a list of suggestions, with a progress spinner, a clear button and a line for
 * no results.
 */
class FavoriteAddressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 16 dp in pixels, used as the no-results padding; density 3.0 gives 48 px. toInt truncates,
     * so 16 × 1.33 gives 21.
     */
    private val padding = (16 * resources.displayMetrics.density).toInt()
    private val nameInput: EditText
    private val addressInput: EditText
    private val clearButton: ImageView
    private val progress: ProgressBar
    private val emptyState: TextView
    private val suggestionsList: RecyclerView

    /**
     * One of the TYPE_ constants; setFavoritesType writes it, and setEditInfo reads it.
     */
    private var favoriteType = TYPE_OTHER
    /**
     * Kept so that clicks are ignored outside search mode and so hideSearch can restore the mode
     * that was active before the search.
     */
    private var searchMode = false
    private var searchClickListener: OnClickListener? = null
    private var keyBackListener: KeyBackListener? = null

    init {
        orientation = VERTICAL
        nameInput = EditText(context).apply {
            setHint(R.string.favorites_name_hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            setSingleLine(true)
        }
        addView(nameInput, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val addressRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }
        addressInput = EditText(context).apply {
            setSingleLine(true)
            // Shows the marker location label until a favorite or a chosen address replaces it.
            setText(R.string.favorites_marker_location)
            setOnClickListener { onAddressClicked() }
            // Back is acted on only at key up. The event is consumed only when a back listener is
            // set; without one it goes on to normal handling.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    keyBackListener?.onKeyBack()
                    keyBackListener != null
                } else {
                    false
                }
            }
        }
        // Width 0 with weight 1 gives the address field all the room the spinner and clear button
        // leave.
        addressRow.addView(addressInput, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        progress = ProgressBar(context).apply { visibility = GONE }
        addressRow.addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        clearButton = ImageView(context).apply {
            setImageResource(R.drawable.ic_clear)
            contentDescription = context.getString(R.string.talkback_clear)
            visibility = GONE
            // Clearing sets empty text, which reaches any text watcher the host has added.
            setOnClickListener { addressInput.setText("") }
        }
        addressRow.addView(clearButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(addressRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        emptyState = TextView(context).apply {
            setText(R.string.favorites_no_results)
            setPadding(padding, padding, padding, padding)
            visibility = GONE
        }
        addView(emptyState, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        suggestionsList = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            visibility = GONE
        }
        addView(suggestionsList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Starts outside search mode, so the address can be neither focused nor clicked.
        setSearchMode(false, AddressType.FAVORITE)
    }

    /**
     * Home (2) and work (1) favorites carry their fixed name; any other (0) is named by the rider.
     */
    fun setFavoritesType(type: Int) {
        favoriteType = type
        // Other types keep whatever name is already in the field.
        when (type) {
            TYPE_HOME -> nameInput.setText(R.string.favorites_home)
            TYPE_WORK -> nameInput.setText(R.string.favorites_work)
        }
        // Fixed names cannot be edited; only rider-named types get an enabled name field.
        nameInput.isEnabled = type != TYPE_HOME && type != TYPE_WORK
    }

    fun setEditInfo(favorite: SerializableFavorite?) {
        if (favorite == null) return
        // For home and work, the stored name is not applied and the fixed name stays.
        if (favoriteType != TYPE_HOME && favoriteType != TYPE_WORK) {
            nameInput.setText(favorite.name)
        }
        // A null or empty description leaves the address text unchanged.
        favorite.desc?.takeIf { it.isNotEmpty() }?.let { addressInput.setText(it) }
    }

    /**
     * Clears a name the rider typed; the fixed home and work names stay.
     */
    fun resetFavoriteInput() {
        // An enabled name field marks a rider-named favorite, as set by setFavoritesType.
        if (nameInput.isEnabled) {
            nameInput.setText("")
            nameInput.requestFocus()
        }
    }

    /**
     * The name is trimmed; the address getters return the raw text.
     */
    fun getFavoriteName(): String = nameInput.text.toString().trim()

    fun getFavoriteAddress(): String? = addressInput.text.toString()

    fun getAddressInput(): String = addressInput.text.toString()

    fun getAddressText(@Suppress("UNUSED_PARAMETER") type: AddressType): String = addressInput.text.toString()

    fun getAddressView(): View = addressInput

    fun getAddressSuggestionsList(): View = suggestionsList

    fun setAddress(address: String?) {
        addressInput.setText(address)
    }

    /**
     * In search mode the address is a button that opens the search; out of it the address only
     * shows the chosen place.
     */
    fun setSearchMode(enabled: Boolean, @Suppress("UNUSED_PARAMETER") type: AddressType) {
        searchMode = enabled
        // The address is never focusable here, so the keyboard cannot open on it until
        // showSuggestions makes it focusable.
        addressInput.isFocusable = false
        addressInput.isFocusableInTouchMode = false
        addressInput.isCursorVisible = false
        addressInput.isClickable = enabled
    }

    /**
     * The search target is the card around this view, so the listener gets that card when there is
     * one.
     */
    fun setOnSearchFavoriteAddressClickListener(listener: OnClickListener?) {
        searchClickListener = listener
    }

    fun setTextChangeListener(watcher: TextWatcher) {
        addressInput.addTextChangedListener(watcher)
    }

    fun setKeyBackListener(listener: KeyBackListener?) {
        keyBackListener = listener
    }

    fun setImeFlags(flags: Int) {
        // The search action is always ORed into the caller's flags; for example,
        // IME_FLAG_NO_EXTRACT_UI becomes that flag plus IME_ACTION_SEARCH.
        addressInput.imeOptions = flags or EditorInfo.IME_ACTION_SEARCH
    }

    fun setAddressSuggestionsAdapter(adapter: RecyclerView.Adapter<*>) {
        suggestionsList.adapter = adapter
    }

    /**
     * Turns the address into the search field, cleared and focused, with the suggestions below.
     */
    fun showSuggestions(@Suppress("UNUSED_PARAMETER") type: AddressType) {
        // The name field stays hidden for the whole search; hideSearch shows it again.
        nameInput.visibility = GONE
        addressInput.isFocusable = true
        addressInput.isFocusableInTouchMode = true
        addressInput.isCursorVisible = true
        // Clearing fires the host's text watchers with an empty query.
        addressInput.setText("")
        addressInput.requestFocus()
        KeyboardUtils.forceShowKeyboard(addressInput, context)
        // Alpha is reset because an earlier hideSearch faded the list to 0.
        suggestionsList.alpha = 1f
        suggestionsList.visibility = VISIBLE
    }

    /**
     * Fades the suggestions out and closes the search; the listener hears the end of the fade.
     */
    fun hideSearch(@Suppress("UNUSED_PARAMETER") type: AddressType, listener: AnimatorListenerAdapter) {
        progress.visibility = GONE
        emptyState.visibility = GONE
        clearButton.visibility = GONE
        nameInput.visibility = VISIBLE
        // Reapplies the stored mode, which again removes focusability and the cursor from the
        // address.
        setSearchMode(searchMode, AddressType.FAVORITE)
        // The fade starts from the current alpha, so a list already mid-fade does not jump. The
        // internal listener is added first, so the list is GONE before the caller's listener hears
        // the end.
        ObjectAnimator.ofFloat(suggestionsList, View.ALPHA, suggestionsList.alpha, 0f).apply {
            duration = HIDE_DURATION_MS
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    suggestionsList.visibility = GONE
                }
            })
            addListener(listener)
            start()
        }
    }

    fun setSearchAddressProgressVisibility(visibility: Int) {
        progress.visibility = visibility
    }

    fun setClearAddressVisibility(visibility: Int) {
        clearButton.visibility = visibility
    }

    fun setEmptyState(empty: Boolean) {
        // The no-results line shows only while the suggestions list is visible; when the list is
        // gone, the line stays hidden whatever the result.
        emptyState.visibility = if (empty && suggestionsList.visibility == VISIBLE) VISIBLE else GONE
    }

    private fun onAddressClicked() {
        if (!searchMode) return
        // When the parent is a view with id pu_do_card_view, the listener gets that card; any
        // other parent, or none, gives this view.
        val target = (parent as? View)?.takeIf { it.id == R.id.pu_do_card_view } ?: this
        searchClickListener?.onClick(target)
    }

    companion object {
        private const val TYPE_OTHER = 0
        private const val TYPE_WORK = 1
        private const val TYPE_HOME = 2
        /**
         * Length of the suggestions fade in hideSearch.
         */
        private const val HIDE_DURATION_MS = 200L
    }
}
