package via.rider.activities.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import ridewithvia.RMVOnDemand.R;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.BaseRiderActivity;
import via.rider.activities.GenericWebViewActivity;
import via.rider.activities.support.use_case.GetClientSupportUrlUseCase;
import via.rider.adapters.support.SupportAdapters;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.analytics.logs.support.ContactSupportActionClick;
import via.rider.analytics.logs.support.LegalLinkClick;
import via.rider.analytics.logs.trip.ContactSupportLog;
import via.rider.components.CustomTextView;
import via.rider.components.SocialFollowButton;
import via.rider.components.support.ContactSupportBottomSheet;
import via.rider.features.support.SupportEmailSender;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.rider.configurations.ContactSupportConfigurations;
import via.rider.frontend.entity.rider.services.AccountSubServiceEntity;
import via.rider.frontend.entity.sharing.SocialProfile;
import via.rider.frontend.entity.support.SupportAction;
import via.rider.frontend.entity.support.account.ContactSupportItems;
import via.rider.frontend.entity.support.account.ContactSupportType;
import via.rider.frontend.entity.support.account.LegalItem;
import via.rider.frontend.entity.support.account.LegalLinkType;
import via.rider.frontend.entity.support.account.SupportAccountDetails;
import via.rider.frontend.entity.support.account.SupportAccountInfo;
import via.rider.frontend.entity.support.account.SupportAccountStatus;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.GetShareConfigurationsResponse;
import via.rider.frontend.response.GetSupportActionsListResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.interfaces.ShareConfigurationsListener;
import via.rider.managers.FeatureFlags;
import via.rider.managers.ViaLinkSharingManager;
import via.rider.model.support.SupportItem;
import via.rider.model.support.SupportListItem;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.util.DialogUtils;
import via.rider.util.PermissionsHelper;
import via.rider.util.VersionText;
import via.rider.util.social.SocialFollowOption;
import via.rider.util.social.SocialFollowOptionMapper;

public class SupportCenterActivity extends InjectedSupportCenterBase implements View.OnClickListener {
    private static final ViaLogger logger = ViaLogger.getLogger(SupportCenterActivity.class);

    /**
     * Both fields are package-private and are never assigned in this class. sendEmail and
     * getContactSupportDetails use them, so they must be set before the list is built or an email
     * option is tapped.
     */
    SupportEmailSender supportEmailSender;
    GetClientSupportUrlUseCase clientSupportUrlUseCase;

    private ViewGroup followUsBar;
    private RelativeLayout progressLayout;
    private View supportOptionsLayout;
    private RecyclerView supportItemsList;
    private NestedScrollView mainScrollView;
    private ContactSupportBottomSheet contactSupportBottomSheet;
    private CustomTextView versionText;
    private CustomTextView serverUrlText;
    private CustomTextView copyrightText;
    private ImageView referFriendsButton;

    /**
     * Read once in initProgress. The header, contact and legal getters dereference it without a
     * null check.
     */
    private ContactSupportConfigurations contactSupportConfigurations;

    /**
     * The extra naming the screen the support center was opened from (logged as its origin).
     */
    public static final String EXTRA_SOURCE = "via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN";

