package via.rider.activities;

import android.view.View;

import ridewithvia.RMVOnDemand.R;

import via.rider.analytics.enums.AccessFromScreenEnum;

/**
 * A payment screen that can show which ride profile pays: the profile line is shown only while the
 * screen enables it and its data is ready.
 */
public abstract class PaymentProfileActivity extends ToolbarBaseActivity {

    protected abstract boolean isProfileEnabled();

    protected abstract boolean isProfileReady();

    protected abstract AccessFromScreenEnum getAccessScreen();

    protected void refreshProfileView() {
        View profileView = findViewById(R.id.tvProfilesInfo);
        if (profileView != null) {
            profileView.setVisibility(isProfileEnabled() && isProfileReady() ? View.VISIBLE : View.GONE);
        }
    }
}
