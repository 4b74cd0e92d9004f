/*
 * Runs the rider account screen. It shows name, phone, email, country flag, default payment
 * method, profile list, sub-services, either a WAV switch or a special-settings row, a
 * mailing-list switch and optional permissions and delete-account buttons. onCreate calls
 * initViews, which builds the layout and listeners and shows placeholder state. When the base
 * class calls onGoogleApiConnected or onGoogleApiConnectionFailed, the account is requested and
 * AccountResponseListener fills the views from the GetAccountResponse. refreshProfileViews,
 * loadSubServices and openConcessions then read the cached copy from AccountManager. Results from
 * child screens are parked in personaChangeIntent or editAccountIntent and acted on when the next
 * account response arrives.
 */
package via.rider.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import ridewithvia.RMVOnDemand.R;
import via.rider.ViaRiderApplication;
import via.rider.account.data_manager.AccountManager;
import via.rider.account.use_case.LogOutUseCase;
import via.rider.activities.concessions.ConcessionsActivity;
import via.rider.adapters.ProfileItemsAdapter;
import via.rider.adapters.services.SubServicesAdapter;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.account.AccountScreenImpressionAnalyticsLog;
import via.rider.analytics.logs.authentication.LogoutAnalyticsLog;
import via.rider.analytics.logs.concessions.ConcessionToggleChangeAnalyticsLog;
import via.rider.analytics.logs.concessions.ConcessionToggleChangeResultAnalyticsLog;
import via.rider.analytics.logs.wav.WavAnalyticsLog;
import via.rider.components.CustomTextView;
import via.rider.components.calendar.EmailVerificationResendView;
import via.rider.configurations.Country;
import via.rider.databinding.ProfileBinding;
import via.rider.dialog.AnnouncementDialog;
import via.rider.eventbus.event.MenuStateEvent;
import via.rider.features.common.repository.RiderConfigurationRepositoryProvider;
import via.rider.features.common.viewmodel.VisibilityViewModel;
import via.rider.features.consent_manager.activity.ConsentManagerEditActivity;
import via.rider.features.consent_manager.analytics.ConsentManagerEditScreenSource;
import via.rider.features.consent_manager.usecase.ConsentProfileUpdater;
import via.rider.features.consent_manager.view.ConsentButtonView;
import via.rider.features.consent_manager.viewmodel.ConsentManagerEditViewModel;
import via.rider.features.delete_account.di.DeleteAccountDi;
import via.rider.features.delete_account.repository.DeleteAccountRepository;
import via.rider.features.delete_account.usecase.DeleteAccountAnnouncementPresenter;
import via.rider.features.delete_account.viewmodel.DeleteAccountViewModel;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.creditcard.ViewableCardDetails;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.person.ContactDetails;
import via.rider.frontend.entity.rider.DisabledAccountFields;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.frontend.entity.rider.concessions.GetAccountConcessionsSettings;
import via.rider.frontend.entity.rider.configurations.HiddenAccountFields;
import via.rider.frontend.entity.rider.services.AccountSubServiceEntity;
import via.rider.frontend.entity.verification.VerificationState;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.request.ChangePersonaRequest;
import via.rider.frontend.request.LogoutRequest;
import via.rider.frontend.request.ResendEmailVerificationRequest;
import via.rider.frontend.response.AddEditCreditCardResponse;
import via.rider.frontend.response.ChoosePersonaResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.LogoutResponse;
import via.rider.frontend.response.ResendEmailVerificationResponse;
import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.managers.FeatureFlags;
import via.rider.model.ProfileItem;
import via.rider.model.viewModel.GoogleSignInViewModel;
import via.rider.repository.EmailVerificationRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.activities.listeners.MailingListListener;
import via.rider.util.CountryProvider;
import via.rider.util.DialogUtils;
import via.rider.util.ExternalLinkUtils;
import via.rider.util.ImageLoader;
import via.rider.util.LayoutDirectionUtils;
import via.rider.util.NameFormatter;
import via.rider.util.ProfileUtils;
import via.rider.util.WavUtils;
import via.rider.util.concessions.ConcessionUtils;
import via.rider.util.login.LoginHelper;

/**
 * The activity is the checked-change listener for both the WAV switch and the mailing-list switch,
 * and onCheckedChanged tells them apart by view id. Code that sets either switch itself goes
 * through setWavToggleChecked or setMailingListToggle, which detach this listener first so no
 * server update is sent.
 */
public class ProfileActivity extends BaseHiltUserPhotoActivity implements CompoundButton.OnCheckedChangeListener {

    private static final ViaLogger logger = ViaLogger.getLogger(ProfileActivity.class);

    /**
     * Holds the result intent from request code 23 until AccountResponseListener.onResponse reads
     * it. It is set back to null there so the persona switch and its announcement happen only
     * once.
     */
    private Intent personaChangeIntent = null;
    /**
     * Holds the result intent from request code 25 until the next account response shows its
     * announcement or message. It is then cleared. While personaChangeIntent is also pending, this
     * one waits one more response because onResponse handles only one of them per call.
     */
    private Intent editAccountIntent = null;

