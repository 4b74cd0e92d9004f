/*
 * Declares the typed handle for a line-details layout: it exposes the one selection view in that
 * layout and keeps a bindable LiveData-wrapped idle view model, which a concrete subclass must
 * accept through setIdleViewModel.
 */
package via.rider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import via.rider.components.pubtrans.linedetails.PublicTransportLineDetailsSelectionView;
import via.rider.viewmodel.IdleViewModel;

public abstract class IdleLineDetailsBinding extends ViewDataBinding {
  @NonNull
  public final PublicTransportLineDetailsSelectionView lineDetailsSelectionView;

  @Bindable
  protected MutableLiveData<IdleViewModel> idleViewModel;

  /**
   * Hands the binding component, root view and count of observed local fields to ViewDataBinding,
   * then keeps the selection view it was given.
   */
  protected IdleLineDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PublicTransportLineDetailsSelectionView lineDetailsSelectionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineDetailsSelectionView = lineDetailsSelectionView;
  }

  public abstract void setIdleViewModel(@Nullable MutableLiveData<IdleViewModel> idleViewModel);
}
