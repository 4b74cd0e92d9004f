/*
 * Holds one shared set of repository and manager objects that callers reach through getInstance()
 * and then a getter. init(Context) builds or looks up each object from the given context and
 * stores it in a field; until init has run, every getter that returns a field gives null. Four
 * getters bypass the fields and fetch from another provider on each call: credentials from
 * AppContainer, favorites for the current rider id, feature toggles from FeatureToggleEntryPoint
 * and rider configuration from LocalRiderConfigurationRepositoryEntrypoint. Nothing here releases
 * the objects or checks whether init was called.
 */
package via.rider.repository.repository;

import android.content.Context;
import android.content.res.Resources;

import via.rider.LocationTypeCache;
import via.rider.features.city.CityManagerImpl;
import via.rider.features.city.CityManagerProvider;
import via.rider.features.service_area.repo.manual_selection.ManualSelectionRepositoryProvider;
import via.rider.features.service_area.repo.manual_selection.ManualSelectionWhitelistsRepository;
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint;
import via.rider.infra.repository.PermissionsRepository;
import via.rider.managers.PlusOneTypeManager;
import via.rider.managers.SettingsManager;
import via.rider.AppContainer;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.AlphaModeRepository;
import via.rider.repository.AppInboxRepository;
import via.rider.repository.AppsFlyerEventsRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.EmailVerificationRepository;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.GetLineInfoResponseRepository;
import via.rider.repository.LastFeedbackRepository;
import via.rider.repository.LastProposalInfoRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.repository.MenuBadgeRepository;
import via.rider.repository.MultilegPolylineRepository;
import via.rider.repository.NewViaPassRepository;
import via.rider.repository.NotesRepository;
import via.rider.repository.PrescheduleRepository;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.repository.ProposalsRepository;
import via.rider.repository.RecentExpenseCodeRepository;
import via.rider.repository.RideCounterRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideFeedbackSQLRepository;
import via.rider.repository.RideInfoRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.RideScheduleRepository;
import via.rider.repository.ShareConfigurationRepository;
import via.rider.repository.TravelReasonRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.repository.ZoomTrackingRepository;
import via.rider.util.ClientInfoProvider;

@Deprecated
public class RepositoriesContainer {
    /**
     * The shared instance; it stays null until the first getInstance call and is never replaced
     * afterward.
     */
    private static RepositoriesContainer mInstance;
    /**
     * Fields in this block are assigned nowhere but init, and each getter returns its field as
     * stored, so a caller that kept a result from before a second init still holds the older
     * object.
     */
    private ABTestingRepository mABTestingRepository;
    private LocationTypeCache mAddressFinderAnalyticsData;
    private AddressHistoryRepository mAddressHistoryRepository;
    private AlphaModeRepository mAlphaModeRepository;
    private AppInboxRepository mAppInboxRepository;
    private AppsFlyerEventsRepository mAppsFlyerEventsRepository;
    private CityManagerImpl mCityRepository;
    private ClientInfoProvider mClientUtil;
    private PlusOneTypeManager mConcessionPlusOneResponseManager;
    private CredentialsRepository mCredentialsRepository;
    private EmailVerificationRepository mEmailVerificationRepository;
    private GetLineInfoResponseRepository mGetLineInfoResponseRepository;
    private LastFeedbackRepository mLastFeedbackRepository;
    private LastProposalInfoRepository mLastProposalInfoRepository;
    private LocalFeatureToggleRepository mLocalFeatureToggleRepository;
    private LocalRiderConfigurationRepository mLocalRiderConfigurationRepository;
    private LoginEmailRepository mLoginEmailRepository;
    private MainActionsRepository mMainActionsRepository;
    private ManualSelectionWhitelistsRepository mManualSelectionOptionsRepository;
    private MenuBadgeRepository mMenuBadgeRepository;
    private MultilegPolylineRepository mMultilegPolylineRepository;
    private NewViaPassRepository mNewViaPassRepository;
    private NotesRepository mNotesRepository;
    private PermissionsRepository mPermissionsRepository;
    private PrescheduleRepository mPrescheduleRepository;
    private PreschedulingTimeslotsRepository mPreschedulingTimeslotsRepository;
    private ProposalsRepository mProposalsRepository;
    private RecentExpenseCodeRepository mRecentExpenseCodeRepository;
    private Resources mResources;
    private RideCounterRepository mRideCounterRepository;
    private RideDetailsRepository mRideDetailsRepository;
    private RideFeedbackSQLRepository mRideFeedbackSQLRepository;
    private RideInfoRepository mRideInfoRepository;
    private RideRepository mRideRepository;
    private RideScheduleRepository mRideScheduleRepository;
    private SettingsManager mSettingsManager;
    private ShareConfigurationRepository mShareConfigurationRepository;
    private TravelReasonRepository mTravelReasonRepository;
    private UserHelpInfoRepository mUserHelpInfoRepository;
    private UserInfoRepository mUserInfoRepository;
    private UserPhotoRepository mUserPhotoRepository;
    private ZoomTrackingRepository mZoomTrackingRepository;

