/*
 * Lets the rider enter a promo code and returns it to the caller. The Done button is enabled while
 * the field has text or a code arrived in the "promo_code" extra. Tapping Done finishes with
 * RESULT_OK and the field's text in the result extra. The title comes from the account's
 * promo-code menu name, with a localized default as fallback.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.account.data_manager.AccountManager;
import via.rider.components.CustomButton;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.SimpleTextWatcher;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.utils.KeyboardUtils;

public class PromoCodeActivity extends ToolbarBaseActivity implements View.OnClickListener {

    /**
     * Obtained once when the activity is constructed; getTitleText reads its current data.
     */
    private final AccountManager accountDataManager = AccountManager.get();

    private CustomButton doneButton;
    private CustomEditText promoCodeEditText;
    private CustomTextView toolbarTitleView;

    /**
     * Static bridges that let the anonymous text watcher reach the private members.
     */
    static boolean hasPromoCodeExtra(PromoCodeActivity mx_promoCodeActivity) {
        return mx_promoCodeActivity.hasPromoCodeExtra();
    }

    static void updateDoneButton(PromoCodeActivity mx_promoCodeActivity, boolean mHasPromoCode) {
        mx_promoCodeActivity.updateDoneButton(mHasPromoCode);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_promo_code;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Any exception while reading the account data, such as a missing response or missing promo
     * info, yields the localized default, as does an empty menu name.
     */
    private String getTitleText() {
        GetAccountResponse response = accountDataManager.getData().getValue();
        try {
            String name = response.getPromoCodeInfo().getMenuName();
            if (TextUtils.isEmpty(name)) {
                return ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.promo_code_title);
            }
            return name;
        } catch (Exception ignored) {
            return ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.promo_code_title);
        }
    }

    /**
     * True only when the intent carries a non-empty "promo_code" string.
     */
    private boolean hasPromoCodeExtra() {
        return getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("promo_code"));
    }

    /**
     * The enabled state, text colour (grey100 when enabled, grey60 when disabled) and TalkBack
     * description always change together.
     */
    private void updateDoneButton(boolean state) {
        doneButton.setEnabled(state);
        int colorId = state ? R.color.color_grey100 : R.color.color_grey60;
        doneButton.setTextColor(ContextCompat.getColor(this, colorId));
        doneButton.setContentDescription(getString(state ? R.string.talkback_promo_code_btn_enabled : R.string.talkback_promo_code_btn_disabled));
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promoCodeEditText = findViewById(R.id.promo_code_et);

        doneButton = findViewById(R.id.toolbarDone);
        doneButton.setOnClickListener(this);

        // Enable the done button while there is text or a promo code was passed in
        promoCodeEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean state = !TextUtils.isEmpty(s) || hasPromoCodeExtra(PromoCodeActivity.this);
                updateDoneButton(PromoCodeActivity.this, state);
            }
        });

        // The title is set only when a toolbar exists and the text is non-empty; otherwise the
        // layout's own title text stays.
        if (toolbar != null) {
            toolbarTitleView = toolbar.findViewById(R.id.toolbar_title);
            String title = getTitleText();
            if (!TextUtils.isEmpty(title)) {
                toolbarTitleView.setText(title);
            }
        }

        // A passed code prefills the field and places the cursor at its end. For example, "SAVE10"
        // puts the cursor at 6. setText also fires the watcher, and the explicit call then leaves
        // Done enabled.
        if (hasPromoCodeExtra()) {
            String promoCode = getIntent().getStringExtra("promo_code");
            promoCodeEditText.setText(promoCode);
            promoCodeEditText.setSelection(promoCode.length());
            updateDoneButton(true);
        } else {
            // Without an extra, Done starts disabled until the rider types.
            updateDoneButton(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbarDone) {
            //Set result intent holding the promo code value.
            Intent resultIntent = new Intent();
            // The field text is returned as it stands. If a code was passed in and then erased,
            // Done stays enabled and the result is an empty string.
            resultIntent.putExtra("PromoCodeActivity.PROMOCODE.EXTRA", promoCodeEditText.getText().toString());
            setResult(RESULT_OK, resultIntent);

            KeyboardUtils.hideKeyboard(this);
            //Kill this activity
            finish();
        }
    }
}
