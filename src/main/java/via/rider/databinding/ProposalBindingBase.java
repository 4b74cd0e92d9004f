/*
 * Abstract data binding base for a proposal form. It holds a bindable MutableLiveData of
 * ProposalViewModel and final references to thirteen views, among them two TextInputLayout fields,
 * two CustomEditText fields, a RecyclerView, a ConstraintLayout Group and a submit button. A
 * subclass passes the views in and does the binding; this class only stores them after handing the
 * component, root and slot count to ViewDataBinding.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import via.rider.components.CustomButton;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.viewmodel.ProposalViewModel;

public abstract class ProposalBindingBase extends ViewDataBinding {
    @Bindable
    protected MutableLiveData<ProposalViewModel> mLiveData;


    @NonNull
    public final CustomButton btnSubmit;

    @NonNull
    public final TextInputLayout firstInputLayout;

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final TextInputLayout secondInputLayout;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final View secondDivider;

    @NonNull
    public final View firstDivider;

    @NonNull
    public final Group metterGroup;

    @NonNull
    public final RelativeLayout overlayLayout;

    @NonNull
    public final RecyclerView rvContains;

    @NonNull
    public final CustomEditText tvDescription;

    @NonNull
    public final CustomEditText tvTitle;

    @NonNull
    public final CustomTextView tvTitleLabel;

    /**
     * Parameter order is not the field order (tvDescription and tvTitle come before the dividers),
     * so subclasses must pass views by position.
     */
    protected ProposalBindingBase(Object _bindingComponent, View _root, int _localFieldCount, CustomButton btnSubmit, TextInputLayout firstInputLayout, ConstraintLayout clContent, TextInputLayout secondInputLayout, CustomEditText tvDescription, CustomEditText tvTitle, View firstDivider, View secondDivider, ImageView ivIcon, RelativeLayout overlayLayout, RecyclerView rvContains, Group metterGroup, CustomTextView tvTitleLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.firstInputLayout = firstInputLayout;
        this.clContent = clContent;
        this.secondInputLayout = secondInputLayout;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.ivIcon = ivIcon;
        this.overlayLayout = overlayLayout;
        this.rvContains = rvContains;
        this.metterGroup = metterGroup;
        this.tvTitleLabel = tvTitleLabel;
    }

}
