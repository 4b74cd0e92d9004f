/*
 * Builds its list in code and fills it from a GetAccountResponse. Each subscription option becomes
 * a tappable row, and a tap leads through a confirmation dialog to a purchase request.
 * purchaseInProcess is set when the purchase request is sent and cleared on either outcome, so
 * taps in between are ignored. After a successful purchase the account is requested again, and the
 * screen closes with RESULT_OK whether or not that refetch succeeds.
 */
package via.rider.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.tickets.TicketsActivityInjector;
import via.rider.frontend.entity.purchase.SubscriptionPurchaseOption;
import via.rider.frontend.request.MakePurchaseRequest;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.MakePurchaseResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.util.DialogUtils;

/**
 * The rider's passes: the subscriptions the account offers, each with its text and explanation.
 * Tapping one asks to confirm it with the option's confirmation text, then buys it; once bought
 * the account is fetched again, the server's message is shown and the screen closes with OK.
 */
public class ViaPassActivity extends ToolbarBaseActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(ViaPassActivity.class);

    private boolean injected = false;
    private LinearLayout optionsContainer;
    private TextView emptyView;
    private ProgressBar progressView;
    /**
     * True from sending a purchase until it succeeds or fails; confirmPurchase refuses new taps in
     * the meantime.
     */
    private boolean purchaseInProcess = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, ViaPassActivity.class);
    }

    @Override
    protected void inject() {
        // Guards against repeated calls, so the component writes the fields only once.
        if (!injected) {
            injected = true;
            ((TicketsActivityInjector) generatedComponent()).injectViaPassActivity(this);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return 0;
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 dp to pixels; for example, 32 px at a density of 2.0.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.via_pass_title);
        title.setTextSize(20);
        content.addView(title);

        progressView = new ProgressBar(this);
        progressView.setVisibility(View.GONE);
        content.addView(progressView);

        emptyView = new TextView(this);
        emptyView.setText(R.string.via_pass_empty);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView);

        optionsContainer = new LinearLayout(this);
        optionsContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(optionsContainer);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
        // Started only after every view exists, since the callbacks write to them.
        loadAccount();
    }

    private void loadAccount() {
        setProgressVisible(true);
        requestAccount(false, this::showOptions, this::onAccountError,
                new RequestFailureInvestigation(getClass(), "loadAccount"));
    }

    private void showOptions(GetAccountResponse account) {
        setProgressVisible(false);
        // Clears old rows so a second call does not duplicate them.
        optionsContainer.removeAllViews();
        List<SubscriptionPurchaseOption> options = account == null ? null : account.getSubscriptionPurchaseOptions();
        // The empty text shows for a null account, a null list or an empty list. A list holding
        // only null entries shows neither the empty text nor any rows.
        emptyView.setVisibility(options == null || options.isEmpty() ? View.VISIBLE : View.GONE);
        if (options == null) {
            return;
        }
        // 12 dp above and below each row; for example, 24 px at a density of 2.0.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (SubscriptionPurchaseOption option : options) {
            if (option == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, padding, 0, padding);
            TextView body = new TextView(this);
            body.setText(option.getOptionBody());
            body.setTextSize(16);
            row.addView(body);
            // Rows without an explanation hold only the body text.
            if (!TextUtils.isEmpty(option.getOptionExplanation())) {
                TextView explanation = new TextView(this);
                explanation.setText(option.getOptionExplanation());
                row.addView(explanation);
            }
            row.setOnClickListener(v -> confirmPurchase(option));
            optionsContainer.addView(row);
        }
    }

    private void onAccountError(APIError error) {
        setProgressVisible(false);
        logger.warning("ViaPass: account request failed", error);
        // Closing the dialog also closes the screen.
        showErrorDialog(error, (dialog, which) -> finish());
    }

    private void confirmPurchase(@NonNull SubscriptionPurchaseOption option) {
        // Ignores taps while a purchase is running.
        if (purchaseInProcess) {
            return;
        }
        // Checked before the dialog, so a rider who is offline is never asked to confirm.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this, null);
            return;
        }
        // Falls back to the option's body when it has no confirmation text.
        String confirmation = TextUtils.isEmpty(option.getOptionConfirmation())
                ? option.getOptionBody() : option.getOptionConfirmation();
        // Only Yes starts the purchase; No does nothing.
        DialogUtils.showNegativeDialog(this, confirmation,
                getString(R.string.yes), (dialog, which) -> purchase(option),
                getString(R.string.no), null, true);
    }

    private void purchase(@NonNull SubscriptionPurchaseOption option) {
        purchaseInProcess = true;
        setProgressVisible(true);
        // The id is narrowed to an int for the request; a null id is passed as null.
        Long id = option.getId();
        new MakePurchaseRequest(getWhoAmIOrNull(), getCityId(), id == null ? null : id.intValue(), null,
                getClientInfo(), null, this::onPurchased, this::onPurchaseError).send();
    }

    private void onPurchased(MakePurchaseResponse response) {
        logger.debug("ViaPass: purchase done");
        // Both outcomes of the refetch lead to the same confirmation, so a failed refresh never
        // hides a purchase that succeeded.
        requestAccount(false, account -> onPurchaseConfirmed(response), error -> onPurchaseConfirmed(response),
                new RequestFailureInvestigation(getClass(), "onPurchased"));
    }

    private void onPurchaseConfirmed(MakePurchaseResponse response) {
        purchaseInProcess = false;
        setProgressVisible(false);
        // Tells the screen that opened this one that a pass was bought.
        setResult(RESULT_OK);
        String message = response == null ? null : response.getMessage();
        // With no message from the server the screen closes at once; otherwise it closes when the
        // message dialog's button is pressed.
        if (TextUtils.isEmpty(message)) {
            finish();
            return;
        }
        DialogUtils.showMessageDialog(this, message, (dialog, which) -> finish());
    }

    private void onPurchaseError(APIError error) {
        // Clears the flag and the spinner so the rider may pick an option again; the screen stays
        // open.
        purchaseInProcess = false;
        setProgressVisible(false);
        logger.warning("ViaPass: purchase failed", error);
        showErrorDialog(error, null);
    }

    /**
     * Only the spinner changes; rows stay tappable, and purchaseInProcess is what blocks them.
     */
    private void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
