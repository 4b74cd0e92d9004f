/*
 * Shows the search result state: nothing at first, a small spinner while loading, and a lazy list
 * once results are there. The list puts an optional extra item at the top, then the primary,
 * secondary and tertiary sections, each under its own divider. Tapping a row selects the
 * suggestion for the focused field through the interactions view model, clears the query and moves
 * the focus. The favourite button on eligible rows starts the add-favourite flow, whose activity
 * is launched from here.
 */
package via.rider.features.home_search_screen.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import ridewithvia.RMVOnDemand.R
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.features.home_search_screen.model.SearchResultState
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel
import via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModel
import via.rider.infra.utils.KeyboardUtils
import via.rider.model.AddressType
import via.rider.statemachine.viewaction.StartActivityAction
import via.rider.util.findFragmentActivity
import via.smvvm.UiAction

/**
 * The suggestions under the search fields. Tapping one chooses it for the searched field: a
 * chosen pickup moves the search on to the dropoff, a chosen dropoff ends the search. Addresses
 * that are not favorites yet can be added to the favorites. With [isScrollVisible], a fade at the
 * bottom shows that the list goes on.
 */
@Composable
fun SearchResultsList(
    resultState: SearchResultState,
    isScrollVisible: Boolean,
    modifier: Modifier = Modifier,
) {
    when (resultState) {
        // Initial draws nothing, so the modifier is not applied and no space is taken.
        SearchResultState.Initial -> Unit
        SearchResultState.Loading -> Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
        }
        is SearchResultState.Results -> ResultsList(resultState, isScrollVisible, modifier)
    }
}

@Composable
private fun ResultsList(
    results: SearchResultState.Results,
    isScrollVisible: Boolean,
    modifier: Modifier,
) {
    // The context is captured here because the click lambdas run outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    val interactionsViewModel: InteractionsViewModel = hiltViewModel()
    val focusedFieldViewModel: FocusedFieldViewModel = hiltViewModel()
    val suggestionsListViewModel: SuggestionsListViewModel = hiltViewModel()
    val focusedField by focusedFieldViewModel.focusedField.collectAsState()
    val listState = rememberLazyListState()
    // derivedStateOf makes this composable recompose only when canScrollForward flips, not on
    // every change of the scroll offset.
    val canScrollForward by remember { derivedStateOf { listState.canScrollForward } }

    // The field is read at tap time from the collected focus state, and a non-empty query marks
    // the choice as typed in for that field only. For example, with PICKUP focused and the query
    // "air", originTypeIn is true and destinationTypeIn is false; the query then resets to empty
    // and focus moves to DROPOFF. With DROPOFF focused, focus is cleared and the keyboard is
    // hidden instead.
    val onItemClick: (SearchResultItemUiModel) -> Unit = { item ->
        val addressType = focusedField
        val isTypedIn = results.query.isNotEmpty()
        interactionsViewModel.selectSuggestionForAddress(
            suggestion = item,
            addressTypeOverride = addressType,
            originTypeIn = isTypedIn && addressType == AddressType.PICKUP,
            destinationTypeIn = isTypedIn && addressType == AddressType.DROPOFF,
        )
        suggestionsListViewModel.onQueryChanged(addressType, "")
        if (addressType == AddressType.PICKUP) {
            focusedFieldViewModel.focusAddressType(AddressType.DROPOFF)
        } else {
            // Any type other than PICKUP ends the search here, not only DROPOFF.
            focusedFieldViewModel.clearFocus()
            KeyboardUtils.hideKeyboard(context.findFragmentActivity())
        }
    }
    // The view model reports view actions through the callback, and only StartActivityAction
    // payloads lead to anything, as handleUiAction shows.
    val onAddFavoriteClick: (SearchResultItemUiModel) -> Unit = { item ->
        interactionsViewModel.onSuggestionSelected(item) { action -> handleUiAction(context, action) }
    }

    Box(modifier = modifier.fillMaxWidth()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("searchResultsList"),
            state = listState,
        ) {
            // The extra item gets a fixed key and never shows a favourite button, because null is
            // passed for onAddFavoriteClick.
            results.extraItem?.let { extraItem ->
                item(key = "extra_item") {
                    SearchResultRow(extraItem, focusedField, onItemClick, null)
                }
            }
            // The section names prefix the item keys, so the same listIndex can appear in several
            // sections without duplicate LazyColumn keys, which would throw.
            section("primary", results.primaryItems, focusedField, onItemClick, onAddFavoriteClick)
            section("secondary", results.secondaryItems, focusedField, onItemClick, onAddFavoriteClick)
            section("tertiary", results.tertiaryItems, focusedField, onItemClick, onAddFavoriteClick)
        }
        // The fade appears only while the caller asks for it and the list has more content below,
        // so it vanishes once the end is reached.
        if (isScrollVisible && canScrollForward) {
            Spacer(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(24.dp)
                    .background(
                        Brush.verticalGradient(listOf(Color.Transparent, MaterialTheme.colors.surface))
                    ),
            )
        }
    }
}

/**
 * One section of the list, set off from the rows above it by a divider; empty sections show
 * nothing.
 */
