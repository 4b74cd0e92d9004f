/*
 * Builds a sheet with a header row, holding a title and a close button, over a vertical list of
 * contact options. The caller sets the click listeners first, then calls setSupportOptions with an
 * account status. That call puts the status label in the title, fills the list from the status and
 * slides the sheet up through the base's expand. Closing is left to whoever listens to the close
 * button.
 */
package via.rider.components.support;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ridewithvia.RMVOnDemand.R;

import via.rider.adapters.support.ContactSupportAdapter;
import via.rider.adapters.support.SupportAdapters;
import via.rider.components.CustomTextView;
import via.rider.frontend.entity.support.account.SupportAccountStatus;

/**
 * The sheet listing the ways to contact support for one account type (call, email, ...) when there
 * is more than one; picking one is reported to the listener.
 */
public class ContactSupportBottomSheet extends SupportBottomSheetView {

    private final CustomTextView titleView;
    private final ImageButton hideButton;
    private final RecyclerView optionsList;
    /**
     * Handed to each list adapter when the adapter is built, so it must be set before
     * setSupportOptions; setting it later does not reach a list that is already shown.
     */
    @Nullable
    private SupportAdapters.SupportItemListener optionClickListener;

    public ContactSupportBottomSheet(@NonNull Context context) {
        this(context, null);
    }

    public ContactSupportBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This is 16 dp in pixels. The sheet gets it only at top and bottom so list rows can span
        // the full width, while the header pads its own sides.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, 0, padding, padding);
        titleView = new CustomTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Zero width with weight 1 makes the title take all the width the close button leaves.
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        hideButton = new ImageButton(context);
        hideButton.setImageResource(R.drawable.ic_close_black_24dp);
        // Removes the default button background so only the icon shows; the content description
        // gives TalkBack a label for the button.
        hideButton.setBackground(null);
        hideButton.setContentDescription(context.getString(R.string.button_close));
        header.addView(hideButton);
        addView(header);

        optionsList = new RecyclerView(context);
        optionsList.setLayoutManager(new LinearLayoutManager(context));
        addView(optionsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHideClickListener(@Nullable View.OnClickListener listener) {
        hideButton.setOnClickListener(listener);
    }

    public void setOnContactSupportOptionClick(@Nullable SupportAdapters.SupportItemListener listener) {
        this.optionClickListener = listener;
    }

    /**
     * Lists the account type's ways to contact support and slides the sheet up.
     */
    public void setSupportOptions(@NonNull SupportAccountStatus status) {
        titleView.setText(status.getLabel());
        // Without a listener the list is left as it was, empty the first time, but the title still
        // changes and the sheet still opens.
        if (optionClickListener != null) {
            optionsList.setAdapter(new ContactSupportAdapter(getContext(), status, optionClickListener));
        }
        expand();
    }
}
