/*
 * Abstract binding for an idle layout that exposes one PublicTransportLineSelectionView and a
 * bindable MutableLiveData<IdleViewModel>; subclasses implement setViewModel, and getViewModel
 * returns the stored holder without unwrapping it.
 */
package via.rider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import via.rider.components.pubtrans.PublicTransportLineSelectionView;
import via.rider.viewmodel.IdleViewModel;

public abstract class AbstractIdleBinding extends ViewDataBinding {
  @NonNull
  public final PublicTransportLineSelectionView lineSelectionView;

  @Bindable
  protected MutableLiveData<IdleViewModel> mViewModel;

  /**
   * IdleTimeTableBinding passes the view it cast from slot 1 of its mapped bindings as
   * lineSelectionView.
   */
  protected AbstractIdleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PublicTransportLineSelectionView lineSelectionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineSelectionView = lineSelectionView;
  }

  public abstract void setViewModel(@Nullable MutableLiveData<IdleViewModel> viewModel);

  @Nullable
  public MutableLiveData<IdleViewModel> getViewModel() {
    return mViewModel;
  }
}