    private CustomTextView nameText;
    private CustomTextView cellPhoneText;
    private CustomTextView emailText;
    private View changePasswordLink;
    private View logoutButton;
    private ImageView countryFlagImage;
    private CustomTextView cardNameText;
    private CustomTextView cardDigitsText;
    private ImageView cardLogo;
    private ImageView defaultLogo;
    private View profileForm;
    private View progressLayout;
	private View nameRow;
	private View emailRow;
	private View phoneRow;
    private LinearLayout paymentMethodLayout;
    /**
     * Source of the cached GetAccountResponse through getData().getValue(). openConcessions,
     * getActiveSubServices and onResendEmailSuccess call methods on that value directly, so they
     * need a response to be loaded already.
     */
    private AccountManager accountDataManager;
    private RecyclerView profilesRecycler;
    private ProfileItemsAdapter adapter;
    private View profilesDivider;
    private EmailVerificationResendView emailResendView;
    private EmailVerificationRepository emailVerificationRepository;
    private View emailResentView;
    private LinearLayout subscribeEmailContainer;
    private CustomTextView subscribeEmailText;
    private Switch subscribeEmailSwitch;
    /**
     * Read only in switchPersona, where its ride state is passed to the persona-change log.
     */
    protected RideStateReader liveActivityManager;
    private View subServicesLayout;
    private RecyclerView servicesRecyclerView;
    private SubServicesAdapter servicesAdapter;
    /**
     * Current profile. It starts null, is replaced by each account response, by a WAV update and
     * by a mailing-list success, and is passed to the edit screen, WavUtils and
     * ProfileUtils.updateMailingList.
     */
    private RiderProfile riderProfile;
    private CustomTextView profilesTitleText;
    /**
     * Inflated in initViews. Its ninthOptionLayout receives the permissions and delete-account
     * buttons, which are created in code.
     */
    private ProfileBinding binding;
    private RelativeLayout wavToggleContainer;
    private CustomTextView wavDescriptionText;
    private Switch wavSwitch;
    private ImageView wavIcon;
    private CustomTextView specialSettingsText;
    private LinearLayout specialSettingsLayout;
    private LinearLayout countryCodeLayout;
    /**
     * Passed to DeleteAccountDi in onCreate and to DeleteAccountViewModel in
     * addDeleteAccountButton, in whatever state it has at those points.
     */
    protected DeleteAccountRepository deleteAccountRepository;
    private DeleteAccountDi deleteAccountDi;
    /**
     * The screen's busy switch. show() and hide() are called around every request here, and the
     * layout receives this object through setProfileViewModel in initViews.
     */
    private VisibilityViewModel viewModel;
    /**
     * Shared by the name, email and phone rows. The tapped row's id picks the EditFieldsType
     * extra, and the current riderProfile goes along with it. A view with any other id starts the
     * edit screen with no edit-type extra.
     */
    private final View.OnClickListener editFieldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ProfileActivity.this, EditAccountInfoActivity.class);
            intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_RIDER_PROFILE", riderProfile);
            final int id = view.getId();
            if (id == R.id.llName) {
                intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_EDIT_TYPE", EditAccountInfoActivity.EditFieldsType.NAME);
            } else if (id == R.id.llEmail) {
                intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_EDIT_TYPE", EditAccountInfoActivity.EditFieldsType.EMAIL);
            } else if (id == R.id.llPhoneNumber) {
                intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_EDIT_TYPE", EditAccountInfoActivity.EditFieldsType.PHONE);
            }
            // Request code 25 brings the result back to the "edit account info" branch of
            // onActivityResult.
            ProfileActivity.this.startActivityForResultSlide(intent, 25);
        }
    };

    /**
     * Forwards taps on profile list items to openProfileItem.
     */
    private ProfileItemsAdapter.ProfileItemListener profileItemListener = this::openProfileItem;

    /**
     * Caches the WAV views and wires the special-settings row. The WAV switch itself gets no
     * listener here. It only reacts to the user after setWavToggleChecked has run from the WAV
     * branch of updateConcessionSettings.
     */
    private void initWavViews() {
        wavToggleContainer = findViewById(R.id.rlWavToggleContainer);
        wavDescriptionText = findViewById(R.id.tvWavToggleDescription);
        wavSwitch = findViewById(R.id.wavToggle);
        wavIcon = findViewById(R.id.ivWavToggleIcon);

        specialSettingsLayout = findViewById(R.id.llSpecialSettings);
        // openConcessions reads the cached account response, so a tap before the first response
        // arrives depends on AccountManager already holding data.
        specialSettingsLayout.setOnClickListener(view -> openConcessions(view));
        setAccessibilityEditAction(R.string.special_settings, specialSettingsLayout);
    }

    // Switches to the given persona and reports the change
    public void switchPersona(Long personaId) {
        // Shows the busy state. onPersonasChosen or onPersonaChangeError hides it again when the
        // request ends.
        viewModel.show();
        // The change from the currently selected persona to the requested one is logged before the
        // request is sent, so it is logged even when the server rejects the switch.
        ProfileUtils.logPersonaChange(ProfileUtils.getSelectedPersona(), ProfileUtils.getPersonaById(personaId),
                AccessFromScreenEnum.Account, liveActivityManager.getRideState());
        // The response handler stores the returned personas and the error handler dispatches on
        // the error type. Both handlers end the busy state.
        new ChangePersonaRequest(
                getWhoAmIOrNull(),
                getCityId(),
                getClientInfo(),
                personaId,
                response -> onPersonasChosen(response),
                error -> onPersonaChangeError(error)
        ).send();
    }

    /**
     * Only stores the personas in ProfileUtils. The profile list on screen changes when
     * refreshProfileViews next runs, from onResume or from an account response.
     */
    private void onPersonasChosen(final ChoosePersonaResponse resp) {
        // store the updated personas
        ProfileUtils.setPersonas(resp.getPersonas());
        hideProgress();
    }

    /**
     * Rethrows the error so that catch clauses can dispatch on its runtime type. An AuthError logs
     * the rider out through AuthErrorHelper, and any other APIError gets an error dialog. The
     * narrower AuthError clause has to come first.
     */
    private void onPersonaChangeError(final APIError error) {
        hideProgress();
        try {
            throw error;
        } catch (final AuthError e) {
            AuthErrorHelper.logoutOnAuthError(this, e);
        } catch (final APIError e) {
            showErrorDialog(error, null);
        }
    }

    /**
     * Error handler for account requests, reused by handleConcessionError. It ends the busy state,
     * then logs out on AuthError or shows a dialog for any other APIError, in the same way as
     * onPersonaChangeError.
     */
    private class ErrorResponseListener implements ErrorListener {
        @Override
        public void onErrorResponse( APIError error) {
            hideProgress();

            try {
                throw error;
            } catch (final AuthError e) {
                AuthErrorHelper.logoutOnAuthError(ProfileActivity.this, e);
            } catch (final APIError e) {
                showErrorDialog(error, null);
            }
        }
    }

    /**
     * Starts the concessions screen with the cached WAV info, the source "edit_account" and a page
     * title. ObjectUtils.resolveOrElse gets the title from getConcessionPageTitle, with "" given
     * as the fallback value.
     */
    private void openConcessions(View view) {
        final GetAccountResponse cachedResponse = accountDataManager.getData().getValue();
        final Intent intent = ConcessionsActivity.createIntent(ProfileActivity.this,
                cachedResponse.getWavInfo(),
                "edit_account",
                ObjectUtils.resolveOrElse(() -> getConcessionPageTitle(cachedResponse), ""));
        this.startActivityWithSlide(intent);
    }

    /**
     * Walks three levels (settings, activity titles, page title) in one expression. It is kept as
     * its own method so the caller can hand the whole chain to resolveOrElse.
     */
    private static String getConcessionPageTitle(final GetAccountResponse cachedResponse) {
        return cachedResponse.getConcessionSettings().concessionActivityTitles.pageTitle;
    }

    /**
     * Binds a fresh GetAccountResponse to the screen. It fills the profile fields, applies pending
     * child-screen results, applies the disabled and hidden field rules, and then builds the
     * mailing-list and sub-service sections.
     */
    private class AccountResponseListener implements ResponseListener<GetAccountResponse> {

        @Override
        public void  onResponse(final GetAccountResponse response) {

				// The response goes on the event bus before any view binding, so other subscribers
				// get it even if binding stops partway.
				ViaRiderApplication.getInstance().getEventBus().post(response);

            // The concession or WAV row is chosen first, from the concession settings and WAV info
            // in this response.
            updateConcessionSettings(response.getConcessionSettings(), response.getWavInfo());

				// Every later step in this method reads this new profile rather than the previous
				// one.
				riderProfile = response.getRiderAccount().getRiderProfile();

				// Replaces the device-country flag set in initViews with the flag for the ISO
				// country code of the rider's phone.
				setCountryFlag(CountryProvider.getCountryByIso(ProfileActivity.this,
                        riderProfile.getContact().getPhoneDetails().getISOCountryCode()));

				// set rider name
            final String riderName =
                    NameFormatter.formatName(ProfileActivity.this, getLocalRiderConfigurationRepository(), riderProfile.getName());
				nameText.setText(riderName);

            // show the phone number in E.164 format
            final String phoneNumber = riderProfile.getContact().getPhoneDetails().getE164Format();
            // The text view is only written when the number really changed, so a repeat response
            // with the same number leaves it as it is.
            if (!cellPhoneText.getText().toString().equals(phoneNumber)) {
					cellPhoneText.setText(phoneNumber);
                }
            // The password row only gets its click listener once an account has loaded. Before
            // that, tapping it does nothing.
            changePasswordLink.setOnClickListener(v -> openChangePassword(v));
            setAccessibilityEditAction(R.string.prompt_password, changePasswordLink);

				// hide progress bar
				hideProgress();

				// show the profile form
				profileForm.setVisibility(View.VISIBLE);

				// refresh views
            refreshProfileViews();

            // check if persona change was requested
				if (personaChangeIntent != null) {
                // Reads the target persona id, falling back to -1. onActivityResult only stores
                // this intent when both the persona-id and announcement extras are present.
                final long newPersonaId = personaChangeIntent.getLongExtra(
                        "via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA", -1);
                final Announcement announcement = (Announcement)personaChangeIntent
                        .getSerializableExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA");
					// The persona switch is requested and its announcement shown right away,
					// without waiting for the switch to finish. Clearing the field afterwards
					// stops later account responses from repeating this.
					switchPersona(newPersonaId);
                ProfileUtils.showPersonaAnnouncement(
                        ProfileActivity.this,
                        announcement, null);
					personaChangeIntent = null;
            } else if (editAccountIntent != null) {
                if (editAccountIntent.hasExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT")) {
					// An announcement returned from the edit screen resets the "email resent"
					// flag, so the resend control starts again from its unsent state.
					emailVerificationRepository.setEmailResent(false);

						final Announcement announcement = (Announcement)editAccountIntent
                            .getSerializableExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT");
					// Buttons in the announcement are sent to handleAnnouncementAction, which can
					// open the mail app or resend the verification email.
					new AnnouncementDialog(ProfileActivity.this,
                            announcement,
                            null,
                            null, action -> handleAnnouncementAction(action)).show();
                } else if (editAccountIntent.hasExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE")) {
						DialogUtils.showAlert(ProfileActivity.this, editAccountIntent.getStringExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE"));
                }
					// Cleared whether an announcement, a message or neither was shown, so each
					// edit result is handled once.
					editAccountIntent = null;
            }

            // Any known verification state other than NOT_VERIFIED clears the resent flag. For
            // example, VERIFIED sets it to false and the resend view then shows its unsent state.
            // A null state leaves the flag unchanged.
            if (response.getRiderAccount().getEmailVerificationState() != null
                    && !VerificationState.NOT_VERIFIED.equals(response.getRiderAccount().getEmailVerificationState().getState())) {
					emailVerificationRepository.setEmailResent(false);
				}
				// Brings the resend view in line with the flag, after any reset from the edit
				// announcement or the verification check above.
				emailResendView.updateResendState(emailVerificationRepository.isEmailResent());

				// request that the menu will be updated
				ViaRiderApplication.getInstance().getEventBus().post(new MenuStateEvent());

                // Iterate through disabled fields and configure the corresponding layouts
                final List<DisabledAccountFields> disabledFields =
                        response.getRiderAccount().getRiderProfile().getDisabledAccountFields();
            // Each disabled key makes the matching row read-only with the server's explanation
            // text. Both first_name and last_name map to the single name row, and unknown keys are
            // skipped. A null key would make the String switch throw NullPointerException.
            if (ListUtils.isEmpty(disabledFields)) {
                // No disabled fields to process
			} else {
					for (DisabledAccountFields field : disabledFields) {
                    String key = field.getKey();

                    switch (key) {
                        case "first_name":
                        case "last_name":
							configureReadOnlyField(nameRow, field.getExplanationText());
                            break;
                        case "email":
							configureReadOnlyField(emailRow, field.getExplanationText());
                            break;
                        case "phone":
							configureReadOnlyField(phoneRow, field.getExplanationText());
                            break;
                        case "password":
							configureReadOnlyField(changePasswordLink, field.getExplanationText());
                            break;
                    }
                }
            }

            // Hidden keys use the same mapping as disabled ones but remove the row. This loop runs
            // after refreshProfileViews in this method, so a hidden email row stays hidden for
            // this response even though refreshProfileViews sets its visibility from the
            // account-lock state.
            final List<HiddenAccountFields> hiddenAccountFields = response.getRiderAccount().getRiderProfile().getHiddenAccountFields();
            if (ListUtils.isEmpty(hiddenAccountFields)) {
                // No hidden fields to process
			} else {
					for (HiddenAccountFields field : hiddenAccountFields) {
                    final String key = field.getKey();

                    switch (key) {
                        case "first_name":
                        case "last_name":
							nameRow.setVisibility(View.GONE);
                            break;
                        case "email":
							emailRow.setVisibility(View.GONE);
                            break;
                        case "phone":
							phoneRow.setVisibility(View.GONE);
                            break;
                        case "password":
							changePasswordLink.setVisibility(View.GONE);
                            break;
                    }
                }
            }

				// The mailing-list section is rebuilt from the new profile. Sub-services are
				// reloaded from the cache that AccountManager now holds.
				bindMailingListSection(riderProfile);
				loadSubServices();
		}

        /**
         * Starts the change-password screen, with the forgot-password start flag set to false.
         */
        private void openChangePassword(View view) {
				final Intent intent = new Intent(ProfileActivity.this, ChangePasswordActivity.class);
				intent.putExtra("via.rider.activities.ChangePasswordActivity.START_FROM_FORGOT_PASSWORD", false);
				startActivityWithSlide(intent);
        }

        /**
         * Only OPEN_MAIL and RESEND_EMAIL do anything. Every other announcement action is ignored
         * here.
         */
        private void handleAnnouncementAction(AnnouncementButtonAction action) {
            if (AnnouncementButtonAction.OPEN_MAIL.equals(action)) {
					ExternalLinkUtils.openMail(ProfileActivity.this);
            } else if (AnnouncementButtonAction.RESEND_EMAIL.equals(action)) {
					triggerResendVerificationEmail();
            }
        }
    }

    /**
     * Drops entries that lack a name or a type and shows the list only if more than one entry
     * remains. The impression is logged in every case. For example, entries with types "bus", ""
     * and "train", all named, filter to two, so the list is visible and the log gets "bus,train,".
     * It runs from initViews and from each account response.
     */
    private void loadSubServices() {
        List<AccountSubServiceEntity> subServices =  getActiveSubServices();
        if (subServices!=null && !subServices.isEmpty()) {
            List<AccountSubServiceEntity> filteredSubServices = new ArrayList<>();
            for (AccountSubServiceEntity subServiceEntity : subServices) {
                if (!TextUtils.isEmpty(subServiceEntity.getName()) && !TextUtils.isEmpty(subServiceEntity.getType())) {
                    filteredSubServices.add(subServiceEntity);
                }
            }
            subServices = filteredSubServices;
        }

        // The size check alone decides the branch. A single remaining service hides the section
        // just like an empty or null list.
        if (subServices!=null && !subServices.isEmpty() && subServices.size()>1) {
            servicesRecyclerView = findViewById(R.id.rvServices);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.payment_items_divider);
            dividerItemDecoration.setDrawable(verticalDivider);
            servicesRecyclerView.addItemDecoration(dividerItemDecoration);

            servicesAdapter = new SubServicesAdapter(this,subServices);
            servicesRecyclerView.setAdapter(servicesAdapter);
            subServicesLayout.setVisibility(View.VISIBLE);
        } else {
            subServicesLayout.setVisibility(View.GONE);
        }

        // log analytics, send active subscriptions if active subscriptions >= 1
        String activeSubscriptions = (subServices!=null && !subServices.isEmpty()) ? joinServiceTypes(subServices) : "null";
        AnalyticsTracker.getInstance(this).trackAnalyticsLog(new
                AccountScreenImpressionAnalyticsLog
                (AccessFromScreenEnum.SideMenu.getValue(),activeSubscriptions));

    }

    /**
     * Appends every type followed by a comma, so the result keeps a trailing comma. For example,
     * "bus" and "train" give "bus,train,", and an empty or null list gives "".
     */
    private String joinServiceTypes(List<AccountSubServiceEntity> subServices) {
			StringBuilder result = new StringBuilder();
        if (subServices!=null && !subServices.isEmpty()) {
            for (AccountSubServiceEntity service : subServices) {
					result.append(service.getType()).append(",");
            }
		}
		return result.toString();
    }

    /**
     * Dereferences the cached response directly, so AccountManager must hold a response whenever
     * loadSubServices runs, including the first call from initViews.
     */
    private List<AccountSubServiceEntity> getActiveSubServices() {
		GetAccountResponse cachedResponse = accountDataManager.getData().getValue();

		return cachedResponse.getActiveSubServices();
		}

    /**
     * Returns Unit because setupButton takes it as a Kotlin function. Request code 28 routes the
     * result to the consent branch of onActivityResult.
     */
    private Unit openConsentManager() {
        final Intent intent = new Intent(this, ConsentManagerEditActivity.class);
        intent.putExtra("intentSource", ConsentManagerEditScreenSource.menu);
        ProfileActivity.this.startActivityForResultSlide(intent, 28);
        return Unit.INSTANCE;
    }

    /**
     * The consent view model decides whether the button appears. When it does, the button is
     * appended to ninthOptionLayout ahead of the delete-account button, since initViews calls this
     * method first.
     */
    private void addPermissionsButton() {
        final ConsentManagerEditViewModel viewModel = new ViewModelProvider(this).get(ConsentManagerEditViewModel.class);
        if (viewModel.shouldShowPermissionsButton()) {
            binding.ninthOptionLayout.setVisibility(View.VISIBLE);
            ConsentButtonView consentButtonView = new ConsentButtonView(this);
            consentButtonView.setupButton(getString(R.string.permissions_button),
                    () -> openConsentManager());
            binding.ninthOptionLayout.addView(consentButtonView);
        }

    }

    /**
     * Hands the screen's VisibilityViewModel to the presenter that shows the delete-account
     * announcement.
     */
    private Unit deleteAccount() {
        final DeleteAccountAnnouncementPresenter dialog=  new DeleteAccountAnnouncementPresenter();
        dialog.showDeleteAccountAnnouncement(this, viewModel);
        return Unit.INSTANCE;
    }

    /**
     * The view model comes from ViewModelProvider, so it outlives configuration changes, but its
     * two repositories are reassigned on each call before hasDeleteAccountAnnouncement is asked.
     * The button shares ninthOptionLayout with the permissions button.
     */
    private void addDeleteAccountButton() {
        final DeleteAccountViewModel deleteAccountViewModel = new ViewModelProvider(this).get(DeleteAccountViewModel.class);
        deleteAccountViewModel.deleteAccountRepository = deleteAccountRepository;
        deleteAccountViewModel.riderConfigurationRepository = deleteAccountDi.getRemoteRiderConfigurationRepository();

        if (deleteAccountViewModel.hasDeleteAccountAnnouncement()) {
            binding.ninthOptionLayout.setVisibility(View.VISIBLE);
            final ConsentButtonView consentButtonView = new ConsentButtonView(this);
            consentButtonView.setupButton(getString(R.string.delete_account_button),
                    () -> deleteAccount());
            binding.ninthOptionLayout.addView(consentButtonView);
        }
    }

    /**
     * The binding must be inflated and set as content before any findViewById call.
     * accountDataManager and emailVerificationRepository must already be set by onCreate, because
     * loadSubServices and the resend view read them here.
     */
    private void initViews( Bundle savedInstanceState) {
        binding = ProfileBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(VisibilityViewModel.class);
        binding.setProfileViewModel(viewModel);
        binding.setLifecycleOwner(this);

        profileForm = findViewById(R.id.profile_form);
		nameRow = findViewById(R.id.llName);
		nameRow.setOnClickListener(editFieldClickListener);
		setAccessibilityEditAction(R.string.name, nameRow);
		emailRow = findViewById(R.id.llEmail);
		emailRow.setOnClickListener(editFieldClickListener);
		setAccessibilityEditAction(R.string.prompt_email, emailRow);
		phoneRow = findViewById(R.id.llPhoneNumber);
		phoneRow.setOnClickListener(editFieldClickListener);
		setAccessibilityEditAction(R.string.profile_phone_number, phoneRow);

		nameText = findViewById(R.id.tvName);
        profilesTitleText = findViewById(R.id.tvProfilesTitle);
        cellPhoneText = findViewById(R.id.cell_phone);
        countryCodeLayout = findViewById(R.id.llCountryCode);
        // Picks CENTER_VERTICAL for left-to-right layouts and END|CENTER_VERTICAL for
        // right-to-left ones, so the country code sits at the reading end in RTL. The parent of
        // countryCodeLayout must be a LinearLayout for the cast to work.
        final Integer gravity = LayoutDirectionUtils.chooseByLayoutDirection(this, new LayoutDirectionUtils.RtlChooser<Integer>() {
            @Override
            public Integer ltr() {
                return Gravity.CENTER_VERTICAL;
            }

            @Override
            public Integer rtl() {
                return Gravity.END | Gravity.CENTER_VERTICAL;
            }
        });
        ((LinearLayout)countryCodeLayout.getParent()).setGravity(gravity);
        emailText = findViewById(R.id.tvEmail);
        changePasswordLink = findViewById(R.id.change_password_link);
        cardNameText = findViewById(R.id.tvCardName);
        cardDigitsText = findViewById(R.id.tvCardDigits);
        cardLogo = findViewById(R.id.ivCardLogo);
        progressLayout = findViewById(R.id.progress_layout);

        paymentMethodLayout = findViewById(R.id.llPaymentMethod);
        paymentMethodLayout.setOnClickListener(view -> openPaymentMethods(view));
        // Only the feature flag decides here. refreshProfileViews later also hides the row when
        // the account is locked.
        paymentMethodLayout.setVisibility(FeatureFlags.Toggle.isPaymentMethodEnabled() ? View.VISIBLE : View.GONE);
        setAccessibilityEditAction(R.string.profile_payment_method, paymentMethodLayout);

        countryFlagImage = findViewById(R.id.ivCountryCode);
        // Shows the device's country flag until an account response supplies the phone's country.
        setCountryFlag(CountryProvider.getCountryForDevice(this));

        logoutButton = findViewById(R.id.btnLogout);
        // findViewById returns null when the inflated layout has no such id, so the listener is
        // only attached if the button exists.
        if (logoutButton != null) {
            logoutButton.setOnClickListener(view -> onLogoutClicked(view));
        }

        // Must run after the content view is set. The override below looks up defaultLogo before
        // calling the base restore.
        restorePhoto(savedInstanceState);

        // if the edit photo extra was received - show the photo options
        Intent intent = getIntent();
        // The caller can ask for the photo options to open straight away by passing this boolean
        // extra.
        if (intent.getBooleanExtra("profile.activity.edit.photo.action", false)) {
            showPhotoOptions();
        }

        // initiate recycler view
        profilesRecycler = findViewById(R.id.rvProfiles);
        profilesDivider = findViewById(R.id.rvProfilesDivider);
        // disable nested scrolling in this recycler view
        profilesRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        profilesRecycler.setLayoutManager(layoutManager);

        // divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.payment_items_divider);
        dividerItemDecoration.setDrawable(verticalDivider);
        profilesRecycler.addItemDecoration(dividerItemDecoration);

        // recycler with profile items
        adapter = new ProfileItemsAdapter(this,                                          // context
                new ArrayList<ProfileItem>(),                   // items
                true,
                profileItemListener);                           // item listener
        profilesRecycler.setAdapter(adapter);

        emailResendView = findViewById(R.id.resendEmailView);
        emailResendView.setResendButtonClickListener(v -> onResendClicked(v));
        // The initial state comes from EmailVerificationRepository, which onCreate sets before
        // calling initViews.
        emailResendView.updateResendState(emailVerificationRepository.isEmailResent());

        // Must be found before loadSubServices runs at the end of this method, because that method
        // sets its visibility.
        subServicesLayout = findViewById(R.id.layout_subservices);

        emailResentView = findViewById(R.id.llEmailResent);

        addPermissionsButton();
        addDeleteAccountButton();
        initWavViews();
        // This first call reads the cached account response, so it depends on AccountManager
        // already holding data when the screen opens.
        loadSubServices();
    }

    /**
     * Requires a non-null Country, since its flag resource is read directly.
     */
    private void setCountryFlag(final Country country) {
        countryFlagImage.setImageResource(country.getFlagResId());
    }

    /**
     * Shows at most one of the two rows. Concession settings with shouldShow true win and hide the
     * WAV switch even if wavInfo exists. Without them, a non-null wavInfo shows the WAV switch.
     * Otherwise both rows are hidden. For example, null settings with wavInfo.isWav() true show
     * the WAV row with the switch on.
     */
    private void updateConcessionSettings(@Nullable GetAccountConcessionsSettings response, @Nullable WavInfo wavInfo) {
        // shouldShowConcessions goes through resolveOrElse with false as the fallback value, so
        // null settings take one of the other branches.
        final boolean shouldShowConcessions = ObjectUtils.resolveOrElse(() -> shouldShowConcessions(response), false);
        if (shouldShowConcessions) {
            wavToggleContainer.setVisibility(View.GONE);
            specialSettingsText = findViewById(R.id.tvSpecialSettings);
            // TalkBack describes the special-settings title as a button.
            ViewCompat.setAccessibilityDelegate(specialSettingsText, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setRoleDescription(ProfileActivity.this.getResources().getString(R.string.talkback_role_button));
                }
            });
            specialSettingsText.setContentDescription(response.getMenuTitle() + getResources().getString(R.string.talkback_special_settings));
            // The server menu title replaces the layout text only when it is non-empty. The
            // content description above still joins the title with the TalkBack suffix.
            if (!TextUtils.isEmpty(response.getMenuTitle())) {
                specialSettingsText.setText(response.getMenuTitle());
            }
            specialSettingsText.setVisibility(View.VISIBLE);
            specialSettingsLayout.setVisibility(View.VISIBLE);
        }
        else if (wavInfo != null) {
            specialSettingsLayout.setVisibility(View.GONE);
            wavDescriptionText.setText(wavInfo.getWavTitle());
            // Sets the switch state without triggering onCheckedChanged, and attaches the listener
            // so later user taps reach it.
            setWavToggleChecked(wavInfo.isWav());
            wavToggleContainer.setVisibility(View.VISIBLE);
        } else {
            wavToggleContainer.setVisibility(View.GONE);
            specialSettingsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callback WavUtils uses to turn the busy state on or off around the WAV update.
     */
    private void setWavLoading(@NonNull Boolean value) {
        if(value) {
            viewModel.show();
        } else {
            viewModel.hide();
        }
    }

    /**
     * Keeps the profile returned by the WAV update and logs the switch's current checked state.
     */
    private void onWavUpdated(final CompoundButton buttonView, final UpdateProfileResponse updateProfileResponse) {
        riderProfile = updateProfileResponse.getRiderProfile();
        AnalyticsTracker.getInstance(ProfileActivity.this).trackAnalyticsLog(new WavAnalyticsLog(buttonView.isChecked(), false));
    }

    /**
     * Passed to the success log through resolveOrNull, so the log receives null if the description
     * cannot be read.
     */
    private String getWavTitleText() {
        return wavDescriptionText.getText().toString();
    }

    /**
     * Redraws the concession or WAV row from the account returned after the change, then logs
     * "success" with the requested toggle state.
     */
    private void handleConcessionSuccess(final boolean isChecked, final GetAccountResponse response) {
        updateConcessionSettings(response.getConcessionSettings(), response.getWavInfo());
        AnalyticsTracker.getInstance(ProfileActivity.this).trackAnalyticsLog(
                new ConcessionToggleChangeResultAnalyticsLog(ObjectUtils.resolveOrNull(this::getWavTitleText),
                        ConcessionUtils.getToggleState(isChecked),
                        "success", null, null));
    }

    /**
     * Text source for the failure log, read through resolveOrNull like the other WAV text getters.
     */
    private String getWavLabelText() {
        return wavDescriptionText.getText().toString();
    }

    /**
     * Reuses ErrorResponseListener, which ends the busy state and logs out or shows a dialog, and
     * then logs "fail" with the requested toggle state.
     */
    private void handleConcessionError(final boolean isChecked, final APIError error) {
        final ErrorListener wavErrorListener = new ErrorResponseListener();
        wavErrorListener.onErrorResponse(error);
        AnalyticsTracker.getInstance(ProfileActivity.this).trackAnalyticsLog(new
                ConcessionToggleChangeResultAnalyticsLog(ObjectUtils.resolveOrNull(this::getWavLabelText),
                ConcessionUtils.getToggleState(isChecked),
                "fail",
                null, null));
    }

    /**
     * Puts the switch back to the opposite of what the user chose without firing the listener. For
     * example, a failed attempt to turn WAV on sets the switch back to off.
     */
    private void revertWavToggle(final boolean isChecked) {
        setWavToggleChecked(!isChecked);
    }

    /**
     * Gives the WAV row's label to the toggle-change log in onCheckedChanged.
     */
    private String getWavDescriptionText() {
        return wavDescriptionText.getText().toString();
    }

    /**
     * Shows the profile list only when ProfileUtils returns items, and shows its title only for
     * more than one. For example, one item shows the list and divider but not the title. An empty
     * or null result clears the adapter and hides all three.
     */
    public void refreshProfileViews() {
        // show profiles if there are any, otherwise hide
        final ArrayList<ProfileItem> profileItems = ProfileUtils.getProfileItems(true);
        if (profileItems != null && !profileItems.isEmpty()) {
			adapter.setItems(profileItems);
			profilesRecycler.setVisibility(View.VISIBLE);
			profilesDivider.setVisibility(View.VISIBLE);
			profilesTitleText.setVisibility(profileItems.size() > 1 ? View.VISIBLE : View.GONE);
        } else {
			adapter.clearItems();
			profilesTitleText.setVisibility(View.GONE);
			profilesRecycler.setVisibility(View.GONE);
			profilesDivider.setVisibility(View.GONE);
		}

		// A locked account hides the email row and the payment row. The payment row also needs the
		// feature flag.
		emailRow.setVisibility(ProfileUtils.isAccountLocked() ? View.GONE : View.VISIBLE);
		paymentMethodLayout.setVisibility(FeatureFlags.Toggle.isPaymentMethodEnabled() && !ProfileUtils.isAccountLocked() ? View.VISIBLE : View.GONE);

        // set the email, payment method info and the card logo
		final GetAccountResponse cachedResponse = accountDataManager.getData().getValue();
		// Without a cached response or rider account, the email and payment views keep what they
		// already show.
		if (cachedResponse != null && cachedResponse.getRiderAccount() != null) {
            if (cachedResponse.getRiderAccount().getRiderProfile().getContact() != null) {
					emailText.setText(cachedResponse.getRiderAccount().getRiderProfile().getContact().getEmail());
				}

			// The default payment method may be null. That case skips the type switch below and
			// gets the fallback icon and text further down.
			final PaymentMethodDetails defaultPaymentMethod = ProfileUtils.getDefaultPaymentMethod(cachedResponse.getRiderAccount());

				emailText.setText(cachedResponse.getRiderAccount().getRiderProfile().getContact().getEmail());
            if (defaultPaymentMethod != null) {
                // Each payment type decides what goes in the name text and whether the
                // last-four-digits text shows.
                switch (defaultPaymentMethod.getPaymentMethod()) {
                    case CREDIT_CARD:
                        if (defaultPaymentMethod.getViewableCardDetails() != null) {
                            final ViewableCardDetails cardDetails = defaultPaymentMethod.getViewableCardDetails();
                            // A corporate-only card shows only its card name and hides the digits.
                            // The break leaves the whole switch, so the type-based name below is
                            // skipped.
                            if (cardDetails.isCorporateOnly()) {
                                //corporate card
									cardNameText.setText(cardDetails.getCCName());
									cardDigitsText.setVisibility(View.GONE);
                                break;
                            }
                            // set the name
                            if (cardDetails.getCreditCardType() != null) {
									// The card type gives a string resource for its display name.
									// A card without a type hides the name text.
									cardNameText.setText(getString(cardDetails.getCreditCardType().getCardNameId()));
									cardNameText.setVisibility(View.VISIBLE);
                            } else {
									cardNameText.setVisibility(View.GONE);
                            }

									// Shown only when card details exist. Without them, the
									// credit-card branch leaves both texts as they were.
									cardDigitsText.setText(cardDetails.getLastFourDigits());
									cardDigitsText.setVisibility(View.VISIBLE);

                        }
                        break;
                    // PayPal shows the account email as the name and never shows digits.
                    case PAYPAL:
                        //paypal
							cardNameText.setText(defaultPaymentMethod.getEmail());
							cardNameText.setVisibility(View.VISIBLE);
							cardDigitsText.setVisibility(View.GONE);
                        break;
                    // Wallet and generic methods show ProfileUtils' display name, plus digits only
                    // when card details come with them.
                    case WALLET:
                    case GENERIC_PAYMENT_METHOD:
                        //set text
							cardNameText.setText(ProfileUtils.getPaymentDisplayName(defaultPaymentMethod));
							cardNameText.setVisibility(View.VISIBLE);
                        if (defaultPaymentMethod.getViewableCardDetails() != null) {
                            final ViewableCardDetails cardDetails = defaultPaymentMethod.getViewableCardDetails();
									cardDigitsText.setText(cardDetails.getLastFourDigits());
									cardDigitsText.setVisibility(View.VISIBLE);
                        } else {
									cardDigitsText.setVisibility(View.GONE);
                        }
                        break;
                    // Any other type, such as cash, shows the display name without digits.
                    default:
                        cardNameText.setText(ProfileUtils.getPaymentDisplayName(defaultPaymentMethod));
                        cardNameText.setVisibility(View.VISIBLE);
                        cardDigitsText.setVisibility(View.GONE);
                        break;
                }
            }


            // set the logo
            ImageLoader.loadImageOrResource(
                    ObjectUtils.resolveOrNull(() -> getPaymentIconUrl(defaultPaymentMethod)),
                    ProfileUtils.getPaymentPlaceholder(defaultPaymentMethod, true, false),
                    cardLogo);
            // fall back when there is no payment method
            if (defaultPaymentMethod == null) {
					// Runs after the image loader call, so with no payment method the "none" icon
					// and text replace whatever the loader set.
					cardLogo.setImageResource(R.drawable.ic_card_none);
					cardNameText.setText(R.string.none);
            } else {
                switch(defaultPaymentMethod.getPaymentMethod()) {
                    case CASH:
							// Cash also replaces the loaded image with a local cash icon.
							cardLogo.setImageResource(R.drawable.ic_card_cash_dark);
                        break;
                    default:
                        break;
                }
					// Makes the logo visible for any existing payment method.
					cardLogo.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Kept separate so resolveOrNull can wrap the call, giving the loader a null URL when there is
     * no payment method.
     */
    private static String getPaymentIconUrl(final PaymentMethodDetails defaultPaymentMethod) {
        return defaultPaymentMethod.getSmallIconUrl();
    }

    /**
     * Detaches the listener while setting the state so the change is not taken as a user action
     * and sent to the server. It then reattaches this activity as the listener.
     */
    private void setMailingListToggle(final boolean checked) {
        subscribeEmailSwitch.setOnCheckedChangeListener(null);
        subscribeEmailSwitch.setChecked(checked);
        subscribeEmailSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Every request callback ends its busy state through this method.
     */
    private void hideProgress() {
		viewModel.hide();
    }

    /**
     * ProfileUtils receives progressLayout along with the Account source when opening the payment
     * methods screen.
     */
    private void openPaymentMethods(final View view) {
		ProfileUtils.openPaymentMethodsScreen(ProfileActivity.this, AccessFromScreenEnum.Account, false, progressLayout);
    }

    /**
     * Sets up accessibility for an edit section and sets the button role description
     *
     * @param editView - layout containing the clickable section
     * @param editActionStringResId - String ID for the field to be edited
     */
    private void setAccessibilityEditAction(int editActionStringResId, View editView) {
        // The field name from the given resource fills the talkback_edit format. For a name row,
        // TalkBack therefore hears an edit action that includes the word for "name".
        Object[] args = { getResources().getString(editActionStringResId) };
        final String accessibilityAction = getResources().getString(R.string.talkback_edit, args);

        // ViewCompat replaces any delegate the view already had, so calling this again on the same
        // view keeps only the latest label.
        ViewCompat.setAccessibilityDelegate(editView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Gives the click action a custom label, so screen readers announce the edit
                // phrase instead of a plain activate action.
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, accessibilityAction));
                info.setRoleDescription(ProfileActivity.this.getResources().getString(R.string.talkback_role_button));
            }
        });
    }

    /**
     * Runs after the screen has already finished, since onLogoutConfirmed does not wait for the
     * response. It runs the local logout use case and signs out of Google too when Google sign-in
     * is enabled.
     */
    private void onLogoutSuccess(final LogoutResponse logoutResponse) {
        logger.debug("Logout: response received");

		LogOutUseCase.getInstance().execute(true);

        // isGoogleLoginEnabled goes through resolveOrElse with false as the fallback value.
        final Boolean googleLoginEnabled = ObjectUtils.resolveOrElse(ProfileActivity::isGoogleLoginEnabled, false);
        if (googleLoginEnabled) {
            final GoogleSignInViewModel googleSignInViewModel =
                    new ViewModelProvider(this).get(GoogleSignInViewModel.class);
            googleSignInViewModel.signOut(this, LoginHelper.getInstance().getGoogleSignInConfig().getWebClientKey(), null);
        }

    }

    private static Boolean isGoogleLoginEnabled() {
        return LoginHelper.getInstance().isGoogleSignInEnabled();
    }

    /**
     * Failure is only logged at debug level. The screen has already closed by then.
     */
    private static void onLogoutError(final APIError error) {
        logger.debug("Logout: error received");
    }

    /**
     * Sends the logout request, then returns RESULT_OK and finishes straight away without waiting
     * for the server.
     */
    private void onLogoutConfirmed(final DialogInterface dialog, final int which) {
			logout();
			setResult(RESULT_OK);
			finish();
		}

    /**
     * The logout log entry is written at the first tap, before the rider confirms, so a cancelled
     * dialog is logged too. Only the positive button has a handler, and it leads to
     * onLogoutConfirmed.
     */
    private void onLogoutClicked(final View view) {
			AnalyticsTracker.getInstance(ProfileActivity.this).trackAnalyticsLog(new LogoutAnalyticsLog());

			DialogUtils.showNegativeDialog(ProfileActivity.this,
                ProfileActivity.this.getString(R.string.logout_message),
                ProfileActivity.this.getString(R.string.logout_no),
                null,
                ProfileActivity.this.getString(R.string.logout_yes),
          this::onLogoutConfirmed, false);
        }

			/**
			 * Shows the busy state and sends the request. It marks MainActionsRepository as in the
			 * logout flow right after sending, without waiting for the response.
			 */
			private void logout() {
        logger.debug("logout button clicked");

			viewModel.show();
        new LogoutRequest(
                getWhoAmIOrNull(),
					getCityId(),
					getClientInfo(),
                this::onLogoutSuccess,
                ProfileActivity::onLogoutError
        ).send();

        MainActionsRepository.getInstance(getApplicationContext()).setInLogOutFlow(true);
    }

    /**
     * The resend button and the RESEND_EMAIL announcement action both go through
     * triggerResendVerificationEmail.
     */
    private void onResendClicked(final View view) {
			triggerResendVerificationEmail();
    }

    /**
     * The event is logged before the credential check. The progress background turns transparent
     * while the request runs, and the success or error handler sets it back to white.
     */
    private void triggerResendVerificationEmail() {
        AnalyticsLogger.logCustomProperty("email_validation_resend_email", "origin", "account", MParticle.EventType.Transaction);
        Optional<WhoAmI> credentials = credentialsRepository.getCredentials();
				progressLayout.setBackgroundColor(ContextCompat.getColor(ProfileActivity.this, R.color.transparent));
        viewModel.show();

        // Without stored credentials, only a warning is logged and no request is sent.
        if (credentials.isPresent()) {
            new ResendEmailVerificationRequest(
                    credentials.get(),
                    getCityId(),
                    getClientInfo(),
                    response -> onResendEmailSuccess(response),
                    error -> onResendEmailError(error)
            ).send();
        } else {
            logger.warning("requestResendVerificationEmail was called while user is not logged in");
        }
    }

    /**
     * Writes the new verification state into the cached response object itself, so later readers
     * of AccountManager see it. It then marks the email as resent, updates the view and moves
     * accessibility focus to the "resent" message.
     */
    private void onResendEmailSuccess(ResendEmailVerificationResponse resendEmailVerificationResponse) {
        logger.warning("requestResendVerificationEmail SUCCEED");
        GetAccountResponse cachedResponse = accountDataManager.getData().getValue();
        if (cachedResponse.getRiderAccount() != null && resendEmailVerificationResponse.getEmailVerificationState() != null) {
            cachedResponse.getRiderAccount().setEmailVerificationState(resendEmailVerificationResponse.getEmailVerificationState());
        }

			viewModel.hide();
				progressLayout.setBackgroundColor(ContextCompat.getColor(ProfileActivity.this, R.color.white));
        emailVerificationRepository.setEmailResent(true);
        emailResendView.updateResendState(emailVerificationRepository.isEmailResent());
        emailResentView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Ends the busy state, restores the white progress background and shows the server error in a
     * dialog.
     */
    private void onResendEmailError(APIError error) {
        logger.warning("requestResendVerificationEmail onErrorResponse: " + error.getMessage());
			viewModel.hide();
			progressLayout.setBackgroundColor(ContextCompat.getColor(ProfileActivity.this, R.color.white));
        showErrorDialog(error, null);
    }

    /**
     * The final argument matches the true passed to ProfileUtils.getProfileItems in
     * refreshProfileViews.
     */
    private void openProfileItem(final ProfileItem profileItem) {
		ProfileUtils.openProfileItemScreen(this, profileItem, true);
    }

    /**
     * The same "edit_account" string is passed as the source in openConcessions and in the WAV
     * toggle log.
     */
    @Override
    protected String getScreenName() {
        return "edit_account";
    }

    @Override
    protected void restorePhoto(Bundle savedInstanceState) {
        defaultLogo = findViewById(R.id.ivDefaultLogo);
        defaultLogo.setOnClickListener(photoClickListener);
        super.restorePhoto(savedInstanceState);
    }

    @Override
    protected void updatePhotoViews(boolean hasPhoto) {
        super.updatePhotoViews(hasPhoto);
        if (defaultLogo != null && userPhotoView != null) {
            defaultLogo.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
            userPhotoView.setVisibility(!hasPhoto ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return 0;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar_profile;
    }

	@Override
    public void onGoogleApiConnected(Bundle bundle) {
        super.onGoogleApiConnected(bundle);
			logger.debug("onConnected()");
			viewModel.show();
        requestAccountOnConnect(
                this::onApiConnected,
                new RequestFailureInvestigation(this.getClass(), "onApiClientConnected"));
    }

    /**
     * The success argument is not read. The account is requested with the same listeners either
     * way.
     */
    private void onApiConnected(final boolean success) {
			requestAccount(false,
                new AccountResponseListener(),
                new ErrorResponseListener(),
                new RequestFailureInvestigation(this.getClass(), "onApiClientConnected"));
    }

	@Override
    public void onGoogleApiConnectionFailed(ConnectionResult connectionResult) {
        super.onGoogleApiConnectionFailed(connectionResult);

			logger.debug("onConnectionFailed()");
			viewModel.show();
        // Starts Play services resolution when possible. Either way, the account is still
        // requested below.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, ExternalLinkUtils.PLAY_SERVICES_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
					logger.warning("connection failed: " + e);
                }
        } else {
				hideProgress();
				logger.warning("onConnectionFailed() with error: " + connectionResult.getErrorCode());
        }

        requestAccountOnConnect(
                this::onApiConnectionFailed,
                new RequestFailureInvestigation(this.getClass(), "onApiClientConnectionFailed"));
    }

    /**
     * Same request as onApiConnected, with a different failure-investigation label. The success
     * argument is not read.
     */
    private void onApiConnectionFailed(final boolean success) {
			requestAccount(false,
                new AccountResponseListener(),
                new ErrorResponseListener(),
                new RequestFailureInvestigation(this.getClass(), "onApiClientConnectionFailed"));
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    /**
     * Redraws profiles, email and payment from the cache each time the screen returns, picking up
     * changes made on child screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

			refreshProfileViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

			accountDataManager = AccountManager.get();
			RepositoriesContainer container = RepositoriesContainer.getInstance();
        deleteAccountDi = new DeleteAccountDi(deleteAccountRepository, RiderConfigurationRepositoryProvider.get());

			emailVerificationRepository = container.getEmailVerificationRepository();

			initViews(savedInstanceState);

        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
					finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        logger.debug("onActivityResult()");
        switch (requestCode) {
            case 23: // change payment method
                // Both extras are required, because the account listener reads the persona id and
                // the announcement together.
                if (resultCode == RESULT_OK && intent != null && intent.hasExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA") &&
                    intent.hasExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA")) {
						personaChangeIntent = intent;
					}
                break;
            case 14: // add or edit card
                if (resultCode == RESULT_OK && intent != null && intent.hasExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD")) {
						// Shows the server message from the add or edit card response right away.
						DialogUtils.showAlert(this, ((AddEditCreditCardResponse)intent.getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD")).getMessage());
                }
                break;
            case 25: // edit account info
                if (resultCode == RESULT_OK && intent != null) {
                    // Either extra is enough, and the account listener checks which one is
                    // present.
                    if (intent.hasExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE") ||
                        intent.hasExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT")) {
							editAccountIntent = intent;
						}
                }
                break;
            case 28: // consent manager
                if (resultCode == RESULT_OK && intent != null) {
                    if (intent.hasExtra("result_consent_data")) {
                        // The cast relies on the consent screen putting a HashMap<String, String>
                        // under this key.
                        new ConsentProfileUpdater(null).updateProfile(this,
                                (HashMap<String, String>) intent.getSerializableExtra("result_consent_data"));
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final int id = buttonView.getId();
        if (id == R.id.wavToggle) {
                final boolean wavEnabled = buttonView.isChecked();
                // The toggle change is logged before the update request, with the row label and
                // the requested state.
                AnalyticsTracker.getInstance(this).trackAnalyticsLog(new ConcessionToggleChangeAnalyticsLog(
                        ObjectUtils.resolveOrNull(this::getWavDescriptionText),
                        ConcessionUtils.getToggleState(wavEnabled),
                        "edit_account",
                        null, null));

                // WavUtils runs the update for the current profile. It receives handlers for the
                // busy state, the profile update, the concession result, a failure and the switch
                // revert, each bound to the requested state.
                WavUtils.toggleWav(this,
                        wavSwitch,
                        riderProfile,
                        this::setWavLoading,
                        wavEnabled,
                        resp -> onWavUpdated(buttonView, resp),
                        resp -> handleConcessionSuccess(wavEnabled, resp),
                        error -> handleConcessionError(wavEnabled, error),
                        () -> revertWavToggle(wavEnabled),
                        WavUtils.Source.ACCOUNT,
                        false);
        } else if (id == R.id.subcribeEmailToggle) {
					// The cached profile's contact is changed in place before the request, and
					// ProfileUtils.updateMailingList receives this changed profile.
					riderProfile.getContact().setSubscribedToMailingList(isChecked);
					ProfileUtils.updateMailingList(this, riderProfile, new MailingListListener() {
                    // Used as the button handler of the announcement dialog. It sets the switch
                    // back to its state before the tap.
                    private void retryMailingListChange(final boolean isChecked, final DialogInterface dialog, final int which) {
								setMailingListToggle(!isChecked);
							}

                    // Used when the frontend error message is dismissed. It also sets the switch
                    // back to its previous state.
                    private void dismissMailingListError(final boolean isChecked, final DialogInterface dialog, final int which) {
								setMailingListToggle(!isChecked);
							}

                    @Override
                    public void onSuccess( UpdateProfileResponse result) {
                        logger.debug("MailingList Subscription: state changed");
								// The server's profile replaces the local one after a success.
								riderProfile = result.getRiderProfile();

                        DialogUtils.showAlert(ProfileActivity.this, result.getMessage());
                        // Logs opt_in or opt_out from the requested state, through a map built
                        // with double-brace initialisation.
                        AnalyticsLogger.logCustomEvent("communication_opt_in_out",
                                MParticle.EventType.UserPreference, new HashMap<String, String>() {{
                            put("status", isChecked ? "opt_in" : "opt_out");

                        }});
                    }

                    @Override
                    public void  onError(APIError error) {
                        // An announcement with a body gets a dialog whose button sets the switch
                        // back. A frontend error message gets a message dialog that does the same.
                        // Otherwise the switch is set back silently.
                        logger.warning("MailingList: can't change state", error);
                        if(error.getAnnouncement() != null && !TextUtils.isEmpty(error.getAnnouncement().getBody())) {
                            // The button label starts as OK and takes the label of each DISMISS
                            // button in turn, so the last one wins. For example, DISMISS buttons
                            // "Close" then "Got it" give "Got it".
                            String errorButtonText = ProfileActivity.this.getString(R.string.ok);
                            if(error.getAnnouncement().getButtons() != null && !error.getAnnouncement().getButtons().isEmpty()) {
                                for(AnnouncementButton announcementButton : error.getAnnouncement().getButtons()) {
                                    if (AnnouncementButtonAction.DISMISS.equals(announcementButton.getAction())) {
                                        errorButtonText = announcementButton.getLabel();
                                    }
                                }
                            }
										DialogUtils.showPositiveDialog(ProfileActivity.this, error.getAnnouncement().getBody(), errorButtonText,
                                    (dialog, which) -> this.retryMailingListChange(isChecked, dialog, which));
                        } else if (!TextUtils.isEmpty(error.getFrontendError())) {
										DialogUtils.showMessageDialog(ProfileActivity.this, error.getFrontendError(),
                                    (dialog, which) -> this.dismissMailingListError(isChecked, dialog, which));
                        } else {
										setMailingListToggle(!isChecked);
									}
                    }
                });
        }
    }

    /**
     * Detaches and reattaches the listener around setChecked so the change is not sent to the
     * server. It then updates the icon and the TalkBack text to match.
     */
    private void setWavToggleChecked(final boolean status) {
        wavSwitch.setOnCheckedChangeListener(null);
        wavSwitch.setChecked(status);
        wavSwitch.setOnCheckedChangeListener(this);
        wavIcon.setImageResource(status ?
                R.drawable.ic_wav_toggle_enabled_account :
                R.drawable.ic_wav_toggle_disabled_account);
        updateWavContentDescription(status);
    }

    /**
     * Picks "turn off" text when WAV is on and "turn on" text when it is off, and fills in the
     * row's title. For example, status true formats talkback_turn_off_wav with the title.
     */
    private void updateWavContentDescription(final boolean status) {
        if(wavDescriptionText!= null) {
            final int wavTalkBackLabel = status ? R.string.talkback_turn_off_wav : R.string.talkback_turn_on_wav;
            final String labelFormat = getResources().getString(wavTalkBackLabel);
            wavSwitch.setContentDescription(String.format(labelFormat, wavDescriptionText.getText()));
        }
    }

    /**
     * Looks up the views on every call, then sets the switch from the profile and shows the
     * container. The final visibility needs both the feature flag and a non-blank marketing text.
     * For example, a text of "  " trims to empty and hides the section.
     */
    private void bindMailingListSection(final RiderProfile riderProfile) {
        subscribeEmailText = findViewById(R.id.tvSubscribeEmailAcknowledgement);
        subscribeEmailContainer = findViewById(R.id.llSubscribeEmailContainer);
        subscribeEmailSwitch = findViewById(R.id.subcribeEmailToggle);

        // trim() is called on the marketing text directly, so the profile must provide a non-null
        // string.
        final String marketingToggleText = riderProfile.getMarketingToggleText().trim();
        final boolean isMarketingToggleTextEmpty = marketingToggleText.isEmpty();

        final ContactDetails contact = riderProfile.getContact();
        setMailingListToggle(ObjectUtils.resolveOrElse( () -> isSubscribedToMailingList(contact), false));
        subscribeEmailSwitch.setOnCheckedChangeListener(this);

        subscribeEmailText.setText(marketingToggleText);
        subscribeEmailContainer.setVisibility(View.VISIBLE);

        final boolean mailingListSubscriptionFeatureEnabled = ObjectUtils.resolveOrElse
                (() -> isMailingListFeatureEnabled(contact), false);
        // Only this check decides whether the section stays visible. In that case the switch is
        // set again from the contact's subscription flag.
        if (mailingListSubscriptionFeatureEnabled && !isMarketingToggleTextEmpty) {
            // Initial status of switch set based on user preferences
            setMailingListToggle(ObjectUtils.resolveOrElse(() -> isContactSubscribed(contact), false));
            subscribeEmailSwitch.setOnCheckedChangeListener(this);

            subscribeEmailText.setText(marketingToggleText);
            subscribeEmailContainer.setVisibility(View.VISIBLE);
        } else {
            subscribeEmailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Wrapped by resolveOrElse, so a missing contact leaves the switch unchecked.
     */
    private static Boolean isSubscribedToMailingList(final ContactDetails contact) {
        return contact.isSubscribedToMailingList();
    }

    /**
     * Wrapped by resolveOrElse, so null concession settings count as not shown.
     */
    private static Boolean shouldShowConcessions(final GetAccountConcessionsSettings response) {
        return response.isShouldShow();
    }

    /**
     * Wrapped by resolveOrElse, so a missing contact counts as the feature being off and hides the
     * section.
     */
    private static Boolean isMailingListFeatureEnabled(final ContactDetails contact) {
        return contact.isMailingListSubscriptionFeatureEnabled();
    }

    /**
     * Same subscription flag as isSubscribedToMailingList. It is used for the second setting of
     * the switch in bindMailingListSection.
     */
    private static Boolean isContactSubscribed(final ContactDetails contact) {
        return contact.isSubscribedToMailingList();
    }
}
