/*
 * Abstract data-binding holder for a profile screen inflated from R.layout.profile. It exposes the
 * screen's views as final fields, plus one bindable VisibilityViewModel variable. The one-argument
 * inflate uses the default binding component and delegates to the two-argument overload. That
 * overload inflates the layout without a parent and casts the result to this type. A concrete
 * subclass implements setProfileViewModel, and views of an included header layout are reached
 * through the nested profileHeaderBinding rather than through direct fields.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CircleImageView;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.ResizableImageView;
import via.rider.components.calendar.EmailVerificationResendView;
import via.rider.features.common.viewmodel.VisibilityViewModel;

public abstract class ProfileBinding extends ViewDataBinding {
  /**
   * Read by the layout's binding expressions and set through setProfileViewModel in the concrete
   * subclass; it is null until a value is set.
   */
  @Bindable
  protected VisibilityViewModel profileViewModel;

  @NonNull
  public final CustomButton actionButton;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final LinearLayout contactLayout;

  @NonNull
  public final LinearLayout accountLayout;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final ResizableImageView coverImage;

  @NonNull
  public final ResizableImageView backgroundImage;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final ImageView settingsImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final ImageView favoriteImage;

  @NonNull
  public final ImageView infoImage;

  /**
   * A binding of its own for an included layout, so the header's views are fields of that object,
   * not of ProfileBinding.
   */
  @NonNull
  public final ProfileHeaderBinding profileHeaderBinding;

  /**
   * The nine option rows have only ordinal names, so what each row shows is defined by the layout
   * rather than by these fields.
   */
  @NonNull
  public final LinearLayout firstOptionLayout;

  @NonNull
  public final LinearLayout secondOptionLayout;

  @NonNull
  public final LinearLayout thirdOptionLayout;

  @NonNull
  public final LinearLayout fourthOptionLayout;

  @NonNull
  public final LinearLayout fifthOptionLayout;

  @NonNull
  public final LinearLayout sixthOptionLayout;

  @NonNull
  public final LinearLayout seventhOptionLayout;

  @NonNull
  public final LinearLayout eighthOptionLayout;

  @NonNull
  public final LinearLayout ninthOptionLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final EmailVerificationResendView resendEmailView;

  @NonNull
  public final RelativeLayout noticeLayout;

  @NonNull
  public final RelativeLayout addressLayout;

  @NonNull
  public final RelativeLayout paymentLayout;

  /**
   * This class attaches no adapter; it only exposes the view, and whatever code sets an adapter on
   * it decides how items arrive.
   */
  @NonNull
  public final RecyclerView itemsRecycler;

  @NonNull
  public final View dividerView;

  /**
   * A framework Switch reads and changes its state through isChecked and setChecked. An attached
   * OnCheckedChangeListener also fires on programmatic setChecked calls, not only on user taps.
   */
  @NonNull
  public final Switch notificationSwitch;

  @NonNull
  public final CustomTextView emailText;

  @NonNull
  public final CustomTextView phoneText;

  @NonNull
  public final CustomTextView addressText;

  @NonNull
  public final CustomTextView nameLabelText;

  @NonNull
  public final CustomTextView birthdayText;

  @NonNull
  public final CustomTextView genderText;

  @NonNull
  public final CustomTextView languageText;

  @NonNull
  public final CustomTextView countryText;

  @NonNull
  public final CustomTextView cityText;

  @NonNull
  public final CustomTextView regionText;

  @NonNull
  public final CustomTextView ridesText;

  @NonNull
  public final CustomTextView pointsText;

  @NonNull
  public final CustomTextView ratingText;

  @NonNull
  public final CustomTextView promoText;

  @NonNull
  public final CustomTextView supportText;

  @NonNull
  public final Switch marketingSwitch;

  /**
   * Each view is assigned once to a final field, so the set of views stays fixed for the binding's
   * lifetime. _localFieldCount is passed unchanged to ViewDataBinding.
   */
  protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomButton actionButton, CustomTextView titleText, LinearLayout contactLayout,
      LinearLayout accountLayout, CircleImageView avatarImage, ResizableImageView coverImage,
      ResizableImageView backgroundImage, ImageView editImage, ImageView settingsImage,
      ImageView closeImage, ImageView arrowImage, ImageView shareImage, ImageView favoriteImage,
      ImageView infoImage, ProfileHeaderBinding profileHeaderBinding,
      LinearLayout firstOptionLayout, LinearLayout secondOptionLayout,
      LinearLayout thirdOptionLayout, LinearLayout fourthOptionLayout,
      LinearLayout fifthOptionLayout, LinearLayout sixthOptionLayout,
      LinearLayout seventhOptionLayout, LinearLayout eighthOptionLayout,
      LinearLayout ninthOptionLayout, NestedScrollView scrollView, ProgressBar loadingProgress,
      RelativeLayout headerLayout, EmailVerificationResendView resendEmailView,
      RelativeLayout noticeLayout, RelativeLayout addressLayout, RelativeLayout paymentLayout,
      RecyclerView itemsRecycler, View dividerView, Switch notificationSwitch,
      CustomTextView emailText, CustomTextView phoneText, CustomTextView addressText,
      CustomTextView nameLabelText, CustomTextView birthdayText, CustomTextView genderText,
      CustomTextView languageText, CustomTextView countryText, CustomTextView cityText,
      CustomTextView regionText, CustomTextView ridesText, CustomTextView pointsText,
      CustomTextView ratingText, CustomTextView promoText, CustomTextView supportText,
      Switch marketingSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.contactLayout = contactLayout;
    this.accountLayout = accountLayout;
    this.avatarImage = avatarImage;
    this.coverImage = coverImage;
    this.backgroundImage = backgroundImage;
    this.editImage = editImage;
    this.settingsImage = settingsImage;
    this.closeImage = closeImage;
    this.arrowImage = arrowImage;
    this.shareImage = shareImage;
    this.favoriteImage = favoriteImage;
    this.infoImage = infoImage;
    this.profileHeaderBinding = profileHeaderBinding;
    this.firstOptionLayout = firstOptionLayout;
    this.secondOptionLayout = secondOptionLayout;
    this.thirdOptionLayout = thirdOptionLayout;
    this.fourthOptionLayout = fourthOptionLayout;
    this.fifthOptionLayout = fifthOptionLayout;
    this.sixthOptionLayout = sixthOptionLayout;
    this.seventhOptionLayout = seventhOptionLayout;
    this.eighthOptionLayout = eighthOptionLayout;
    this.ninthOptionLayout = ninthOptionLayout;
    this.scrollView = scrollView;
    this.loadingProgress = loadingProgress;
    this.headerLayout = headerLayout;
    this.resendEmailView = resendEmailView;
    this.noticeLayout = noticeLayout;
    this.addressLayout = addressLayout;
    this.paymentLayout = paymentLayout;
    this.itemsRecycler = itemsRecycler;
    this.dividerView = dividerView;
    this.notificationSwitch = notificationSwitch;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.nameLabelText = nameLabelText;
    this.birthdayText = birthdayText;
    this.genderText = genderText;
    this.languageText = languageText;
    this.countryText = countryText;
    this.cityText = cityText;
    this.regionText = regionText;
    this.ridesText = ridesText;
    this.pointsText = pointsText;
    this.ratingText = ratingText;
    this.promoText = promoText;
    this.supportText = supportText;
    this.marketingSwitch = marketingSwitch;
  }

  public abstract void setProfileViewModel(@Nullable VisibilityViewModel profileViewModel);

  /**
   * Same as calling the two-argument overload with DataBindingUtil's default component, which is
   * null unless one was set globally.
   */
  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToParent false, so no parent's layout params are
    // applied and the caller must add getRoot to a container. The cast assumes the binding created
    // for R.layout.profile is a ProfileBinding.
    return (ProfileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.profile, null, false, component);
  }
}
