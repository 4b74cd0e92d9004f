/*
 * A base dialog that keeps the showing activity in a final field and also registers it as the
 * dialog's owner activity.
 */
package via.rider.infra.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * A dialog bound to the activity that shows it; subclasses reach that activity through mActivity
 * (for resources, keyboard handling and finishing the screen).
 */
public abstract class BaseDialog extends Dialog {

    protected final Activity mActivity;

    protected BaseDialog(@NonNull Activity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
        // Makes getOwnerActivity return the same activity that mActivity holds.
        setOwnerActivity(activity);
    }
}
