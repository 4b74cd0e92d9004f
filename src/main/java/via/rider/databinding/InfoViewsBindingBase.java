/*
 * Abstract data binding base for an info row with an icon and two text lines, holding a bindable
 * MutableLiveData of InfoViewsViewModel for subclasses to observe and bind. The constructor stores
 * the three views after passing the component, root and observation slot count to ViewDataBinding.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import via.rider.components.CustomTextView;
import via.rider.viewmodel.InfoViewsViewModel;

public abstract class InfoViewsBindingBase extends ViewDataBinding {
    @Bindable
    protected MutableLiveData<InfoViewsViewModel> mLiveData;


    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final CustomTextView tvFirstLine;

    @NonNull
    public final CustomTextView tvSecondLine;

    protected InfoViewsBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivIcon, CustomTextView tvFirstLine, CustomTextView tvSecondLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvFirstLine = tvFirstLine;
        this.tvSecondLine = tvSecondLine;
    }

}
