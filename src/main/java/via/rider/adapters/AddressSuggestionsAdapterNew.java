/*
 * Shows address search results in a RecyclerView as section header rows and tappable item rows,
 * whose icons, texts and favorite button depend on the suggestion type and on whether the address
 * being edited is pickup or dropoff. A new list arrives through onListReady, which replaces the
 * held list, redraws every row and schedules a spoken result count for screen-reader users.
 * Binding reads the active address type from the shared view model, and taps on rows or favorite
 * buttons are passed to that same view model. A favorite request remembers the tapped suggestion,
 * so when a later bind shows a row with the same description, its favorite button pulses once and
 * the reference is cleared.
 */
package via.rider.adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.databinding.SuggestionItemBinding;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.interfaces.ListResultListener;
import via.rider.managers.FeatureFlags;
import via.rider.model.AddressType;
import via.rider.model.SerializableFavorite;
import via.rider.model.SerializableSuggestion;
import via.rider.model.SuggestionType;
import via.rider.repository.PoiDataRepository;
import via.rider.repository.entities.PoiEntity;
import via.rider.util.GeoUtils;
import via.rider.viewmodel.AddressesViewModel;

/**
 * Implements ListResultListener so the search layer can push results straight into the adapter.
 * Rows are addressed only by their index in the current list.
 */
public class AddressSuggestionsAdapterNew extends RecyclerView.Adapter<AddressSuggestionsAdapterNew.BaseViewHolder> implements ListResultListener<SerializableSuggestion> {
    public static final ViaLogger logger = ViaLogger.getLogger(AddressSuggestionsAdapterNew.class);
    /**
     * Width is used as an exact measure spec and height as an upper bound when measureHeight sizes
     * header views.
     */
    protected int itemWidth, itemMaxHeight;

    /**
     * The ordinals of these constants are the view type ints returned by getItemViewType and
     * tested in onCreateViewHolder.
     */
    private enum VIEW_TYPES {
        HEADER,
        ITEM
    }

    /**
     * May be null or empty, in which case getItemCount reports zero and getSuggestionAt returns
     * null. onListReady replaces it as a whole.
     */
    private List<SerializableSuggestion> suggestions;
    protected Context context;
    /**
     * Each use calls getValue() at that moment, so a view model set later is picked up without
     * rebuilding the adapter.
     */
    private MutableLiveData<AddressesViewModel> addressesViewModel;
    /**
     * Set in onAddToFavoriteClicked and cleared by bindFavoriteButton when a matching row is
     * bound. It holds one suggestion, so a second request before a rebind replaces the first.
     */
    private SerializableSuggestion pendingFavoriteSuggestion; //save reference to the suggestion that has no fav icon yet

    public AddressSuggestionsAdapterNew(Context context, MutableLiveData<AddressesViewModel> addressesViewModel, int itemWidth, int itemMaxHeight) {
        this.context = context;
        this.addressesViewModel = addressesViewModel;
        this.itemWidth = itemWidth;
        this.itemMaxHeight = itemMaxHeight;
    }

