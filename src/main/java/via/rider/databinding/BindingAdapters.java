/*
 * Data-binding adapters that turn custom XML attributes into view updates: edit-field text,
 * toolbar badge visibility, list and paged-list delivery to RecyclerView adapters, a loading
 * indicator inside a RelativeLayout, focus with a forced keyboard, and animated visibility. The
 * data-binding library calls the annotated methods when a bound expression changes, so an adapter
 * can run more than once with the same value. The list adapters check the type of the adapter
 * already attached to the RecyclerView and then pass the data on through the private submit
 * helpers. The loader adapter checks for an asset at the assets root to choose between a Lottie
 * animation and a plain ProgressBar.
 */
package via.rider.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.databinding.BindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.components.components.ToolbarView;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.interfaces.ListResultListener;
import via.rider.statemachine.AnimatedVisibility;
import via.rider.util.ViewAnimations;

public class BindingAdapters {
    /**
     * Only the top level of the assets is listed, so a name inside a subfolder such as
     * "anim/x.json" is never found. An IOException or a null listing counts as absent.
     */
    private static boolean assetExists(String path) {
        try {
            String[] assets = ViaRiderApplication.getInstance().getResources().getAssets().list("");
            return assets != null && Arrays.asList(assets).contains(path);
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Depends on the instanceof check in setRecyclerViewItems. This runs later from the view's
     * message queue, so it casts whatever adapter is attached at that moment.
     */
    private static void submitRecyclerItems(RecyclerView recyclerView, List list) {
        ListResultListener listAdapter = (ListResultListener) recyclerView.getAdapter();
        listAdapter.onListReady(list, recyclerView);
    }

    /**
     * Called once for each LiveData emission. The PagedListAdapter diffs the new list against the
     * list it currently shows.
     */
    private static void submitPagedList(RecyclerView recyclerView, PagedList list) {
        PagedListAdapter pagedListAdapter = (PagedListAdapter) recyclerView.getAdapter();
        pagedListAdapter.submitList(list);
    }

    @BindingAdapter("android:src")
    public static void setImageSrc(ImageView imageView, @DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    @BindingAdapter("inputText")
    public static void setInputText(EditText editText, String newText) {
        if (editText != null) {
            // Skipping an unchanged value stops setText from resetting the cursor and firing text
            // watchers again when the bound value already matches what is in the field.
            if (!editText.getText().toString().equals(newText)) {
                // A null newText never equals the current text, so it clears the field;
                // TextUtils.isEmpty treats null as empty, so the selection below is skipped.
                editText.setText(newText);

                // The cursor is moved to the end after any non-empty replacement; for example a new
                // text "abc" leaves the selection at 3.
                if (!TextUtils.isEmpty(newText)) {
                    editText.setSelection(newText.length());
                }
            }
        }
    }

    @BindingAdapter("badgeVisibility")
    public static void setBadgeVisibility(ToolbarView toolbar, int visibility) {
        // A null toolbar makes this a no-op rather than a crash.
        if (toolbar != null) {
            toolbar.setToolbarBadgeVisibility(visibility);
        }
    }

    @BindingAdapter("recyclerViewItems")
    public static <T> void setRecyclerViewItems(RecyclerView recyclerView, List<T> data) {
        // Items are delivered only when the attached adapter implements ListResultListener. With
        // no adapter or another adapter type the call is ignored, and null data is passed through
        // unchanged.
        if (recyclerView != null && recyclerView.getAdapter() instanceof ListResultListener) {
            // Posting delays delivery until the view's queue runs, so onListReady is not called in
            // the middle of the current binding pass.
            recyclerView.post(() -> submitRecyclerItems(recyclerView, data));
        }
    }

    @BindingAdapter("recyclerViewPagedList")
    public static <T> void setRecyclerViewPagedList(RecyclerView recyclerView, LiveData<PagedList<T>> data) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof PagedListAdapter && data != null) {
            // The view's context must be a LifecycleOwner, such as an activity, or this cast
            // throws. The observer stays registered until that owner is destroyed, and it submits
            // every emitted list to the adapter.
            data.observe((LifecycleOwner) recyclerView.getContext(), list -> submitPagedList(recyclerView, list));
        }
    }

    @BindingAdapter("mapMarkerProgressAnimationVisibility")
    public static void setMapMarkerProgressVisibility(RelativeLayout relativeLayout, int visibility) {
        if (relativeLayout != null) {
            // The container's visibility is set first; whichever loader child is chosen below gets
            // the same value.
            relativeLayout.setVisibility(visibility);

            LottieAnimationView lottieAnimationView = null;
            ProgressBar progressBar = null;
            if (relativeLayout.getChildCount() > 0) {
                // Only direct children are scanned. If there are several Lottie views or several
                // progress bars, the last one of each kind wins.
                for(int childIndex = 0; childIndex < relativeLayout.getChildCount(); ++childIndex) {
                    View child = relativeLayout.getChildAt(childIndex);
                    if (child instanceof LottieAnimationView) {
                        lottieAnimationView = (LottieAnimationView) child;
                    } else if (child instanceof ProgressBar) {
                        progressBar = (ProgressBar) child;
                    }
                }
            }

            // The Lottie loader is used when the asset exists and a Lottie child was found. In
            // that case the ProgressBar's own visibility is left as it was. Otherwise the
            // ProgressBar, if there is one, takes the visibility.
            if (assetExists("lottie_loader_black.json") && lottieAnimationView != null) {
                lottieAnimationView.setAnimation("lottie_loader_black.json");
                lottieAnimationView.setVisibility(visibility);

                // VISIBLE starts playback; INVISIBLE and GONE both cancel it.
                if (visibility == View.VISIBLE) {
                    lottieAnimationView.playAnimation();
                } else {
                    lottieAnimationView.cancelAnimation();
                }
            } else if (progressBar != null) {
                progressBar.setVisibility(visibility);
            }
        }
    }

    @BindingAdapter("idleFieldFocus")
    public void requestFocusIfIdle(EditText editText, Boolean idle) {
        // Only true does anything; false leaves focus and the keyboard as they are.
        if (idle) {
            editText.requestFocus();
            KeyboardUtils.forceShowKeyboard(editText, editText.getContext());
        }
    }

    @BindingAdapter("animatedVisibility")
    public void setAnimatedVisibility(View view, AnimatedVisibility animatedVisibility) {
        ViewAnimations.setVisibilityAnimated(view, animatedVisibility);
    }
}
