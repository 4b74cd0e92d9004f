/*
 * Declares the abstract data binding for the addresses screen. It keeps a final reference to each
 * child view the layout exposes, plus three bindable view-model slots: one plain
 * SubServicesViewModel and two MutableLiveData holders. A concrete subclass builds these views
 * from the inflated layout, passes them into the protected constructor in a fixed order, and
 * implements the three setters. The getters here only hand back whatever holder or model is
 * currently stored. Callers set variables through the abstract setters, read them back through the
 * getters, and unwrap the LiveData themselves.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.components.homescreen_passengers.HomeScreenPassengersContainerView;
import via.rider.components.components.select_location_date_cta.SelectLocationAndDateContainerView;
import via.rider.components.map.OriginConfirmButtonView;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.viewmodel.AddressesViewModel;
import via.rider.viewmodel.IdleStateViewModel;

public abstract class AbstractAddressesBinding extends ViewDataBinding {
  @NonNull
  public final HomeScreenPassengersContainerView dateAndPassengersContainerView;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final FrameLayout ivBottomSheetStateArrowButton;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView swapIcon;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final LinearLayout llCollapsedTop;

  @NonNull
  public final LinearLayout destinationLayout;

  @NonNull
  public final LinearLayout llPickupDropoffMain;

  @NonNull
  public final LinearLayout llSetOnMap;

  @NonNull
  public final OriginConfirmButtonView originConfirmButton;

  @NonNull
  public final Space spacer;

  @NonNull
  public final FrameLayout suggestionsFrame;

  @NonNull
  public final SelectLocationAndDateContainerView readOnlyDestinationAddress;

  @NonNull
  public final SelectLocationAndDateContainerView destinationSelector;

  @NonNull
  public final FrameLayout mapFrame;

  @NonNull
  public final RelativeLayout rlDescribeDestination;

  @NonNull
  public final RelativeLayout rlDescribeOrigin;

  @NonNull
  public final RelativeLayout dateContainer;

  @NonNull
  public final RelativeLayout timeContainer;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RelativeLayout errorLayout;

  @NonNull
  public final RecyclerView rvAddressSuggestions;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final CustomEditText tvOriginInputText;

  @NonNull
  public final CustomTextView originHint;

  @NonNull
  public final CustomTextView destinationHint;

  @NonNull
  public final CustomTextView dateText;

  @NonNull
  public final CustomTextView timeText;

  @NonNull
  public final CustomEditText tvDestinationInputText;

  @NonNull
  public final CustomTextView subtitleText;

  @NonNull
  public final CustomTextView errorText;

  @NonNull
  public final CustomTextView actionText;

  /**
   * A plain model rather than a LiveData holder, unlike the two fields below; with no initializer
   * it stays null until a subclass assigns it.
   */
  @Bindable
  protected SubServicesViewModel mSubServicesViewModel;

  /**
   * Holds the LiveData container, not the AddressesViewModel inside it, so a reader calls
   * getValue() to reach the current model and can meet null at either level.
   */
  @Bindable
  protected MutableLiveData<AddressesViewModel> mAddressesViewModel;

  /**
   * Same holder pattern as mAddressesViewModel, typed for IdleStateViewModel and reached through
   * setSecondaryViewModel and getSecondaryViewModel.
   */
  @Bindable
  protected MutableLiveData<IdleStateViewModel> mSecondaryViewModel;

  /**
   * Parameters arrive in the same order as the field assignments below. Many share a type
   * (ImageView, LinearLayout, RelativeLayout, CustomTextView), so swapping two of them still
   * compiles but wires a field to the wrong view.
   */
  protected AbstractAddressesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HomeScreenPassengersContainerView dateAndPassengersContainerView, ImageView locationIcon,
      AppCompatImageView backIcon, FrameLayout ivBottomSheetStateArrowButton, ImageView pinIcon,
      ImageView closeIcon, ImageView swapIcon, ImageView clearIcon, ImageView menuIcon,
      ImageView favoriteIcon, LinearLayout llCollapsedTop, LinearLayout destinationLayout,
      LinearLayout llPickupDropoffMain, LinearLayout llSetOnMap,
      OriginConfirmButtonView originConfirmButton, Space spacer, FrameLayout suggestionsFrame,
      SelectLocationAndDateContainerView readOnlyDestinationAddress,
      SelectLocationAndDateContainerView destinationSelector, FrameLayout mapFrame,
      RelativeLayout rlDescribeDestination, RelativeLayout rlDescribeOrigin, RelativeLayout dateContainer,
      RelativeLayout timeContainer, LinearLayout bottomLayout, RelativeLayout errorLayout,
      RecyclerView rvAddressSuggestions, CustomTextView titleText, CustomEditText tvOriginInputText,
      CustomTextView originHint, CustomTextView destinationHint, CustomTextView dateText,
      CustomTextView timeText, CustomEditText tvDestinationInputText, CustomTextView subtitleText,
      CustomTextView errorText, CustomTextView actionText) {
    // _localFieldCount sizes the base class's table of observed locals, so it has to match the
    // number of local field ids the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.dateAndPassengersContainerView = dateAndPassengersContainerView;
    this.locationIcon = locationIcon;
    this.backIcon = backIcon;
    this.ivBottomSheetStateArrowButton = ivBottomSheetStateArrowButton;
    this.pinIcon = pinIcon;
    this.closeIcon = closeIcon;
    this.swapIcon = swapIcon;
    this.clearIcon = clearIcon;
    this.menuIcon = menuIcon;
    this.favoriteIcon = favoriteIcon;
    this.llCollapsedTop = llCollapsedTop;
    this.destinationLayout = destinationLayout;
    this.llPickupDropoffMain = llPickupDropoffMain;
    this.llSetOnMap = llSetOnMap;
    this.originConfirmButton = originConfirmButton;
    this.spacer = spacer;
    this.suggestionsFrame = suggestionsFrame;
    this.readOnlyDestinationAddress = readOnlyDestinationAddress;
    this.destinationSelector = destinationSelector;
    this.mapFrame = mapFrame;
    this.rlDescribeDestination = rlDescribeDestination;
    this.rlDescribeOrigin = rlDescribeOrigin;
    this.dateContainer = dateContainer;
    this.timeContainer = timeContainer;
    this.bottomLayout = bottomLayout;
    this.errorLayout = errorLayout;
    this.rvAddressSuggestions = rvAddressSuggestions;
    this.titleText = titleText;
    this.tvOriginInputText = tvOriginInputText;
    this.originHint = originHint;
    this.destinationHint = destinationHint;
    this.dateText = dateText;
    this.timeText = timeText;
    this.tvDestinationInputText = tvDestinationInputText;
    this.subtitleText = subtitleText;
    this.errorText = errorText;
    this.actionText = actionText;
  }

  /**
   * Abstract, so each subclass decides what storing a new model triggers; getSubServicesViewModel
   * below reads the field directly.
   */
  public abstract void setSubServicesViewModel(@Nullable SubServicesViewModel viewModel);

  public abstract void setAddressesViewModel(
      @Nullable MutableLiveData<AddressesViewModel> viewModel);

  /**
   * Returns the stored holder itself, null before any assignment; it neither unwraps nor observes
   * the LiveData.
   */
  @Nullable
  public MutableLiveData<AddressesViewModel> getAddressesViewModel() {
    return mAddressesViewModel;
  }

  public abstract void setSecondaryViewModel(
      @Nullable MutableLiveData<IdleStateViewModel> viewModel);

  @Nullable
  public MutableLiveData<IdleStateViewModel> getSecondaryViewModel() {
    return mSecondaryViewModel;
  }

  @Nullable
  public SubServicesViewModel getSubServicesViewModel() {
    return mSubServicesViewModel;
  }
}
