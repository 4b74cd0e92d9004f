/*
 * Gives every rider state-machine view model shared access to the repositories singleton, the
 * application event bus, city and client details, and stored credentials. Credential lookups post
 * a "no_auth_credentials_action" UI action when nothing is stored, and the caller then gets null
 * or its callback is skipped. City changes go from fetchCity or changeCity, through updateCity in
 * the fetch case, to synchronizeCity. synchronizeCity blocks while CityConfigSynchronizer
 * refreshes the configurations and sends each result to a repository, the event bus or the
 * service-area flow before passing it to an optional listener. It also builds the confirm dialog
 * used for alert payloads.
 */
package via.rider.viewmodel

import android.app.Application
import android.content.DialogInterface
import kotlinx.coroutines.runBlocking
import via.rider.ViaRiderApplication
import via.rider.dialog.dialogs.ConfirmDialogFragment
import via.rider.frontend.RiderFrontendConsts
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.location.CityInfo
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.error.AuthError
import via.rider.frontend.request.GetCityRequest
import via.rider.frontend.response.GetCityResponse
import via.rider.frontend.response.GetRiderConfigurationResponse
import via.rider.frontend.response.GetShareConfigurationsResponse
import via.rider.frontend.response.FeatureTogglesResponse
import via.rider.frontend.response.GetAccountResponse
import via.rider.frontend.response.ServiceAreaResponse
import via.rider.eventbus.EventBus
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.module.ServiceAreaMapperModule
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.Supplier
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.util.CityConfigSynchronizer
import via.rider.util.GeoUtils
import via.rider.util.LocationProvider
import via.smvvm.StateViewModel
import via.smvvm.UiAction
import via.smvvm.payload.AlertDialogPayload
import via.statemachine.State
import via.statemachine.utils.ActionCallback
import via.statemachine.utils.ObjectUtils

/**
 * Contains all the stuff needed by all the view-models. Changing in here affects
 * all view-models so do so with caution.
 */