private fun LazyListScope.section(
    name: String,
    sectionItems: List<SearchResultItemUiModel>?,
    addressType: AddressType,
    onItemClick: (SearchResultItemUiModel) -> Unit,
    onAddFavoriteClick: (SearchResultItemUiModel) -> Unit,
) {
    // Returning early for null or empty also skips the divider, so no stray divider is shown.
    if (sectionItems.isNullOrEmpty()) return
    item(key = "${name}_divider") { Divider() }
    // Keys are the section name plus listIndex, so listIndex must be unique within a section.
    // takeIf passes null for rows that cannot become favorites, which hides their button.
    items(sectionItems, key = { "${name}_${it.listIndex}" }) { item ->
        SearchResultRow(item, addressType, onItemClick, onAddFavoriteClick.takeIf { item.canBeAddedToFavorites })
    }
}

/**
 * Recent addresses, geocoder results and points of interest can become favorites; favorites and
 * the current location cannot.
 */
private val SearchResultItemUiModel.canBeAddedToFavorites: Boolean
    get() = favoriteType == null || favoriteType < 0 || favoriteType == FAVORITE_TYPE_POI

private const val FAVORITE_TYPE_POI = 3

/**
 * Draws one row: an icon, a one-line title and, when it adds something, a dimmed description line.
 * A favourite button appears only when onAddFavoriteClick is non-null. The whole row is clickable
 * and carries the item's own test tag.
 */
@Composable
private fun SearchResultRow(
    item: SearchResultItemUiModel,
    addressType: AddressType,
    onClick: (SearchResultItemUiModel) -> Unit,
    onAddFavoriteClick: ((SearchResultItemUiModel) -> Unit)?,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(item) }
            .padding(vertical = 12.dp)
            .testTag(item.testTag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The item's own icon is used when it has one; defaultIcon picks an icon only when icon is
        // null.
        Icon(
            modifier = Modifier.size(SearchScreenDimensions.iconSize),
            painter = painterResource(item.icon ?: defaultIcon(item, addressType)),
            contentDescription = null,
            tint = item.iconColor,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            // When there is no name, the title falls back to the subtitle, and then to empty text.
            Text(
                text = item.name ?: item.subtitle.orEmpty(),
                style = MaterialTheme.typography.body1,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            val description = item.description
            // The description line is left out for one-line favorites, for blank descriptions and
            // for descriptions equal to the name, so a row never repeats its title.
            if (!item.isOneLineFavorite && !description.isNullOrBlank() && description != item.name) {
                Text(
                    text = description,
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onSurface.copy(alpha = SECONDARY_TEXT_ALPHA),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        if (onAddFavoriteClick != null) {
            IconButton(onClick = { onAddFavoriteClick(item) }) {
                // The empty favourite icon comes in a pickup and a dropoff variant, chosen by the
                // focused field.
                Icon(
                    painter = painterResource(
                        if (addressType == AddressType.PICKUP) R.drawable.ic_fav_empty_pickup else R.drawable.ic_fav_empty_dropoff
                    ),
                    contentDescription = stringResource(R.string.favorites_add_title),
                )
            }
        }
    }
}

private const val SECONDARY_TEXT_ALPHA = 0.6f

/**
 * The icon of a row whose suggestion brings none: by the kind of place, in the colour of the
 * searched field.
 */
private fun defaultIcon(item: SearchResultItemUiModel, addressType: AddressType): Int {
    val isPickup = addressType == AddressType.PICKUP
    // The conditions are checked in order, so the current location wins over any favourite type,
    // and a favourite type wins over isRecent. For example, a recent home favourite gets the home
    // icon.
    return when {
        item.isCurrentLocation -> R.drawable.ic_plex_focus_center
        item.favoriteType == FAVORITE_TYPE_HOME ->
            if (isPickup) R.drawable.ic_pickup_fav_home else R.drawable.ic_dropoff_fav_home
        item.favoriteType == FAVORITE_TYPE_WORK ->
            if (isPickup) R.drawable.ic_pickup_fav_work else R.drawable.ic_dropoff_fav_work
        item.favoriteType == FAVORITE_TYPE_OTHER ->
            if (isPickup) R.drawable.ic_fav_full_pickup else R.drawable.ic_fav_full_dropoff
        item.isRecent ->
            if (isPickup) R.drawable.ic_pickup_search_recent else R.drawable.ic_dropoff_search_recent
        else -> R.drawable.ic_plex_search
    }
}

private const val FAVORITE_TYPE_OTHER = 0
private const val FAVORITE_TYPE_WORK = 1
private const val FAVORITE_TYPE_HOME = 2

/**
 * The view actions of the favorites flow: an activity to start for a result.
 */
private fun handleUiAction(context: Context, action: UiAction<Any>) {
    // Any other payload, or a context with no fragment activity, is ignored.
    val startActivityAction = action.payload as? StartActivityAction ?: return
    val activity = context.findFragmentActivity() ?: return
    // startActivityForResult is deprecated, so the warning is suppressed. The request code lets
    // the result come back to the activity.
    @Suppress("DEPRECATION")
    activity.startActivityForResult(startActivityAction.intent, startActivityAction.requestCode)
}