    /**
     * The origin extra uses the same key string as EXTRA_SOURCE. The incident origin is always
     * "support_center".
     */
    public static Intent createIntent(Context context, String origin){
        Intent intent = new Intent(context, SupportCenterActivity.class);
        intent.putExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN", "support_center");
        intent.putExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN", origin);
        return intent;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-Activity context. It also
     * marks the screen as started in a ride, with the fixed origin "in-ride".
     */
    public static Intent createInRideIntent(Context context){
        Intent intent = new Intent(context, SupportCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("via.rider.activities.ViaRiderActivity.EXTRA_STARTED_IN_RIDE", true);
        intent.putExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN", "support_center");
        intent.putExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN", "in-ride");
        return intent;
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected String getToolbarTitleText() {
        return "via.rider.repository.HELP_CENTER_TOOLBAR_TITLE";
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_support_center;
    }

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // Runs after super.onCreate, because the content layout must already be inflated for every
        // findViewById in initViews to succeed.
        initViews();
        logSupportImpression();
    }

    private void initViews(){
        // The order matters. initProgress loads the configuration that initHeader reads, and
        // initViewReferences must run before onFollowUsLoaded because it sets
        // supportOptionsLayout, which setProgressVisible and showActions touch.
        initProgress();
        initHeader();
        initViewReferences();
        initFollowUsBar();
        // Starts the first support-action load right away instead of waiting for the follow-us
        // fetch.
        onFollowUsLoaded();
        initVersionViews();
        initReferFriends();
        // Asynchronous. On success it calls onFollowUsLoaded again, which requests support actions
        // and rebuilds the list a second time.
        loadFollowUs();
    }

    /**
     * These getters throw if contactSupportConfigurations is null. Callers reach them through
     * ObjectUtils.resolveOrNull or resolveOrElse and handle a null or fallback result.
     */
    private List getLegalItems(){
        return this.contactSupportConfigurations.getLegalItems();
    }

    private String getHeader() {
        return this.contactSupportConfigurations.getHeader();
    }

    private ContactSupportItems getContactSupportItems(){
        return this.contactSupportConfigurations.getContactSupportItems();
    }

    private void initProgress() {
        progressLayout = findViewById(R.id.rlProgressLayout);
        // Read from the local rider configuration, so the header, contact entries and legal links
        // need no network call.
        this.contactSupportConfigurations = LocalRiderConfigurationRepositoryEntrypoint.get().getContactSupportConfigurations();
    }

    private void loadFollowUs(){
        ViaLinkSharingManager viaLinkSharingManager = new ViaLinkSharingManager();
        viaLinkSharingManager.fetchShareConfigurations(SupportCenterActivity.this, getWhoAmIOrNull(), false, new ShareConfigurationsListener() {
            @Override
            public void onSuccess(final GetShareConfigurationsResponse response) {
                List<SocialProfile> followUsOptions = response.getFollowUsOptions();
                // A null or empty list hides the bar. A non-empty list adds one SocialFollowButton
                // per profile that the mapper turns into an option.
                if (!ListUtils.isEmpty(followUsOptions)) {
                    followUsBar.setVisibility(View.VISIBLE);
                    for (SocialProfile socialProfile : followUsOptions) {
                        SocialFollowOption socialOption = SocialFollowOptionMapper.map(socialProfile);

                        // Profiles the mapper returns null for are skipped, so the bar can be
                        // visible with fewer buttons than profiles, or with none.
                        if (socialOption != null) {
                            SocialFollowButton view = new SocialFollowButton(getBaseContext());
                            view.bind(SupportCenterActivity.this, socialOption);
                            followUsBar.addView(view);
                        }
                    }
                } else {
                    followUsBar.setVisibility(View.GONE);
                }
                // The success path always re-runs the support-action load, even when no follow-us
                // options came back.
                onFollowUsLoaded();
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure the support actions are not requested again; the load started in
                // initViews stands.
                followUsBar.setVisibility(View.GONE);
                logger.warning("Couldn't fetch sharing configuration thrown", e);
            }
        });
    }

    private void onFollowUsLoaded() {
        // When additional options are turned off, the list still appears. It just has no server
        // actions, only contact entries and legal links.
        if (supportConfiguration.showAdditionalSupportOptions()) {
            loadSupportActions(false);
        } else {
            setProgressVisible(false);
            showNoActions();
        }
    }

    private void initHeader(){
        // A null or empty header leaves the layout's own text in the header view.
        String header = ObjectUtils.resolveOrNull(this::getHeader);
        if(!TextUtils.isEmpty(header)){
            CustomTextView headerText = findViewById(R.id.ivSupportHeader);
            headerText.setText(header);
        }
    }
    private void initFollowUsBar(){
        followUsBar = findViewById(R.id.llBottomBarFollowUs);
        followUsBar.setVisibility(View.GONE);
    }

    private void initVersionViews(){
        versionText = findViewById(R.id.about_version);
        versionText.setText(VersionText.getVersionLabel(this));
        serverUrlText = findViewById(R.id.tvServerUrl);
        // The server URL is filled in but kept hidden; nothing in this class makes it visible.
        serverUrlText.setText(keepScreenOnManager.getServerUrl());
        serverUrlText.setVisibility(View.GONE);
        copyrightText = findViewById(R.id.tvCopyright);
        copyrightText.setText(getResources().getString(R.string.about_copyright, Calendar.getInstance().get(Calendar.YEAR)));
    }

    private void initReferFriends() {
        // Both the toolbar and the icon may be missing from the layout. In that case the
        // refer-friends feature does nothing.
        if (toolbar != null) {
            referFriendsButton = toolbar.findViewById(R.id.ivGoToReferFriends);
            if (referFriendsButton != null) {
                referFriendsButton.setImageResource(FeatureFlags.referFriendsIcon.getIconRes());
                LocalRiderConfigurationRepository localRiderConfigurationRepository = getLocalRiderConfigurationRepository();
                boolean isFeatureEnabled = FeatureFlags.referFriendsFeature.isEnabled(localRiderConfigurationRepository);
                // isSocialButtonEnabled already includes isFeatureEnabled, so the icon shows only
                // when both the refer-friends and social-button flags are on.
                boolean isSocialButtonEnabled = isFeatureEnabled && FeatureFlags.socialButtonFeature.isEnabled(localRiderConfigurationRepository);
                if (isFeatureEnabled && isSocialButtonEnabled) {
                    referFriendsButton.setVisibility(View.VISIBLE);
                } else {
                    referFriendsButton.setVisibility(View.GONE);
                }

                // The listener is attached even when the icon is hidden. onClick still checks
                // connectivity before acting.
                referFriendsButton.setOnClickListener(this);
            }
        }
    }

    private void initViewReferences() {
        supportOptionsLayout = findViewById(R.id.llSupportOptions);
        supportItemsList = findViewById(R.id.rvSupportItemsList);
        mainScrollView = findViewById(R.id.svMain);
        contactSupportBottomSheet = findViewById(R.id.bottomContactSupportSheetContainer);
        // Hiding the sheet collapses it first and then removes it from the layout.
        contactSupportBottomSheet.setOnHideClickListener(this::hideBottomSheet);
        contactSupportBottomSheet.setOnContactSupportOptionClick(this);
    }

    private void hideBottomSheet(View view) {
        contactSupportBottomSheet.collapse();
        contactSupportBottomSheet.setVisibility(View.GONE);
    }

    @Override
    public void onSupportOptionChanged(@NonNull @NotNull int position) {
        // Position 0 never scrolls. Scrolling is posted so it runs after the pending layout pass.
        if (position > 0) {
            mainScrollView.post(()->this.scrollToItem(position));
        }
    }

    @Override
    public void onAccountInfoLoaded(@NonNull @NotNull SupportAccountInfo supportAccountInfo) {
        // A type outside CALL, EMAIL and CLIENT_SUPPORT triggers no action, but it is still logged
        // and the sheet still closes.
        if (supportAccountInfo.getType() == ContactSupportType.CALL) {
            callSupportPhone(this, supportAccountInfo.getPhone());
        }
        else if (supportAccountInfo.getType() == ContactSupportType.EMAIL) {
            sendEmailAsync(supportAccountInfo.getMail());
        }
        else if (supportAccountInfo.getType() == ContactSupportType.CLIENT_SUPPORT) {
            openClientSupportUrl(supportAccountInfo.getLabel());
        }
        // Only CALL is logged as "call". EMAIL, CLIENT_SUPPORT and any other type are logged as
        // "email".
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new ContactSupportActionClick(
                AccessFromScreenEnum.SupportCenter.getValue(),
                                                                supportAccountInfo.getType() == ContactSupportType.CALL
                ? "call" : "email",
                supportAccountInfo.getSubServiceName(),
                                                                supportAccountInfo.isDefault() ? "Yes" : "No"));

        // The sheet is closed on every selection, including one that came straight from
        // onSupportActionClick while the sheet was never shown.
        contactSupportBottomSheet.collapse();
        contactSupportBottomSheet.setVisibility(View.GONE);
    }

    @Override
    public void onAccountDetailsLoaded(@NonNull SupportAccountDetails supportAccountDetails) {
        String url = supportAccountDetails.getUrl();
        LegalLinkType linkType = supportAccountDetails.getType();
        // A missing rider id is logged as the text "null", because String.valueOf is applied to a
        // null Long.
        Long riderId = RepositoriesContainer.getInstance().getCredentialsRepository().getRiderId();
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new LegalLinkClick(
                AccessFromScreenEnum.SupportCenter.getValue(),
                supportAccountDetails.getId(),
                url,
                String.valueOf(riderId)));
        // A MAILTO link goes to the mail app. Every other type, including a null type, opens in
        // the in-app web view.
        if (linkType != null && linkType == LegalLinkType.MAILTO){
            openEmailApp(url);
        }
        else {
            String urlToLoad = supportAccountDetails.getUrl();
            String title = supportAccountDetails.getLabel();
            // With no label, the web page title falls back to the "contact us" string resource.
            if (title == null){
                title = getResources().getString(R.string.verify_phone_contact_us);
            }
            // A null URL opens nothing, but the click has already been logged above.
            if (urlToLoad != null){
                openWebPage(urlToLoad,title);
            }
        }
    }