    /**
     * Picks the pickup or dropoff color and applies it with SRC_ATOP, so the color follows the
     * drawable's own alpha.
     */
    private void tintIcon(boolean isPickup, ImageView icon) {
        int colorId = isPickup ? R.color.address_suggestion_list_item_pickup_color : R.color.address_suggestion_list_item_dropoff_color;
        icon.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Looks up a POI entry by the favorite's coordinates. A match shows that POI's large icon;
     * otherwise the empty favorite icon in its pickup or dropoff variant is used.
     */
    private void setPoiOrFavoriteIcon(SerializableSuggestion serializableSuggestion, boolean isPickup, ImageView icon) {
        ViaLatLng latLng = serializableSuggestion.getSerializableFavorite().getLatLng();
        PoiEntity poiEntity = new PoiDataRepository.PoiBitmapFactory().getPoiEntity(GeoUtils.viaToLatLng(latLng));

        if (poiEntity != null) {
            icon.setImageResource(poiEntity.getPoiType().getPoiIconResIdBig());
        } else {
            icon.setImageResource(isPickup ? R.drawable.ic_fav_empty_pickup : R.drawable.ic_fav_empty_dropoff);
        }
    }

    /**
     * Uses the same pickup or dropoff color choice as tintIcon, applied to the indeterminate
     * spinner of the paging loader row.
     */
    private void tintProgressBar(boolean isPickup, ProgressBar progressBar) {
        int colorId = isPickup ? R.color.address_suggestion_list_item_pickup_color : R.color.address_suggestion_list_item_dropoff_color;
        progressBar.setIndeterminateTintList(ContextCompat.getColorStateList(context, colorId));
    }

    /**
     * Both texts get the same grey whatever the address type.
     */
    private void setTextColorGrey(CustomTextView suggestionName, CustomTextView suggestionDescription) {
        suggestionName.setTextColor(ContextCompat.getColor(context, R.color.color_grey100));
        suggestionDescription.setTextColor(ContextCompat.getColor(context, R.color.color_grey100));
    }

    @Override
    public void onListReady(@Nullable List<SerializableSuggestion> suggestions, @NonNull View searchInputEditText) {
        // The old count is taken before the list is replaced, so the announcement can compare old
        // and new sizes.
        int oldListSize = getItemCount();
        // A null or empty incoming list always counts as changed; otherwise ListUtils.safeEquals
        // decides. Example: old [A, B] and new [A, B] give false, so only a size difference could
        // trigger an announcement.
        boolean isListChanged = suggestions == null || suggestions.size() == 0 || !ListUtils.safeEquals(this.suggestions, suggestions);
        this.suggestions = suggestions;
        // Redraws the whole list with no item diffing. Because holders are not recyclable, rows
        // are rebuilt rather than reused.
        notifyDataSetChanged();
        announceResultsAfterDelay(searchInputEditText, oldListSize, isListChanged);
    }

    /**
     * announce to talkback user how many results have found.
     */
    private void announceResultsAfterDelay(@NotNull View view, int oldListSize, boolean isListChanged) {
        // Example: the list [header, A, B, header, C] first gives 5, then the loop below counts 3
        // non-header rows, and 3 is announced.
        int item_count = getItemCount();
        // Runs only when a screen reader is on and either the count differs or the content
        // changed. An empty list announces zero.
        if (AccessibilityUtils.isVoiceOverEnabled() && (oldListSize != item_count || isListChanged)) {
            if (item_count > 0) {
                List<SuggestionType> headerSuggestionTypes = Arrays.asList(SuggestionType.SUGGESTION_TYPE_HEADER_SUGGESTION,
                        SuggestionType.SUGGESTION_TYPE_HEADER_HISTORY,
                        SuggestionType.SUGGESTION_TYPE_HEADER_FAVORITE);
                // Restarts the count and skips the three header types. Paging loader rows are not
                // in that list, so they are counted as results.
                item_count = 0;
                for (SerializableSuggestion suggestion : suggestions) {
                    if (!headerSuggestionTypes.contains(suggestion.getSuggestionType())) {
                        item_count++;
                    }
                }
            }

            // The count is copied into a final local so the delayed lambda can capture it.
            final int data_item_count = item_count;
            // Waits 500 ms on the main thread, then speaks through the search input view that
            // onListReady received.
            ActivityUtil.scheduleOnMainThread(() -> {
                announceResultsFound(view, data_item_count);
            }, 500L);
        }
    }

    /**
     * announceResultsFound, announces to talkback the proper count of results
     */
    private void announceResultsFound(View view, int item_count) {
        // Formats the count into the localized results-found string.
        view.announceForAccessibility(context.getString(R.string.talkback_results_found, item_count));
    }


    @Override
    public AddressSuggestionsAdapterNew.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the HEADER ordinal inflates the header layout; any other view type gets an item
        // holder built from the data binding.
        if (viewType == VIEW_TYPES.HEADER.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestions_header_view_new, parent, false);
            return new AddressSuggestionsAdapterNew.HeaderViewHolder(view);
        } else {
            SuggestionItemBinding suggestionItemBinding = SuggestionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new AddressSuggestionsAdapterNew.ItemViewHolder(suggestionItemBinding);
        }
    }

    @Override
    public void onBindViewHolder(final AddressSuggestionsAdapterNew.BaseViewHolder holder1, final int position) {
        // get the suggestion to bind from the list
        final SerializableSuggestion serializableSuggestion = getSuggestionAt(position);
        // A null result only happens when the list is null or empty.
        if (serializableSuggestion == null) {
            return;
        }
        // get what type of address are we editing,pickup? dropoff? or favorite?
        // if we still did not chose one, presume it's pickup
        final AddressType addressType = ObjectUtils.resolveOrElse(this::getCurrentAddressType, AddressType.PICKUP);

        // is it pickup (or favorite)? true / false
        boolean isPickup = AddressType.PICKUP.equals(addressType) || AddressType.FAVORITE.equals(addressType);

        // Hides the favorite container and the spinner first, so only the branches below can
        // reveal them.
        if (holder1 instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder1;
            // hide both states by default
            itemViewHolder.favoriteContainer.setVisibility(View.GONE);
            itemViewHolder.progressBar.setVisibility(View.GONE);
        }
        // Loader row: shows the loading text and a tinted spinner, and hides the name and icon.
        // The cast holds because getItemViewType maps this type to ITEM.
        if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_PAGING_LOADER_ELEMENT) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder1;
            itemViewHolder.descText.setText(context.getString(R.string.loading));
            itemViewHolder.descText.setVisibility(View.VISIBLE);
            itemViewHolder.nameText.setVisibility(View.GONE);
            itemViewHolder.iconView.setVisibility(View.GONE);
            itemViewHolder.progressBar.setVisibility(View.VISIBLE);
            tintProgressBar(isPickup, itemViewHolder.progressBar);
        } else if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT
                || serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_POI_ELEMENT
                || serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT
                || serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT
                || serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT
                || serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT) { // Normal suggestion result
            // The six normal types also map to ITEM in getItemViewType, so this cast matches the
            // holder created for them.
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder1;
            // set the description text of the suggestion
            if (!TextUtils.isEmpty(serializableSuggestion.getSerializableFavorite().getDesc())) {
                itemViewHolder.descText.setText(serializableSuggestion.getSerializableFavorite().getDesc());
                itemViewHolder.descText.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.descText.setVisibility(View.GONE);
            }
            // set the name text of the suggestion
            if (!TextUtils.isEmpty(serializableSuggestion.getSerializableFavorite().getName())) {
                itemViewHolder.nameText.setText(serializableSuggestion.getSerializableFavorite().getName());
                itemViewHolder.nameText.setVisibility(View.VISIBLE);
                // When a name exists, the description is hidden, so the row shows either the name
                // alone or, with no name, the description alone.
                itemViewHolder.descText.setVisibility(View.GONE);
            } else {
                itemViewHolder.nameText.setVisibility(View.GONE);
            }
            ImageView icon = itemViewHolder.iconView;

            // The favorite's type integer picks the icon. The home and work cases also put an
            // add-address prompt in the name slot when the name is empty.
            switch (serializableSuggestion.getSerializableFavorite().getType()) {
                case 0:
                    icon.setImageResource(isPickup ? R.drawable.ic_fav_empty_pickup : R.drawable.ic_fav_empty_dropoff);
                    break;
                case 2: // home
                    if (TextUtils.isEmpty(serializableSuggestion.getSerializableFavorite().getName())) {
                        itemViewHolder.nameText.setText(context.getResources().getString(R.string.tap_to_add_home_address));
                        itemViewHolder.nameText.setVisibility(View.VISIBLE);
                        itemViewHolder.descText.setVisibility(View.GONE);
                    }
                    icon.setImageResource(isPickup ? R.drawable.ic_pickup_fav_home : R.drawable.ic_dropoff_fav_home);
                    break;
                case 1: // work
                    if (TextUtils.isEmpty(serializableSuggestion.getSerializableFavorite().getName())) {
                        itemViewHolder.nameText.setText(context.getResources().getString(R.string.tap_to_add_work_address));
                        itemViewHolder.nameText.setVisibility(View.VISIBLE);
                        itemViewHolder.descText.setVisibility(View.GONE);
                    }
                    icon.setImageResource(isPickup ? R.drawable.ic_pickup_fav_work : R.drawable.ic_dropoff_fav_work);
                    break;
                case 3:
                    // Type 3 falls back to the POI-or-empty-favorite lookup by coordinates.
                    setPoiOrFavoriteIcon(serializableSuggestion, isPickup, icon);
                    break;
                // Any other favorite type is decided by suggestion type. Only address rows get a
                // favorite button; for the rest, the container stays hidden from the reset above.
                default:
                    if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT) {
                        icon.setImageResource(isPickup ? R.drawable.ic_pickup_suggestion : R.drawable.ic_dropoff_suggestion);
                    } else if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT) {
                        icon.setImageResource(isPickup ? R.drawable.ic_pickup_search_recent : R.drawable.ic_dropoff_search_recent);
                        bindFavoriteButton(itemViewHolder, serializableSuggestion, isPickup);
                    } else if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT) {
                        icon.setImageResource(R.drawable.ic_airport);
                    } else if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT) {
                        icon.setImageResource(isPickup ? R.drawable.ic_fav_empty_pickup : R.drawable.ic_fav_empty_dropoff);
                    } else {
                        // Any type not handled above uses the default icon from the current
                        // feature flags.
                        icon.setImageResource(FeatureFlags.current.getDefaultSuggestionIconRes());
                    }
                    break;
            }
            // A POI row's own icon, when its model supplies one, replaces whatever the switch set.
            if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_POI_ELEMENT) {
                Integer drawableId = serializableSuggestion.getPoiModel().getIconResource();
                if (drawableId != null) {
                    icon.setImageResource(drawableId);
                }
            }
            // The tint is applied after every icon choice, so POI and airport icons are colored by
            // pickup or dropoff too.
            tintIcon(isPickup, icon);
            icon.setVisibility(View.VISIBLE);
            setTextColorGrey(itemViewHolder.nameText, itemViewHolder.descText);
            // Both listeners capture the position and address type from bind time and pass them on
            // to the view model.
            itemViewHolder.itemView.setOnClickListener(view -> onSuggestionClicked(position, serializableSuggestion, addressType, view));

            itemViewHolder.favoriteContainer.setOnClickListener(view -> onAddToFavoriteClicked(position, serializableSuggestion, addressType, view));
            itemViewHolder.itemView.setClickable(true);
            // Makes TalkBack describe both texts as buttons, matching the clickable row.
            AccessibilityUtils.changeTalkBackViewClassNameToButton(itemViewHolder.nameText);
            AccessibilityUtils.changeTalkBackViewClassNameToButton(itemViewHolder.descText);
        } else if (serializableSuggestion.getSuggestionType() != null) {
            switch (serializableSuggestion.getSuggestionType()) {
                case SUGGESTION_TYPE_HEADER_SUGGESTION:
                    ((HeaderViewHolder) holder1).titleText.setText(R.string.address_suggestions);
                    break;
                case SUGGESTION_TYPE_HEADER_HISTORY:
                    ((HeaderViewHolder) holder1).titleText.setText(R.string.address_recent);
                    break;
                case SUGGESTION_TYPE_HEADER_FAVORITE:
                    ((HeaderViewHolder) holder1).titleText.setText(R.string.address_favorites);
                    break;
            }
        } else {
            logger.warning("onBindViewHolder() suggestion.getSuggestionType() == null");
        }
    }

    /**
     * Ignores the tap when there is no view model. Otherwise it hides the keyboard, then forwards
     * the selection along with its list position.
     */
    private void onSuggestionClicked(int position, SerializableSuggestion suggestion, AddressType addressType, View view) {
        if (addressesViewModel == null || addressesViewModel.getValue() == null) {
            return;
        }
        logger.debug("Address Suggestions: click on suggestion from the list. Position = " + position);
        KeyboardUtils.hideKeyboard(view.getContext(), view);
        addressesViewModel.getValue().onSuggestionSelected(suggestion, addressType, position);
    }

    /**
     * Sends a request only for suggestions not yet in favorites, and keeps the suggestion so the
     * next bind of its row can pulse the button.
     */
    private void onAddToFavoriteClicked(int position, SerializableSuggestion suggestion, AddressType addressType, View view) {
        if (addressesViewModel == null || addressesViewModel.getValue() == null) {
            return;
        }
        logger.debug("Address Suggestions: click on addToFavoriteImageView from the list. Position = " + position);
        if (!suggestion.isAddedToFavorite()) {
            pendingFavoriteSuggestion = suggestion;
            KeyboardUtils.hideKeyboard(view.getContext(), view);
            addressesViewModel.getValue().onAddSuggestionToFavorites(suggestion, addressType);
        }
    }

    /**
     * Shows the button only for address rows whose description matches no other row's favorite
     * description. The icon is filled when the suggestion is already a favorite and empty when it
     * is not.
     */
    protected void bindFavoriteButton(ItemViewHolder itemViewHolder, SerializableSuggestion suggestion, boolean isPickup) {
        if (!hasDuplicateFavorite(suggestion) && suggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT) {
            if (isPickup) {
                itemViewHolder.favoriteButton.setImageResource(suggestion.isAddedToFavorite() ? R.drawable.ic_fav_full_pickup : R.drawable.ic_fav_empty_pickup);
            } else {
                itemViewHolder.favoriteButton.setImageResource(suggestion.isAddedToFavorite() ? R.drawable.ic_fav_full_dropoff : R.drawable.ic_fav_empty_dropoff);
            }
            itemViewHolder.favoriteContainer.setVisibility(View.VISIBLE);

            // A match is decided by equal descriptions. Clearing the reference before pulsing
            // means later rebinds of the same row do not pulse again.
            if (pendingFavoriteSuggestion != null && isSameDescription(pendingFavoriteSuggestion, suggestion)) { //this is the matching suggestion
                pendingFavoriteSuggestion = null; //clear the reference
                pulseView(itemViewHolder.favoriteButton);
            }
        } else {
            itemViewHolder.favoriteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when the first description is null, so two null descriptions never match;
     * otherwise it uses string equality.
     */
    private boolean isSameDescription(@NonNull SerializableSuggestion suggestion1, @NonNull SerializableSuggestion suggestion2) {
        String desc1 = ObjectUtils.resolveOrNull(() -> getDescForCompare(suggestion1));
        String desc2 = ObjectUtils.resolveOrNull(() -> getDescForFavoriteCheck(suggestion2));

        return desc1 != null && desc1.equals(desc2);
    }

    /**
     * Scans the whole list, skipping the same object by identity, and returns true when any other
     * row's favorite description equals this one's. Example: two rows that both have description
     * "X" each see the other, so neither shows a favorite button.
     */
    private boolean hasDuplicateFavorite(SerializableSuggestion suggestion) {
        String desc = ObjectUtils.resolveOrNull(() -> getDescForDuplicate(suggestion));

        for (SerializableSuggestion existing : suggestions) {
            SerializableFavorite existingFavorite = existing.getSerializableFavorite();
            String existingDesc = ObjectUtils.resolveOrNull(() -> getFavoriteDesc(existingFavorite));

            if (suggestion != existing && desc != null && desc.equals(existingDesc)) {
                return true;
            }
        }

        return false;
    }

    /**
     * onBindViewHolder wraps this call in resolveOrElse, with PICKUP as the fallback.
     */
    private AddressType getCurrentAddressType() {
        return addressesViewModel.getValue().getActiveAddressType();
    }

    /**
     * This and the next three accessors all return the favorite's description. They are called
     * through ObjectUtils.resolveOrNull.
     */
    private static String getDescForCompare(SerializableSuggestion item) {
        return item.getSerializableFavorite().getDesc();
    }

    private static String getDescForFavoriteCheck(SerializableSuggestion item) {
        return item.getSerializableFavorite().getDesc();
    }

    private static String getDescForDuplicate(SerializableSuggestion item) {
        return item.getSerializableFavorite().getDesc();
    }

    private static String getFavoriteDesc(SerializableFavorite favorite) {
        return favorite.getDesc();
    }

    /**
     * Resets the scale to 1, grows to 1.2, then plays once in reverse (repeat count 1 with
     * REVERSE), so the view ends back at normal size.
     */
    private void pulseView(View view) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        PropertyValuesHolder xProperty = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder yProperty = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, xProperty, yProperty);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return ListUtils.isEmpty(suggestions) ? 0 : suggestions.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so ids do not follow a suggestion when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The seven listed types render as items; every other type renders as a header.
        SerializableSuggestion mSuggestion = getSuggestionAt(position);
        if (mSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT
                || mSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_POI_ELEMENT
                || mSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT
                || mSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT
                || mSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT
                || mSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT
                || mSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_PAGING_LOADER_ELEMENT) {
            return VIEW_TYPES.ITEM.ordinal();
        }
        return VIEW_TYPES.HEADER.ordinal();
    }

    public SerializableSuggestion getSuggestionAt(int position) {
        // Returns null for a null or empty list; otherwise the position must be within the list.
        return ListUtils.isEmpty(suggestions) ? null : suggestions.get(position);
    }

    /**
     * Static bridge that lets holders measure views using this adapter's width and height limits.
     */
    static int getMeasuredHeightOf(AddressSuggestionsAdapterNew ref, View v) {
        return ref.measureHeight(v);
    }

    private int measureHeight(View v) {
        // Measures at exactly itemWidth and at most itemMaxHeight, then returns the resulting
        // measured height.
        v.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(itemMaxHeight, View.MeasureSpec.AT_MOST));
        return v.getMeasuredHeight();
    }

    /**
     * Every holder is created non-recyclable, so RecyclerView does not reuse these instances for
     * other rows.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }

    /**
     * Finds the title view and measures the header root once, when the holder is built.
     */
    public class HeaderViewHolder extends BaseViewHolder {
        public CustomTextView titleText;
        private final View headerRoot;
        private final int headerHeight;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerRoot = itemView.findViewById(R.id.suggestion_header_root);
            titleText = itemView.findViewById(R.id.suggestions_header_text);
            headerHeight = getMeasuredHeightOf(AddressSuggestionsAdapterNew.this, headerRoot);
        }
    }

    /**
     * Caches the views from the item binding that onBindViewHolder and bindFavoriteButton update.
     */
    public static class ItemViewHolder extends BaseViewHolder {
        public ImageView iconView;
        public ViewGroup favoriteContainer;
        public ImageView favoriteButton;
        public CustomTextView nameText;
        public CustomTextView descText;
        public ProgressBar progressBar;

        public ItemViewHolder(SuggestionItemBinding suggestionItemBinding) {
            super(suggestionItemBinding.getRoot());
            iconView = suggestionItemBinding.suggestionIcon;
            favoriteContainer = suggestionItemBinding.addToFavoriteContainer;
            favoriteButton = suggestionItemBinding.addToFavoriteIcon;
            nameText = suggestionItemBinding.suggestionName;
            descText = suggestionItemBinding.suggestionDescription;
            progressBar = suggestionItemBinding.progressBar;
        }
    }
}
