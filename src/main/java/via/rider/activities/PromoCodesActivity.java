/*
 * Lets the rider enter a promo code and redeem it. The toolbar Done button or the keyboard's
 * done/enter action hides the keyboard and runs Saripaar validation, and the success callback
 * checks connectivity and credentials before sending a UsePromoCodeRequest. The response listener
 * stores the updated rider account, returns the new balance string as the activity result and
 * shows a dialog whose buttons finish the activity; for WAV codes, OK first opens the promo link.
 * The error listener hides the progress overlay and branches on the error type. The Done button's
 * enabled state guards against double submission: it is disabled on submit and re-enabled by a
 * validation failure, a success response, the invalid-code dialog's dismissal or further typing.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import ridewithvia.RMVOnDemand.R;

import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.wav.WavAnalyticsLog;
import via.rider.components.CustomButton;
import via.rider.components.CustomEditText;
import via.rider.components.SimpleTextWatcher;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.InvalidPromoCode;
import via.rider.frontend.request.UsePromoCodeRequest;
import via.rider.frontend.response.UsePromoCodeResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.Optional;
import via.rider.util.AppDataUtils;
import via.rider.util.DialogUtils;
import via.rider.util.ExternalLinkUtils;

public class PromoCodesActivity extends ToolbarBaseActivity implements Validator.ValidationListener, View.OnClickListener{
    private static final ViaLogger logger = ViaLogger.getLogger(PromoCodesActivity.class);
    private CustomButton doneButton;

    /**
     * Saripaar reads this annotation when validate() runs and rejects an empty field, which leads
     * to onValidationFailed.
     */
    @Required(order = 1, messageResId = R.string.error_field_required)
    private CustomEditText promoCodeEditText;
    private RelativeLayout promoCodeContainer;
    private Validator validator;
    private RelativeLayout progressLayout;

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_promo_code;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarTitleText() {
        return "via.rider.repository.PROMO_CODES_TOOLBAR_TITLE";
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar Done button is handled; clicks from any other view id fall through and
        // do nothing.
        switch (v.getId()) {
        case R.id.toolbarDone:
            submitPromoCode();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promoCodeContainer = findViewById(R.id.promo_code_container);
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Done must be looked up before setDoneButtonEnabled is first called below, because that
        // method dereferences doneButton.
        doneButton = findViewById(R.id.toolbarDone);
        doneButton.setOnClickListener(this);
        progressLayout = findViewById(R.id.progress_layout);
        promoCodeEditText = findViewById(R.id.promo_code_et);
        // Done starts disabled, and the watcher below enables it as soon as the field holds at
        // least one character; clearing the field disables it again.
        setDoneButtonEnabled(false);
        promoCodeEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable charSequence) {
                setDoneButtonEnabled(charSequence.length() > 0);
            }
        });
        promoCodeEditText.setOnEditorActionListener((v, actionId, event) -> {
            // && binds tighter than ||, so this reads as (a non-null Enter key event) or (IME done
            // action). Either way the action is consumed by returning true, even when Done is
            // disabled and nothing is submitted; other actions return false and keep their default
            // handling.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                if (doneButton != null && doneButton.isEnabled()) {
                    submitPromoCode();
                }
                return true;
            }
            return false;
        });
        // A code passed in the "promo_code" extra is prefilled; setText fires the watcher, so Done
        // is enabled when the code is non-empty, and the cursor is placed after its last
        // character.
        if (getIntent() != null && getIntent().hasExtra("promo_code")) {
            String promoCode = getIntent().getStringExtra("promo_code");
            promoCodeEditText.setText(promoCode);
            promoCodeEditText.setSelection(promoCode.length());
        }
        promoCodeContainer.setVisibility(View.VISIBLE);
    }

    private void setDoneButtonEnabled(boolean enable) {
        doneButton.setEnabled(enable);
        doneButton.setTextColor(ContextCompat.getColor(this,
            enable ? R.color.color_grey100 : R.color.color_grey60));
    }

    private void submitPromoCode() {
        // Done is disabled before validation and the request so repeated taps cannot send the code
        // twice while one attempt is in flight.
        setDoneButtonEnabled(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(promoCodeEditText.getWindowToken(), 0);
        validateForm();
    }

    @Override
    public void onValidationSucceeded() {
        // When offline, only the connection dialog is shown and Done stays disabled until the
        // rider edits the text again.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this, null);
            return;
        }

        // The overlay is shown before the credential check; with no stored credentials all app
        // data is cleared and the method returns without sending anything.
        setProgressVisible(true);
        Optional<WhoAmI> credentials = authManager.getCredentials();
        if (!credentials.isPresent()) {
            AppDataUtils.clearAllData(this);
            return;
        }
        String code = promoCodeEditText.getText().toString();

        // The entered code is logged to analytics before the request is sent, whatever the
        // outcome.
        AnalyticsLogger.logCustomProperty("Entered promo code", "code", code);

        (new UsePromoCodeRequest(credentials.get(),
            this.getCityId(), code, this.getClientInfo(),
            new UsePromoCodeResponseListener(this), new UsePromoCodeErrorListener(this))).send();
    }

    /**
     * Opens a link only if at least one of the app link or web link is non-empty; both are passed
     * on, and ExternalLinkUtils chooses between them.
     */
    protected void openPromoLink(UsePromoCodeResponse response) {

        if (!TextUtils.isEmpty(response.getAppLink()) || !TextUtils.isEmpty(response.getWebLink())) {
            ExternalLinkUtils.openLink(this, response.getAppLink(), response.getWebLink());
        }
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        setDoneButtonEnabled(true);
    }

    private void validateForm() {
        validator.validate();
    }

    private void setProgressVisible(boolean visible) {
        if (visible) progressLayout.setVisibility(View.VISIBLE);
        else progressLayout.setVisibility(View.GONE);
    }

    private class UsePromoCodeResponseListener implements ResponseListener<UsePromoCodeResponse>{
        private final Activity activity;

        private UsePromoCodeResponseListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(UsePromoCodeResponse response) {
            // The account is stored first, and the result intent is set before any dialog is
            // shown, so the caller receives the new balance whichever dialog button ends the
            // activity.
            AccountManager.get().updateRiderAccount(response.getRiderAccount());
            setDoneButtonEnabled(true);
            setProgressVisible(false);
            Intent data = new Intent();
            data.putExtra("via.rider.activities.RideCreditActivity.EXTRA_RIDE_CREDIT_BALANCE", response.getRiderAccount().getAccountBalance().getBalanceAsString());
            setResult(RESULT_OK, data);

            // WAV codes get an OK/Cancel dialog in which only OK opens the promo link before
            // finishing; other codes get a plain message dialog that just finishes on dismissal.
            if (response.isWavCode()) {
                AnalyticsTracker.fromContext(PromoCodesActivity.this).trackAnalyticsLog(new WavAnalyticsLog(true, true));
                DialogUtils.showNegativeDialog(PromoCodesActivity.this, response.getMessage(), getString(R.string.ok),(dialog, which) -> onSuccessConfirmed(response, dialog, which),
                    getString(R.string.cancel), (dialog, which) -> finishOnCancel(dialog, which),false);
            } else {
                DialogUtils.showMessageDialog(activity, response.getMessage(), (dialog, which) -> finishOnDismiss(dialog, which));
            }
        }

        private void onSuccessConfirmed(UsePromoCodeResponse response, DialogInterface dialog, int which) {
            openPromoLink(response);
            finish();
        }

        private void finishOnCancel(DialogInterface dialog, int which) {
            finish();
        }

        private void finishOnDismiss(DialogInterface dialog, int which) {
            finish();
        }
    }

    private class UsePromoCodeErrorListener implements ErrorListener {
        final Activity activity;

        UsePromoCodeErrorListener(Activity activity) {
            logger.debug("OnUsePromoCodeError");
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(APIError error) {
            setProgressVisible(false);

            // Rethrow to dispatch on the concrete error type
            try {
                // The last catch takes every error not matched by the two above; invalid codes get
                // a retry dialog, auth errors log the rider out, and the rest go to the generic
                // API error display.
                throw error;
            } catch (InvalidPromoCode e) {
                showInvalidPromoCode(e.getMessage());
            } catch (AuthError authError) {
                AuthErrorHelper.logoutOnAuthError(PromoCodesActivity.this, (AuthError) error);
            } catch (APIError apiError) {
                showApiError(error, null);
            }
        }
        /**
         * After the invalid-code dialog closes, Done is re-enabled and the keyboard reopened so
         * the rider can correct the code right away.
         */
        private void onErrorDialogDismissed(DialogInterface dialog, int which) {
            setDoneButtonEnabled(true);
            KeyboardUtils.showKeyboard(PromoCodesActivity.this);
        }
        private void showInvalidPromoCode(String  message) {
            // Focus moves to the field before the dialog appears so the keyboard shown on
            // dismissal edits the code.
            PromoCodesActivity.this.promoCodeEditText.requestFocus();
            DialogUtils.showMessageDialog(activity, message, (dialog, which) -> onErrorDialogDismissed(dialog, which));
        }
    }
}