    @Override
    public void onLoadFinished(boolean isLoading) {
        // Toggles only the progress overlay. Unlike setProgressVisible, it leaves the options
        // layout as it is.
        progressLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View view) {
        // The connectivity check runs before the view id is read. An offline tap on any view shows
        // the connection dialog and stops there.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showConnectionErrorDialog(this, null);
            return;
        }

        if (view.getId() == R.id.ivGoToReferFriends){
            openSpreadTheLove();
        }
    }

    @Override
    @Nullable
    protected Long getSupportRideId() {
        // A null ride id means support actions here are not tied to any ride.
        return null;
    }

    @Override
    protected void onActionExecuted(boolean showReason) {
        logger.debug("SupportCenter: onSupportActionExecuted. success == " + showReason);
        // A false flag leaves the current list untouched. A true flag refetches in refresh mode,
        // so the options stay visible under the overlay.
        if (showReason) {
            loadSupportActions(true);
        }
    }

    private void setProgressVisible(boolean visible) {
        // The progress layout and the options layout are always shown one at a time, never
        // together.
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        supportOptionsLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    // A refresh only toggles the progress overlay; the first load also hides the options
    private void setLoadingState(boolean isRefresh, boolean visible) {
        if (isRefresh) {
            onLoadFinished(visible);
        }
        else {
            setProgressVisible(visible);
        }
    }

    /**
     * Needs both connectivity and stored credentials. If connected but there are no credentials,
     * nothing happens and the loading state stays as it was.
     */
    private void loadSupportActions(final boolean isRefresh) {
        if (ConnectivityUtils.isConnected(this)) {
            Optional<WhoAmI> optionalWhoAmI = credentialsRepository.getCredentials();
            if (optionalWhoAmI.isPresent()) {
                setLoadingState(isRefresh, true);
                WhoAmI whoAmI = optionalWhoAmI.get();

                // The second argument is null. Both callbacks carry isRefresh, so results are
                // applied in the same mode the request was made in.
                fetchSupportActions(whoAmI, null,
                                    (response) -> onSupportActionsLoaded(isRefresh, response),
                                    (error) -> onSupportActionsError(isRefresh, error));
            }
        } else if (!isRefresh){
            DialogUtils.showConnectionError(this);
            showNoActions();
            setProgressVisible(false);
        }
    }

    private void onSupportActionsLoaded(boolean isRefresh, GetSupportActionsListResponse response) {
        logger.debug("SupportCenter: get support actions list response");
        // A null or empty result shows a list without actions only on a first load. On a refresh,
        // the list already shown stays.
        if (response.getActions() != null && !response.getActions().isEmpty()) {
            showActions(response.getActions());
        }
        else if (!isRefresh) {
            showNoActions();
        }
        setLoadingState(isRefresh, false);
    }

    private void onSupportActionsError(boolean isRefresh, APIError apiError) {
        logger.warning("SupportCenter: get support actions list error");
        // On a refresh, errors keep the current list and only clear the overlay.
        if (!isRefresh) {
            showNoActions();
        }
        setLoadingState(isRefresh, false);
    }

    private void showNoActions() {
        // Passing null still builds the contact and legal entries; only the server actions part is
        // empty.
        showActions(null);
    }

    /**
     * Acts only as the supplier for resolveOrElse in setupAdapter. The empty ArrayList given next
     * to it is the fallback value.
     */
    private static List<SupportAction> identityList(List<SupportAction> actionList) {
        return actionList;
    }

    /**
     * Builds up to three entries in a fixed order: call, email, then client support. If the
     * contact configuration resolves to null, the list is empty and the client-support entry is
     * skipped too.
     */
    private List<SupportAccountStatus> getContactSupportDetails() {
        ContactSupportItems contactSupport = ObjectUtils.resolveOrNull(this::getContactSupportItems );
        List<SupportAccountStatus> supportAccountDetails = new ArrayList<>();
        if(contactSupport != null){
            // Assumes getOptions() is non-null whenever the call details are present. Filtering
            // always starts again from the full configured options.
            if(contactSupport.getCallDetails() != null && !contactSupport.getCallDetails().getOptions().isEmpty()){
                boolean showDefault = contactSupport.getCallDetails().getShowDefault();
                List<SupportAccountInfo> callOptions = filterContactOptions(showDefault, contactSupport.getCallDetails().getOptions(), ContactSupportType.CALL);
                if(callOptions != null && !callOptions.isEmpty()){
                // Writes the filtered options and the type back onto the configuration's own
                // object, so every rebuild overwrites the result of the last one.
                SupportAccountStatus callDetails = contactSupport.getCallDetails();
                callDetails.setValidOptions(callOptions);
                callDetails.setType(ContactSupportType.CALL);
                supportAccountDetails.add(callDetails);
                }
            }
            if(contactSupport.getEmailDetails() != null && !contactSupport.getEmailDetails().getOptions().isEmpty()){
                boolean showDefault = contactSupport.getEmailDetails().getShowDefault();
                List<SupportAccountInfo> emailOptions = filterContactOptions(showDefault, contactSupport.getEmailDetails().getOptions(), ContactSupportType.EMAIL);
                if(emailOptions != null && !emailOptions.isEmpty()){
                SupportAccountStatus emailDetails = contactSupport.getEmailDetails();
                emailDetails.setValidOptions(emailOptions);
                emailDetails.setType(ContactSupportType.EMAIL);
                supportAccountDetails.add(emailDetails);
                }
            }

            // The client-support entry is added as the use case returns it, with no filtering
            // here.
            SupportAccountStatus clientSupportUrl = clientSupportUrlUseCase.getClientSupportDetails();
            if (clientSupportUrl != null) {
                supportAccountDetails.add(clientSupportUrl);
            }
        }
        return supportAccountDetails;
    }

    private List<LegalItem> getLegalLinks() {
        List<LegalItem> legalItems = new ArrayList<>();
        // Each kept item has its links replaced by the filtered list. Items with null links, or
        // with no valid links, are dropped.
        List<LegalItem> items = ObjectUtils.resolveOrNull(this::getLegalItems);
        if(items != null && !items.isEmpty()){
            for(LegalItem item : items){
                if(item.getLinks() != null){
                    List<SupportAccountDetails> legalLinks = filterValidLinks(item.getLinks());
                    if(legalLinks != null && !legalLinks.isEmpty()){
                        item.setLinks(legalLinks);
                        legalItems.add(item);
                    }
                }
            }
        }
        return legalItems;
    }

    private List<SupportAccountDetails> filterValidLinks(List<SupportAccountDetails> links) {
        List<SupportAccountDetails> validLinks = new ArrayList<>();
        for(SupportAccountDetails link : links){
            // A link counts only if both its label and its URL are non-empty.
            if (!TextUtils.isEmpty(link.getLabel()) && !TextUtils.isEmpty(link.getUrl())){
                validLinks.add(link);
            }
        }
        return validLinks;
    }

    /**
     * Sets the type on each option it keeps and returns a new list; the input list itself is not
     * changed. Types other than CALL and EMAIL never pass the first condition, so they always
     * produce an empty list.
     */
    private List<SupportAccountInfo> filterContactOptions(boolean showDefault, List<SupportAccountInfo> options, ContactSupportType contactType){
        List<SupportAccountInfo> filteredOptions = new ArrayList<>();
        for(SupportAccountInfo option : options){
            // The option needs a phone for CALL or a mail address for EMAIL. It must also name an
            // active sub-service, or be a default option whose sub-service name is empty. If
            // hasEmptySubService throws, for example on a null name, resolveOrElse's TRUE fallback
            // makes it count as empty.
            if ((
                    (contactType == ContactSupportType.CALL && !TextUtils.isEmpty(option.getPhone())) ||
                            (contactType == ContactSupportType.EMAIL&& !TextUtils.isEmpty(option.getMail())))
                    &&
                    (option.getSubServiceName() != null && hasActiveSubService(option.getSubServiceName()) ||
                            (ObjectUtils.resolveOrElse(()->hasEmptySubService(option), Boolean.TRUE) && option.isDefault()))) {
                option.setType(contactType);
                filteredOptions.add(option);
            }
        }
        // Defaults are removed only when more than one option passed and showDefault is false.
        // Example: default A with an empty sub-service and B on an active "pool" sub-service both
        // pass, so A is dropped and [B] is left. If only A had passed, it would stay.
        if (!filteredOptions.isEmpty() && filteredOptions.size() > 1 && !showDefault) {
            filteredOptions.removeIf(SupportCenterActivity::isDefaultOption);
        }
        return filteredOptions;
    }

    private static boolean isDefaultOption(SupportAccountInfo accountInfo) {
        return accountInfo.isDefault();
    }

    private static Boolean hasEmptySubService(SupportAccountInfo accountInfo) {
        // Throws on a null name. Its only caller wraps it in resolveOrElse.
        return accountInfo.getSubServiceName().isEmpty();
    }

    private boolean hasActiveSubService(String subServiceName) {
        // Reads the account data cached by AccountManager and does not fetch it.
        GetAccountResponse response = AccountManager.get().getData().getValue();

        List<AccountSubServiceEntity> subServices = response.getActiveSubServices();
        if (subServices != null && !subServices.isEmpty()) {
            for (AccountSubServiceEntity subService : subServices) {
                // The comparison ignores case, so a sub-service named "Pool" matches "pool".
                if (subService.getType().toLowerCase().equals(subServiceName.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The throws clause matches RxJava's Function.apply signature, which is what lets these
     * methods be used as method references in map.
     */
    private static SupportListItem createActionOption(SupportAction action) throws Exception {
        return new SupportItem(true, action);
    }

    private static SupportListItem createCallEmailOption(SupportAccountStatus option) throws Exception {
        return new SupportItem(option);
    }

    private static SupportListItem createLegalOption(LegalItem legalItem) throws Exception {
        return new SupportItem(legalItem);
    }

    private void setupAdapter(List<SupportAction> actionList) {
        // concat keeps the order: actions, then contact entries, then legal items. For example, 2
        // actions, call and email entries, and 1 legal item give 5 rows in that order. The sources
        // are in-memory iterables, so blockingGet returns right away on the calling thread.
        List<SupportListItem> options = Observable.concat(Observable.fromIterable(ObjectUtils.resolveOrElse(() -> identityList(actionList), new ArrayList<>()))
                .map(SupportCenterActivity::createActionOption),
                               Observable.fromIterable(getContactSupportDetails())
                       .map(SupportCenterActivity::createCallEmailOption),
                               Observable.fromIterable(getLegalLinks())
                       .map(SupportCenterActivity::createLegalOption))
                .toList()
                .blockingGet();

        // A new adapter and a new StickyLayoutManager are built on every call. The layout manager
        // takes the adapter so it can find sticky headers.
        SupportAdapters adapter = new SupportAdapters(options, this);
        StickyLayoutManager layoutManager = new StickyLayoutManager(this, adapter);
        supportItemsList.setLayoutManager(layoutManager);
        supportItemsList.setAdapter(adapter);
    }

    private void showActions(List<SupportAction> actionList) {
        setupAdapter(actionList);

        supportOptionsLayout.setVisibility(View.VISIBLE);
        supportItemsList.setVisibility(View.VISIBLE);
        // Clears the refresh overlay too, so a load or refresh is finished visually as soon as the
        // rows are set.
        onLoadFinished(false);
    }

    private void scrollToItem(int position) {
       // Position maps to child index position minus 1, so position 3 uses child 2. If that child
       // is not laid out, y is 0 and the view scrolls to the top.
       int y = supportItemsList.getChildAt(position-1) != null ? ((int) supportItemsList.getChildAt(position-1).getY()) :0;
       // Stopping any fling first keeps it from fighting the smooth scroll.
       mainScrollView.fling(0);
       mainScrollView.smoothScrollTo(0, y);
    }

    private void openWebPage(@NonNull final String urlToLoad, String title) {
        // The extras are added in an instance initializer of an anonymous Intent subclass.
        // startActivityWithSlide comes from a base class.
        Intent intent = new Intent(this, GenericWebViewActivity.class){
            {
                putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD",urlToLoad);
                putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE",title);
            }
        };
        startActivityWithSlide(intent);
    }

    private void onEmailAppResult(AtomicBoolean isSuccess) {
        // Only a missing email app shows the toast. The overlay is cleared either way.
        if (!isSuccess.get()) {
            Toast.makeText(SupportCenterActivity.this, getString(R.string.couldnt_start_email_app),
                           Toast.LENGTH_LONG).show();
        }

        onLoadFinished(false);
    }

    private void sendEmail(String email) {
        // AtomicBoolean works as a mutable holder that the finally lambda can capture, because a
        // plain local reassigned in catch would not be effectively final. It starts true, so only
        // ActivityNotFoundException marks a failure.
        AtomicBoolean isSuccess = new AtomicBoolean(true);
        try {
            // Sends with null credentials when none are stored.
            supportEmailSender.sendEmailWithLogs(
                    credentialsRepository.getCredentials().orElse(null),
                    email,
                    getLastRideId());
        }
        catch (ActivityNotFoundException e) {
            isSuccess.set(false);
        }
        finally {
            // The result is posted in finally, so the overlay is cleared even if another exception
            // leaves this background thread.
            runOnUiThread(() -> onEmailAppResult(isSuccess));
        }
    }

    public void sendEmailAsync(String email) {
        // The overlay goes up on the UI thread before sending starts off it, and sendEmail's
        // posted result takes it down.
        onLoadFinished(true);
        // A new raw thread is started for each send, with no cancellation and no link to the
        // activity's lifecycle.
        new Thread(() -> sendEmail(email)).start();
    }

    private void openEmailApp(@NonNull final String urlToLoad) {
        try {
            // Any failure, whether a bad URI or no app that handles ACTION_SENDTO, is logged and
            // shown in an error dialog rather than thrown.
            Uri emailUri = Uri.parse(urlToLoad);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(emailUri);
            startActivity(intent);
        }
        catch (Exception e) {
            logger.warning("Failed to open email: ", e);
            showErrorDialog(e, null);
        }
    }

    @Override
    public void onSupportActionClick(@NonNull SupportAccountStatus supportAccountStatus) {
        // Exactly one valid option acts at once. Zero or several open the bottom sheet. This
        // assumes getValidOptions() is non-null.
        if(supportAccountStatus.getValidOptions().size() == 1){
            onAccountInfoLoaded(supportAccountStatus.getValidOptions().get(0));
        }
        else{
            contactSupportBottomSheet.setSupportOptions(supportAccountStatus);
            contactSupportBottomSheet.setVisibility(View.VISIBLE);
        }
    }

    public void callSupportPhone(BaseRiderActivity baseRiderActivity, String phone) {
        // An empty phone number does nothing. 4 is the permission request code, and the callback
        // flag reports whether calling is allowed.
        if (!TextUtils.isEmpty(phone)) {
            new PermissionsHelper().requestPermission(baseRiderActivity, 4,
                                      (isCall) -> showCallDialog(phone, baseRiderActivity, isCall),
                                      PermissionsHelper.CALL);
        }
    }

    public void openClientSupportUrl(String url) {
        try {
            final Uri uri = Uri.parse(url);
            // Needs both a scheme and a host, so a bare path like help/faq is rejected. The
            // RuntimeException and any parse failure share one catch, which logs the URL and
            // stops.
            if (uri == null || uri.getScheme() == null || uri.getHost() == null) {
                throw new RuntimeException("invalid URL");
            }
        } catch (Exception e) {
            logger.error("client support is aborted: malformed URL: " + url);
            return;
        }

        try {
            // The page opens with an empty title. A missing handling activity shows the same toast
            // the email flow uses.
            openWebPage(url,"");
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.couldnt_start_email_app),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void showCallDialog(String phone, BaseRiderActivity baseRiderActivity, Boolean isCall) {
        // The positive button dials through callPhoneNumber. Cancel only logs a failed contact.
        DialogUtils.showNegativeDialog(this,
                                       getString(R.string.generic_call_dialog_text, phone),
                                       getString(R.string.call_driver_positive),
                                       (dialog, which) -> callPhoneNumber(phone, isCall, baseRiderActivity, dialog, which),
                                       getString(R.string.cancel), (dialog, which) -> onCallCancelled(phone, dialog,
                                                                                                      which),
                                       false);
    }
    private void callPhoneNumber(String phone, Boolean isCall, BaseRiderActivity baseRiderActivity, DialogInterface dialog, int which) {
        // The success event is logged before the intent starts, so it records the choice and not a
        // completed call.
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new ContactSupportLog("contact_support", "success", phone));

        // With permission granted, ACTION_CALL places the call directly. Without it, ACTION_DIAL
        // only opens the dialer with the number filled in.
        Intent callIntent =
                new Intent(isCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // The intent starts through the activity passed in. Every caller in this class passes
        // this.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseRiderActivity.startActivity(callIntent);
    }

    private void onCallCancelled(String phone, DialogInterface dialog, int which) {
        logger.debug("Generic call: negative click " + phone);
        // A cancelled dialog logs the same event as a success, with "fail" as its status.
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(new ContactSupportLog(
                "contact_support",
                "fail",
                phone));
    }
}
