/*
 * Builds a centred column in code, with a message above a button. Pressing the button notifies the
 * optional listener and then launches the system app-details screen for this package, so the rider
 * can grant the camera permission there.
 */
package via.rider.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

/**
 * Shown instead of the camera when the camera permission is denied: a message and a button that
 * opens the app's system settings.
 */
public class QrChangeSettingsView extends LinearLayout {

    /**
     * Told just before the settings screen is launched; the launch happens whether or not a
     * listener is set.
     */
    public interface QrChangeSettingsListener {
        void onChangeSettingsClicked();
    }

    @Nullable
    private QrChangeSettingsListener qrChangeSettingsListener;

    public QrChangeSettingsView(@NonNull Context context) {
        this(context, null);
    }

    public QrChangeSettingsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 24 dp of padding on every side, converted to pixels with the screen density.
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        CustomTextView message = new CustomTextView(context);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.qr_camera_permission_message);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        CustomButton settingsButton = new CustomButton(context);
        settingsButton.setText(R.string.qr_camera_permission_settings);
        settingsButton.setOnClickListener(v -> openSettings());
        addView(settingsButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setQrChangeSettingsListener(@Nullable QrChangeSettingsListener listener) {
        this.qrChangeSettingsListener = listener;
    }

    private void openSettings() {
        if (qrChangeSettingsListener != null) {
            qrChangeSettingsListener.onChangeSettingsClicked();
        }
        // The package URI built from this app's own package name selects this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getContext().getPackageName(), null));
        // NEW_TASK is required when the view's context is not an activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
