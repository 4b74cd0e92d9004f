/*
 * The whole view is built in code, and ConcessionsViewModel does the server work. onCreate passes
 * the intent's source and wheelchair info to the view model, observes its concessions live data
 * and asks for the first load. Each emission toggles the spinner, shows any error and rebuilds the
 * switch rows. A flipped switch sends either a profile update, after which the list loads again,
 * or a concession update through the view model.
 */
package via.rider.activities.concessions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.ToolbarBaseActivity;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.frontend.entity.rider.concessions.ConcessionSetting;
import via.rider.frontend.response.BaseConcessionsResponse;
import via.rider.infra.frontend.repository.core.Resource;
import via.rider.infra.frontend.repository.core.Status;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.viewModel.concessions.ConcessionsViewModel;

/**
 * The rider's concessions: whether the rider needs a wheelchair accessible vehicle, then each
 * concession (reduced fares, accessibility needs) with its description and whether it is on for
 * the rider, each with a switch that turns it on or off. The page title, the wheelchair setting and
 * the screen it was opened from come in the intent.
 */
public class ConcessionsActivity extends ToolbarBaseActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(ConcessionsActivity.class);

    /**
     * Extra keys filled by createIntent; the wheelchair info travels as a Serializable and is cast
     * back in onCreate.
     */
    private static final String EXTRA_WAV_INFO = "via.rider.activities.concessions.ConcessionsActivity.EXTRA_WAV_INFO";
    private static final String EXTRA_SOURCE = "via.rider.activities.concessions.ConcessionsActivity.EXTRA_SOURCE";
    private static final String EXTRA_TITLE = "via.rider.activities.concessions.ConcessionsActivity.EXTRA_TITLE";

    private LinearLayout settingsContainer;
    private ProgressBar progressView;
    private ConcessionsViewModel viewModel;

    public static Intent createIntent(Context context, WavInfo wavInfo, String source, String title) {
        Intent intent = new Intent(context, ConcessionsActivity.class);
        intent.putExtra(EXTRA_WAV_INFO, wavInfo);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    public int getContentLayoutRes() {
        // No layout resource is given because onCreate builds and sets the content view itself.
        return 0;
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("Concessions opened from " + getIntent().getStringExtra(EXTRA_SOURCE));
        // 16 dp in pixels; at density 2.0 this is 32 px. Math.round handles fractional densities,
        // so 16 × 1.33 gives 21.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        String pageTitle = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing or empty title extra falls back to the default concessions title.
        if (TextUtils.isEmpty(pageTitle)) {
            title.setText(R.string.concessions_title);
        } else {
            title.setText(pageTitle);
        }
        title.setTextSize(20);
        content.addView(title);

        progressView = new ProgressBar(this);
        content.addView(progressView);
        settingsContainer = new LinearLayout(this);
        settingsContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(settingsContainer);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);

        viewModel = viewModelProvider.get(ConcessionsViewModel.class);
        // Source and wheelchair info are set before observing and loading.
        viewModel.setSource(getIntent().getStringExtra(EXTRA_SOURCE));
        viewModel.setWavInfo((WavInfo) getIntent().getSerializableExtra(EXTRA_WAV_INFO));
        // The observer is bound to this activity's lifecycle, so rows are only rebuilt while the
        // activity is active.
        viewModel.getConcessionsLiveData().observe(this, this::onConcessions);
        loadConcessions();
    }

    private void loadConcessions() {
        // The rider id comes from the stored credentials; the who-am-i value may be null.
        viewModel.loadConcessions(getWhoAmIOrNull(), getCityId(), getClientInfo(), credentialsRepository.getRiderId());
    }

    /** The wheelchair row (id "-1") changes the rider's profile; the others change a concession. */
    private void onSwitched(ConcessionSetting setting, boolean enable) {
        // "-1" is compared as a string before parsing, because Integer.parseInt below works only
        // on the numeric ids of real concessions.
        if ("-1".equals(setting.getId())) {
            // Of the three callbacks, the first ignores its response, the second reloads the list
            // so the wheelchair row shows the new state, and the third shows the error.
            viewModel.updateWavProfile(getWhoAmIOrNull(), getCityId(), getClientInfo(), enable, response -> { },
                    response -> loadConcessions(), error -> showErrorDialog(error, null));
        } else {
            // The concession's dynamic fields are sent back as they were received.
            viewModel.updateConcession(getWhoAmIOrNull(), getCityId(), getClientInfo(), credentialsRepository.getRiderId(),
                    Integer.parseInt(setting.getId()), enable, null, setting.getDynamicFields());
        }
    }

    private void onConcessions(Resource<BaseConcessionsResponse> resource) {
        // LiveData may deliver null, which is ignored.
        if (resource == null) {
            return;
        }
        // The spinner is visible only while loading; both success and error hide it.
        progressView.setVisibility(resource.getStatus() == Status.LOADING ? View.VISIBLE : View.GONE);
        if (resource.getStatus() == Status.ERROR) {
            logger.warning("Concessions: request failed", resource.getError());
            showErrorDialog(resource.getError(), null);
        }
        // Data is drawn for any finished state, so an error that still carries data shows both the
        // dialog and the rows.
        if (resource.getStatus() != Status.LOADING && resource.getData() != null) {
            showSettings(resource.getData().getConcessionsSettings());
        }
    }

    private void showSettings(List<ConcessionSetting> settings) {
        // Rows are rebuilt from scratch each time, so old switch listeners leave with their views.
        // A null list leaves the container empty.
        settingsContainer.removeAllViews();
        if (settings == null) {
            return;
        }
        for (ConcessionSetting setting : settings) {
            // Null entries are skipped rather than drawn as empty rows.
            if (setting != null) {
                settingsContainer.addView(createRow(setting));
            }
        }
    }

    private View createRow(ConcessionSetting setting) {
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, padding, 0, padding);
        SwitchCompat nameView = new SwitchCompat(this);
        nameView.setText(setting.getName());
        nameView.setTextSize(16);
        nameView.setChecked(setting.isEnabled());
        // A concession that cannot be edited still shows its state, but its switch cannot be
        // toggled.
        nameView.setEnabled(setting.isEditable());
        // The listener is attached after setChecked, so building a row never sends an update; only
        // a later toggle calls onSwitched.
        nameView.setOnCheckedChangeListener((button, checked) -> onSwitched(setting, checked));
        row.addView(nameView);
        // The description line is added only when its text is non-empty.
        if (!TextUtils.isEmpty(setting.getDescription())) {
            TextView descriptionView = new TextView(this);
            descriptionView.setText(setting.getDescription());
            row.addView(descriptionView);
        }
        return row;
    }
}