    /**
     * Private, so getInstance is the only way to obtain an instance; it leaves every field null
     * until init runs.
     */
    private RepositoriesContainer() {
    }

    /**
     * The first call creates the instance and every later call returns that same one; creating it
     * does not run init, which callers must invoke separately before using the field-backed
     * getters.
     */
    public static RepositoriesContainer getInstance() {
        if (mInstance == null) {
            mInstance = new RepositoriesContainer();
        }
        return mInstance;
    }

    public ABTestingRepository getABTestingRepository() {
        return this.mABTestingRepository;
    }

    public LocationTypeCache getAddressFinderAnalyticsData() {
        return this.mAddressFinderAnalyticsData;
    }

    public AddressHistoryRepository getAddressHistoryRepository() {
        return this.mAddressHistoryRepository;
    }

    public AlphaModeRepository getAlphaModeRepository() {
        return this.mAlphaModeRepository;
    }

    public AppInboxRepository getAppInboxRepository() {
        return this.mAppInboxRepository;
    }

    public AppsFlyerEventsRepository getAppsFlyerEventsRepository() {
        return this.mAppsFlyerEventsRepository;
    }

    /**
     * Returns the CityManagerImpl stored by init, which came from CityManagerProvider through a
     * cast.
     */
    public CityManagerImpl getCityRepository() {
        return this.mCityRepository;
    }

    public ClientInfoProvider getClientUtil() {
        return this.mClientUtil;
    }

    public PlusOneTypeManager getConcessionPlusOneResponseManager() {
        return this.mConcessionPlusOneResponseManager;
    }

    /**
     * Ignores the local credentials field and asks AppContainer on every call, so the result
     * depends on AppContainer's state rather than on whether init has run.
     */
    public CredentialsRepository getCredentialsRepository() {
        return AppContainer.getInstance().getCredentialsRepository();
    }

    public EmailVerificationRepository getEmailVerificationRepository() {
        return this.mEmailVerificationRepository;
    }

    /**
     * Reads the rider id through getCredentialsRepository on every call instead of caching it
     * here, then asks FavoritesAddressRepository for the instance matching that id.
     */
    public FavoritesAddressRepository getFavoritesAddressRepository() {
        return FavoritesAddressRepository.getInstance(getCredentialsRepository().getRiderId());
    }

    /**
     * Fetched from FeatureToggleEntryPoint on each call rather than from the feature toggle field.
     */
    public LocalFeatureToggleRepository getFeatureToggleRepository() {
        return FeatureToggleEntryPoint.get().getLocalFeatureToggleRepository();
    }

    public GetLineInfoResponseRepository getGetLineInfoResponseRepository() {
        return this.mGetLineInfoResponseRepository;
    }

    public LastFeedbackRepository getLastFeedbackRepository() {
        return this.mLastFeedbackRepository;
    }

    public LastProposalInfoRepository getLastProposalInfoRepository() {
        return this.mLastProposalInfoRepository;
    }

    public LoginEmailRepository getLoginEmailRepository() {
        return this.mLoginEmailRepository;
    }

    public MainActionsRepository getMainActionsRepository() {
        return this.mMainActionsRepository;
    }

    public ManualSelectionWhitelistsRepository getManualSelectionOptionsRepository() {
        return this.mManualSelectionOptionsRepository;
    }

    public MenuBadgeRepository getMenuBadgeRepository() {
        return this.mMenuBadgeRepository;
    }

    /**
     * Despite the getter's name, this returns the MultilegPolylineRepository that init builds from
     * the context.
     */
    public MultilegPolylineRepository getMultilegProposalResponseRepository() {
        return this.mMultilegPolylineRepository;
    }

    public NewViaPassRepository getNewViaPassRepository() {
        return this.mNewViaPassRepository;
    }

    public NotesRepository getNotesRepository() {
        return this.mNotesRepository;
    }

    public PermissionsRepository getPermissionsRepository() {
        return this.mPermissionsRepository;
    }

    public PrescheduleRepository getPrescheduleRepository() {
        return this.mPrescheduleRepository;
    }

    public PreschedulingTimeslotsRepository getPreschedulingTimeslotsRepository() {
        return this.mPreschedulingTimeslotsRepository;
    }

    public ProposalsRepository getProposalsRepository() {
        return this.mProposalsRepository;
    }

    public RecentExpenseCodeRepository getRecentExpenseCodeRepository() {
        return this.mRecentExpenseCodeRepository;
    }

    /**
     * Returns the Resources taken from the context passed to init, not from any later context.
     */
    public Resources getResources() {
        return this.mResources;
    }

    public RideCounterRepository getRideCounterRepository() {
        return this.mRideCounterRepository;
    }

    public RideDetailsRepository getRideDetailsRepository() {
        return this.mRideDetailsRepository;
    }

    /**
     * Returns the SQL-backed feedback repository that init builds from the context.
     */
    public RideFeedbackSQLRepository getRideFeedbackRepository() {
        return this.mRideFeedbackSQLRepository;
    }

    public RideInfoRepository getRideInfoRepository() {
        return this.mRideInfoRepository;
    }

