/*
 * Abstract data-binding holder for a preschedule proposal screen. It exposes the screen's fixed
 * views and three bindable variables: an optional API error, and LiveData wrappers around a
 * proposal view model and a preschedule view model. A concrete subclass implements the two
 * abstract setters. This class stores the view references and offers a getter for the preschedule
 * variable. Three ViewStubProxy fields wrap lazily inflated stubs, so the views inside them do not
 * exist until the stub is inflated.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.MutableLiveData;

import via.rider.common.view.PlexLegacyCustomButton;
import via.rider.infra.frontend.error.APIError;
import via.rider.viewmodel.PrescheduleViewModel;
import via.rider.viewmodel.ProposalViewModel;
import via.statemachine.utils.Optional;

public abstract class PrescheduleProposalBinding extends ViewDataBinding {
  @Bindable
  protected Optional<APIError> apiError;

  @Bindable
  protected MutableLiveData<ProposalViewModel> proposalViewModel;

  @Bindable
  protected MutableLiveData<PrescheduleViewModel> prescheduleViewModel;

  /**
   * ViewStubProxy holds the ViewStub until inflation and afterwards gives access to the inflated
   * view or its binding, so check isInflated before using the content.
   */
  @NonNull
  public final ViewStubProxy firstViewStub;

  @NonNull
  public final PlexLegacyCustomButton primaryButton;

  @NonNull
  public final ViewStubProxy secondViewStub;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ViewStubProxy thirdViewStub;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final PlexLegacyCustomButton secondaryButton;

  /**
   * _localFieldCount is the number of observable local fields the binding tracks, and it is passed
   * straight to ViewDataBinding. The view arguments are stored as given.
   */
  protected PrescheduleProposalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy firstViewStub, PlexLegacyCustomButton primaryButton,
      ViewStubProxy secondViewStub, FrameLayout frameContainer, LinearLayout topLayout,
      LinearLayout bottomLayout, ImageView imageView, RelativeLayout contentLayout,
      ViewStubProxy thirdViewStub, View divider, RelativeLayout leftLayout,
      RelativeLayout rightLayout, PlexLegacyCustomButton secondaryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstViewStub = firstViewStub;
    this.primaryButton = primaryButton;
    this.secondViewStub = secondViewStub;
    this.frameContainer = frameContainer;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.thirdViewStub = thirdViewStub;
    this.divider = divider;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.secondaryButton = secondaryButton;
  }

  public abstract void setProposalViewModel(@Nullable MutableLiveData<ProposalViewModel> proposalViewModel);

  /**
   * Returns whatever the subclass's setter last stored, or null before any value has been set.
   */
  @Nullable
  public MutableLiveData<PrescheduleViewModel> getPrescheduleViewModel() {
    return prescheduleViewModel;
  }

  public abstract void setPrescheduleViewModel(
      @Nullable MutableLiveData<PrescheduleViewModel> prescheduleViewModel);
}
