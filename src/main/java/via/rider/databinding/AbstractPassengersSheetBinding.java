/*
 * Abstract binding for the passengers sheet that holds final references to the sheet's child views
 * and one bindable MutableLiveData<AddressesViewModel>. A concrete subclass passes the inflated
 * views into the protected constructor and implements setAddressesViewModel. No getter is declared
 * here, so the stored holder is readable only from subclasses and from this package.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

import via.rider.components.SizeAdjustingTextView;
import via.rider.components.passengers.ChangePlusOneTypesBottomView;
import via.rider.viewmodel.AddressesViewModel;

public abstract class AbstractPassengersSheetBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ChangePlusOneTypesBottomView plusOneTypesView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LinearLayout topSection;

  @NonNull
  public final LinearLayout bottomSection;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SizeAdjustingTextView titleText;

  @Bindable
  protected MutableLiveData<AddressesViewModel> mAddressesViewModel;

  /**
   * Views are assigned to fields in parameter order; the two LinearLayout arguments, topSection
   * then bottomSection, can be swapped without a compile error.
   */
  protected AbstractPassengersSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cardView,
      ChangePlusOneTypesBottomView plusOneTypesView, RelativeLayout container,
      LottieAnimationView animationView, LinearLayout topSection, LinearLayout bottomSection,
      NestedScrollView scrollView, SizeAdjustingTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.plusOneTypesView = plusOneTypesView;
    this.container = container;
    this.animationView = animationView;
    this.topSection = topSection;
    this.bottomSection = bottomSection;
    this.scrollView = scrollView;
    this.titleText = titleText;
  }

  /**
   * Abstract, so what happens when a new holder is stored is left to the subclass.
   */
  public abstract void setAddressesViewModel(
      @Nullable MutableLiveData<AddressesViewModel> viewModel);
}