    public RideRepository getRideRepository() {
        return this.mRideRepository;
    }

    public RideScheduleRepository getRideScheduleRepository() {
        return this.mRideScheduleRepository;
    }

    /**
     * Fetched from LocalRiderConfigurationRepositoryEntrypoint on each call rather than from the
     * configuration field.
     */
    public LocalRiderConfigurationRepository getRiderConfigurationRepository() {
        return LocalRiderConfigurationRepositoryEntrypoint.get();
    }

    public SettingsManager getSettingsManager() {
        return this.mSettingsManager;
    }

    public ShareConfigurationRepository getShareConfigurationRepository() {
        return this.mShareConfigurationRepository;
    }

    public TravelReasonRepository getTravelReasonRepository() {
        return this.mTravelReasonRepository;
    }

    public UserHelpInfoRepository getUserHelpInfoRepository() {
        return this.mUserHelpInfoRepository;
    }

    public UserInfoRepository getUserInfoRepository() {
        return this.mUserInfoRepository;
    }

    public UserPhotoRepository getUserPhotoRepository() {
        return this.mUserPhotoRepository;
    }

    public ZoomTrackingRepository getZoomTrackingRepository() {
        return this.mZoomTrackingRepository;
    }

    /**
     * Must run before any field-backed getter is used. Objects built with new are replaced by
     * fresh ones on every call, while those from getInstance or a provider come from their own
     * factory; for example, calling init twice yields a new RideRepository but whatever
     * TravelReasonRepository.getInstance returns.
     */
    public void init(Context context) {
        // The cast throws ClassCastException if the provider returns a different implementation;
        // because this is the first assignment, a failure here on the first call leaves every
        // field null.
        this.mCityRepository = (CityManagerImpl) CityManagerProvider.get();
        this.mClientUtil = new ClientInfoProvider(context);
        // Assignments run in order, so if a constructor throws partway through, every field after
        // it keeps its previous value, which is null on a first call.
        this.mABTestingRepository = new ABTestingRepository(context);
        this.mLastProposalInfoRepository = new LastProposalInfoRepository(context);
        this.mZoomTrackingRepository = new ZoomTrackingRepository(context);
        this.mTravelReasonRepository = TravelReasonRepository.getInstance(context);
        this.mShareConfigurationRepository = new ShareConfigurationRepository(context);
        this.mRideRepository = new RideRepository(context);
        this.mRideDetailsRepository = new RideDetailsRepository(context);
        this.mRideCounterRepository = new RideCounterRepository(context);
        this.mRecentExpenseCodeRepository = new RecentExpenseCodeRepository(context);
        this.mPermissionsRepository = new PermissionsRepository(context);
        this.mNewViaPassRepository = new NewViaPassRepository(context);
        this.mMainActionsRepository = MainActionsRepository.getInstance(context);
        this.mLoginEmailRepository = new LoginEmailRepository(context);
        this.mLastFeedbackRepository = new LastFeedbackRepository(context);
        this.mEmailVerificationRepository = new EmailVerificationRepository(context);
        this.mAppsFlyerEventsRepository = new AppsFlyerEventsRepository(context);
        this.mAppInboxRepository = new AppInboxRepository(context);
        this.mAlphaModeRepository = new AlphaModeRepository(context);
        this.mUserPhotoRepository = new UserPhotoRepository(context);
        this.mUserInfoRepository = new UserInfoRepository(context);
        this.mUserHelpInfoRepository = new UserHelpInfoRepository(context);
        this.mRideFeedbackSQLRepository = new RideFeedbackSQLRepository(context);
        this.mAddressHistoryRepository = new AddressHistoryRepository(context);
        this.mProposalsRepository = new ProposalsRepository(context);
        // These three are obtained without the context, unlike the repositories around them.
        this.mPrescheduleRepository = new PrescheduleRepository();
        this.mRideScheduleRepository = RideScheduleRepository.getInstance();
        this.mPreschedulingTimeslotsRepository = PreschedulingTimeslotsRepository.getInstance();
        this.mNotesRepository = NotesRepository.getInstance(context);
        // Exposed through getConcessionPlusOneResponseManager under a name that differs from its
        // type.
        this.mConcessionPlusOneResponseManager = PlusOneTypeManager.getInstance(context);
        this.mSettingsManager = SettingsManager.getInstance(context);
        // Captured once here; getResources keeps returning this object until init runs again.
        this.mResources = context.getResources();
        // Obtained without the context and exposed through getAddressFinderAnalyticsData.
        this.mAddressFinderAnalyticsData = LocationTypeCache.getInstance();
        this.mMenuBadgeRepository = MenuBadgeRepository.getInstance(context);
        this.mRideInfoRepository = new RideInfoRepository(context);
        this.mGetLineInfoResponseRepository = new GetLineInfoResponseRepository(context);
        this.mMultilegPolylineRepository = new MultilegPolylineRepository(context);
        // Taken from ManualSelectionRepositoryProvider and exposed through
        // getManualSelectionOptionsRepository.
        this.mManualSelectionOptionsRepository = ManualSelectionRepositoryProvider.provideManualSelectionRepository(context);
    }
}
