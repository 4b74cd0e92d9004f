/*
 * Builds a vertical panel entirely in code. A top row holds the trip support icon and button.
 * Below it, a box holds a header, an optional sub-header and a row of share buttons; the box
 * starts hidden. Callers fill each part through its setter and control visibility separately.
 * getTopViewHeight measures the top row so the map can keep it clear, resetViews clears the ride
 * data, and each share button opens the system chooser with a plain-text message.
 */
package via.rider.components.map;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.frontend.entity.sharing.ShareContent;
import via.rider.frontend.entity.support.TripSupport;

/**
 * The panel shown over the map while the rider is on board: the trip support button and the
 * "spread the love" box with ways to share the ride.
 */
public class InRideView extends LinearLayout {

    private final LinearLayout topView;
    private final CustomButton tripSupportButton;
    private final ImageView tripSupportIcon;
    private final LinearLayout spreadLoveBox;
    private final CustomTextView spreadLoveHeader;
    private final CustomTextView spreadLoveSubHeader;
    private final LinearLayout sharingOptionsContainer;

    public InRideView(@NonNull Context context) {
        this(context, null);
    }

    public InRideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 16 dp to whole pixels, rounded, for both the top row and the box; density
        // 2.625, for example, gives 42 px.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);

        topView = new LinearLayout(context);
        topView.setOrientation(HORIZONTAL);
        topView.setGravity(Gravity.CENTER_VERTICAL);
        topView.setPadding(padding, padding, padding, padding);
        tripSupportIcon = new ImageView(context);
        topView.addView(tripSupportIcon);
        tripSupportButton = new CustomButton(context);
        topView.addView(tripSupportButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        spreadLoveBox = new LinearLayout(context);
        spreadLoveBox.setOrientation(VERTICAL);
        spreadLoveBox.setPadding(padding, padding, padding, padding);
        spreadLoveHeader = new CustomTextView(context);
        spreadLoveHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        spreadLoveBox.addView(spreadLoveHeader);
        spreadLoveSubHeader = new CustomTextView(context);
        spreadLoveBox.addView(spreadLoveSubHeader);
        sharingOptionsContainer = new LinearLayout(context);
        sharingOptionsContainer.setOrientation(HORIZONTAL);
        spreadLoveBox.addView(sharingOptionsContainer);
        // The box starts hidden and is shown only through setSpreadLoveVisibility.
        spreadLoveBox.setVisibility(GONE);
        addView(spreadLoveBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The trip support button of the ride: its title, icon and whether it can be used. A null
     * configuration hides it.
     */
    public void setTripSupportButtonConfig(@Nullable TripSupport tripSupport) {
        if (tripSupport == null) {
            // A null configuration hides the icon and the button but not the top row itself; only
            // setInRideSupportButtonVisibility shows or hides the row.
            setTripSupportButtonVisibility(GONE);
            return;
        }
        tripSupportButton.setText(tripSupport.getTitle());
        tripSupportButton.setEnabled(tripSupport.isEnabled());
        // Without an icon, the image already in the icon view stays, since this code replaces it
        // but never clears it.
        if (tripSupport.getIcon() != null) {
            tripSupportIcon.setImageResource(tripSupport.getIcon().getIconResId());
        }
        setTripSupportButtonVisibility(VISIBLE);
    }

    /**
     * The icon and the button always share one visibility.
     */
    public void setTripSupportButtonVisibility(int visibility) {
        tripSupportButton.setVisibility(visibility);
        tripSupportIcon.setVisibility(visibility);
    }

    /**
     * The support entry shown in the in-ride panel's top row.
     */
    public void setInRideSupportButtonVisibility(int visibility) {
        topView.setVisibility(visibility);
    }

    public void setSpreadLoveTexts(@Nullable String header, @Nullable String subHeader) {
        spreadLoveHeader.setText(header);
        spreadLoveSubHeader.setText(subHeader);
        // An empty or null sub-header collapses its line, while the header line stays even when
        // its text is empty.
        spreadLoveSubHeader.setVisibility(TextUtils.isEmpty(subHeader) ? GONE : VISIBLE);
    }

    public void setSpreadLoveVisibility(int visibility) {
        spreadLoveBox.setVisibility(visibility);
    }

    public boolean isSpreadLoveVisible() {
        return spreadLoveBox.getVisibility() == VISIBLE;
    }

    /**
     * One button per way of sharing the ride; each opens the system share sheet with its message.
     */
    public void setSharingOptions(@Nullable List<ShareContent> sharingOptions) {
        // Old buttons are removed first, so repeated calls replace the row rather than add to it,
        // and a null list leaves the row empty.
        sharingOptionsContainer.removeAllViews();
        if (sharingOptions == null) {
            return;
        }
        for (ShareContent content : sharingOptions) {
            CustomButton button = new CustomButton(getContext());
            // Each button is labelled with its share type.
            button.setText(content.getType());
            button.setOnClickListener(v -> share(content));
            sharingOptionsContainer.addView(button);
        }
    }

    private void share(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.getShareMessage());
        // The subject is added only when present, for receiving apps that use one, such as email.
        if (!TextUtils.isEmpty(content.getEmailSubject())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, content.getEmailSubject());
        }
        // A null chooser title lets the system show its default title.
        getContext().startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The height of the panel's top part, which the map keeps clear.
     */
    public int getTopViewHeight() {
        // Only the top row counts here, and a hidden row takes no room.
        if (topView.getVisibility() != VISIBLE) {
            return 0;
        }
        // Before layout the width is 0, so the screen width is used instead. Measuring at exactly
        // that width with free height gives the height the row would take; a button text wrapping
        // to two lines, for example, makes the row taller.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        topView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return topView.getMeasuredHeight();
    }

    /**
     * Back to the state before any ride data was shown.
     */
    public void resetViews() {
        setTripSupportButtonVisibility(GONE);
        spreadLoveBox.setVisibility(GONE);
        sharingOptionsContainer.removeAllViews();
        // Clearing the texts also hides the sub-header line through setSpreadLoveTexts. The top
        // row's own visibility stays as setInRideSupportButtonVisibility left it.
        setSpreadLoveTexts(null, null);
    }
}