abstract class ViaRiderStateMachineViewModel<RelevantState : State<*>>(application: Application) :
    StateViewModel<RelevantState>(application) {

    /**
     * Set once in init and never reassigned in this class; every accessor below reads it.
     */
    private var repositoriesContainer: RepositoriesContainer

    init {
        repositoriesContainer = RepositoriesContainer.getInstance()
    }

    //Container that holds all the repositories
    fun getRepositoriesContainer(): RepositoriesContainer = repositoriesContainer

    /**
     * Fetched from the application on each call rather than held by the view model.
     */
    fun getBusProvider(): EventBus = ViaRiderApplication.getInstance().eventBus

    /**
     * Open so subclasses can supply a different city id; fetchCity reads it through this method
     * both when it builds the request and again when the response arrives.
     */
    open fun getCurrentCityId() = getRepositoriesContainer().cityRepository.getCityId()

    open fun getClientDetails(): ClientInfo = getRepositoriesContainer().clientUtil.createClientInfo()

    /**
     * Returns null when no credentials are stored, and posts the no-credentials UI action on every
     * such call so the UI can react.
     */
    fun getCredentialsOrPostNoAuth(): WhoAmI? = getRepositoriesContainer().credentialsRepository.getCredentials().let {
        if (!it.isPresent) {
            postUiAction(UiAction("no_auth_credentials_action"))
            return null
        }
        return it.get()
    }

    /**
     * Combines the location provider singleton with the stored city info;
     * GeoUtils.getCurrentOrCityLocation makes the choice between them.
     */
    fun getCurrentLocation(): ViaLatLng = GeoUtils.getCurrentOrCityLocation(LocationProvider.getInstance(),
        getRepositoriesContainer().cityRepository.getCityInfo())

    /**
     * Runs the callback synchronously with the stored credentials, or only posts the
     * no-credentials action when there are none; return@let leaves the let block, not the method.
     */
    @Deprecated("Use withCredentialsCallback instead")
    fun withCredentials(callback: ActionCallback<WhoAmI>) {
        getRepositoriesContainer().credentialsRepository.getCredentials().let {
            if (!it.isPresent) {
                postUiAction(UiAction("no_auth_credentials_action"))
                return@let
            }
            callback.call(it.get())
        }
    }

    /**
     * Same flow as withCredentials, but it takes a Kotlin function instead of an ActionCallback.
     */
    fun withCredentialsCallback(callback: (WhoAmI) -> Unit) {
        getRepositoriesContainer().credentialsRepository.getCredentials().let {
            if (!it.isPresent) {
                postUiAction(UiAction("no_auth_credentials_action"))
                return@let
            }
            callback(it.get())
        }
    }

    /**
     * An AuthError is sent out as an AuthErrorEvent and handling stops there, so it never reaches
     * the retry bookkeeping. Other errors reach the repository only once the error reports that
     * its retries are finished.
     */
    fun handleRiderConfigurationError(apiError: APIError) {
        logger.warning("getRiderConfiguration onErrorResponse: ${apiError.message}")
        if (apiError is AuthError) {
            dispatchEventWithPayload(AuthErrorEvent::class.java, apiError)
            return
        }
        if (apiError.isFinishedRetries) {
            getRepositoriesContainer().riderConfigurationRepository.onAllRetriesFailed()
        }
    }

    fun saveRiderConfiguration(response: GetRiderConfigurationResponse) {
        getRepositoriesContainer().riderConfigurationRepository.save(response)
    }

    /**
     * The success callback calls getCurrentCityId() again, so updateCity compares against the city
     * id current when the response arrives, not when the request was built. response.cityInfo is
     * asserted non-null. The listener runs only after updateCity, and so the blocking
     * synchronizeCity, has returned.
     */
    fun fetchCity(
        latLng: ViaLatLng?,
        listener: ResponseListener<GetCityResponse>?,
        errorListener: ErrorListener?,
        isAuthorizationFlow: Boolean
    ) {

        // Current city id and credentials are read when the request is built. If credentials are
        // missing, getCredentialsOrPostNoAuth also posts the no-credentials UI action.
        GetCityRequest(
            latLng,
            getCurrentCityId(),
            getClientDetails(),
            getCredentialsOrPostNoAuth(),
            RiderFrontendConsts.DEFAULT_TIMEOUT_IN_MILLIS,
            { response: GetCityResponse ->
                updateCity(getCurrentCityId(), response.cityInfo!!, isAuthorizationFlow, latLng)
                listener?.onResponse(response)
            },
            errorListener).send()

    }

    /**
     * Saves the new city info before synchronising, so anything that reads the city repository
     * during the refresh sees the new city. The menu flag comes from the rider configuration
     * stored at that moment.
     */
    fun updateCity(
        currentCityId: Long,
        newCityInfo: CityInfo,
        isAuthorizationFlow: Boolean,
        latLng: ViaLatLng?
    ) {
        getRepositoriesContainer().cityRepository.saveCityInfo(newCityInfo)
        val isMenuExists = getRepositoriesContainer().riderConfigurationRepository.isMenuExists
        synchronizeCity(currentCityId, newCityInfo.cityId, isAuthorizationFlow, isMenuExists, latLng)
    }

    /**
     * Blocks the calling thread until refreshCityConfigurations completes inside runBlocking.
     * Credentials and client details are read at call time, so missing credentials post the
     * no-credentials action here as well. Each callback handles its result locally first and then
     * forwards it to configurationsListener; with the default null listener only the local
     * handling happens.
     */
    fun synchronizeCity(
        currentCityId: Long,
        newCityId: Long,
        isAuthorizationFlow: Boolean,
        isMenuExists: Boolean,
        latLng: ViaLatLng?,
        configurationsListener: CityConfigSynchronizer.CityConfigListener? = null
    ) {
        runBlocking {
            CityConfigSynchronizer.refreshCityConfigurations(
                this@ViaRiderStateMachineViewModel.getCredentialsOrPostNoAuth(),
                this@ViaRiderStateMachineViewModel.getClientDetails(),
                currentCityId,
                newCityId,
                object : CityConfigSynchronizer.CityConfigListener {
                    // Local handling runs before the caller's listener, so the AuthErrorEvent is
                    // dispatched or retry exhaustion recorded first.
                    override fun onRiderConfigurationError(error: APIError) {
                        handleRiderConfigurationError(error)
                        configurationsListener?.onRiderConfigurationError(error)
                    }

                    override fun onShareConfigurations(response: GetShareConfigurationsResponse) {
                        getRepositoriesContainer().shareConfigurationRepository.save(response)
                        configurationsListener?.onShareConfigurations(response)
                    }

                    override fun onRiderConfiguration(response: GetRiderConfigurationResponse) {
                        saveRiderConfiguration(response)
                        configurationsListener?.onRiderConfiguration(response)
                    }

                    // Service area errors get no local handling; only the optional listener sees
                    // them.
                    override fun onServiceAreaError(error: APIError?) {
                        configurationsListener?.onServiceAreaError(error)
                    }

                    // The account response is posted on the application event bus for any
                    // subscribers.
                    override fun onAccount(response: GetAccountResponse) {
                        getBusProvider().post(response)
                        configurationsListener?.onAccount(response)
                    }

                    override fun onServiceAreas(response: ServiceAreaResponse) {
                        // Maps the response to the service-area model and emits it through
                        // tryEmit, which does not suspend inside the blocking call.
                        PolygonsUpdateDelegateModule.getInstance().serviceAreaModelFlow.tryEmit(
                                ServiceAreaMapperModule.getMapper()
                                        .invoke(response))
                        configurationsListener?.onServiceAreas(response)
                    }

                    override fun onFeatureToggles(response: FeatureTogglesResponse) {
                        getRepositoriesContainer().featureToggleRepository.save(response)
                        configurationsListener?.onFeatureToggles(response)
                    }
                }, isMenuExists, isAuthorizationFlow, latLng, null
            )
        }
    }


    /**
     * Moves the rider from [currentCityId] to [newCityId] and synchronises the city configuration
     * at [latLng]. No fare estimate request exists in this class, so [shouldFetchFareEstimate]
     * only reaches the log.
     */
    fun changeCity(
        newCityId: Long,
        currentCityId: Long,
        isAuthorizationFlow: Boolean,
        shouldFetchFareEstimate: Boolean,
        latLng: ViaLatLng
    ) {
        logger.debug("changeCity $currentCityId -> $newCityId, fetch fare estimate: $shouldFetchFareEstimate")
        // Unlike updateCity, nothing is saved to the city repository first; only the two ids and
        // the location are passed on.
        val isMenuExists = getRepositoriesContainer().riderConfigurationRepository.isMenuExists
        synchronizeCity(currentCityId, newCityId, isAuthorizationFlow, isMenuExists, latLng)
    }

    companion object {
        /**
         * One logger for the base class, used by the configuration error handler and changeCity.
         */
        private val logger = ViaLogger.getLogger(ViaRiderStateMachineViewModel::class.java)
    }

    /**
     * Resolves the title, message and both button texts of the payload against the application's
     * localized resources and wires both click listeners into a ConfirmDialogFragment, which is
     * returned as Any.
     */
    override fun createAlertDialog(alertDialogPayload: AlertDialogPayload,
                                   onPositiveClickListener: DialogInterface.OnClickListener,
                                   onNegativeClickListener: DialogInterface.OnClickListener): Any {
        val res = ViaRiderApplication.getInstance().localizedResources
        return ConfirmDialogFragment.builder()
                .setTitle(alertDialogPayload.getTitleByResource(res))
                .setMessage(alertDialogPayload.getMessageByResource(res))
                .setCancelable(alertDialogPayload.isCancelable)
                .setNegativeText(alertDialogPayload.getNegativeButtonTextByResource(res))
                .setPositiveText(alertDialogPayload.getPositiveButtonTextByResource(res))
                .setPositiveListener(onPositiveClickListener)
                .setNegativeListener(onNegativeClickListener)
                .build()
    }

    /**
     * Adds no behaviour of its own; it only delegates to the base implementation.
     */
    override fun handleAlertDialogPayload(relevantState: RelevantState) {
        super.handleAlertDialogPayload(relevantState)
    }

    /**
     * Executes the resolver and returns it's result, or the other object if the result is null.
     */
    protected fun <T> resolveOrDefault(resolver: Supplier<T>, other: T): T {
        // Wraps the Supplier in a lambda for ObjectUtils.resolveOrElse; the trailing elvis also
        // returns other if resolveOrElse itself yields null.
        return ObjectUtils.resolveOrElse({ resolver.get() }, other) ?: other
    }

}
