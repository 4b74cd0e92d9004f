/*
 * Lets a rider add an existing ticket by scanning its QR code with the camera, or opens a
 * web-based ticket screen for manual entry or for viewing the rider's tickets. A scanned code goes
 * to TicketsViewModel.addExistingTicket, and the LiveData result drives the progress overlay, the
 * announcement and error dialogs, and analytics; dialog buttons either resume scanning or open the
 * rider's tickets. Both web screens are reached through requestRemoteTickets, which fetches a URL
 * and starts RemoteTicketsActivity with request code 27; an OK result from it closes this screen.
 * Camera access is checked on every resume, switching between the scanner and the change-settings
 * view.
 */
package via.rider.activities.tickets

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import ridewithvia.RMVOnDemand.R
import via.rider.activities.ToolbarBaseActivity
import via.rider.activities.ViaRiderActivity
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.analytics.logs.tickets.MyTicketsClickAnalyticsEvent
import via.rider.analytics.logs.tickets.TicketAddResultEvent
import via.rider.analytics.logs.tickets.TicketAddScreenActionClick
import via.rider.analytics.logs.tickets.TicketAddScreenImpression
import via.rider.components.CustomButton
import via.rider.components.CustomTextView
import via.rider.features.payment_methods.model.PaymentMethodsContainer
import via.rider.frontend.entity.rider.tickets.TicketDetails
import via.rider.frontend.request.WebVerificationRequest
import via.rider.frontend.response.WebVerificationResponse
import via.rider.frontend.response.tickets.AddExistingTicketResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.LocaleUtils
import via.rider.model.viewModel.tickets.TicketsViewModel
import via.rider.repository.repository.RepositoriesContainer
import via.rider.util.DialogUtils
import via.rider.util.PermissionsHelper
import via.statemachine.utils.ActionCallback

class AddTicketActivity : ToolbarBaseActivity() {
    /**
     * Read once when the activity object is constructed, and used only as the rider id in the
     * MyTickets click analytics event.
     */
    private val riderId = RepositoriesContainer.getInstance().getCredentialsRepository().getRiderId()

    /**
     * Null until initViewModels runs; while it is null, the QR listener skips submission.
     */
    private var ticketsViewModel: TicketsViewModel? = null

    /**
     * Built in initResultObserver, which must run before initViewModels, because the observer is
     * registered only when this field is already set.
     */
    private var resultObserver: Observer<Resource<AddExistingTicketResponse>>? = null

    /**
     * Read from the extra that createIntent stores, and passed on unchanged to
     * RemoteTicketsActivity.
     */
    private var paymentMethodsContainer: PaymentMethodsContainer? = null

    private var progressView: View? = null
    private var qrScanView: via.rider.components.QrBasicScanView? = null
    private var qrChangeSettingsView: via.rider.components.QrChangeSettingsView? = null
    /**
     * Holds the pending camera permission callback; it learns the outcome only because
     * onRequestPermissionsResult forwards the results to it.
     */
    private var permissionHelper: PermissionsHelper = PermissionsHelper()

    override fun getNavigationIconRes(): Int {
        return R.drawable.ic_back_arrow
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.scan_ticket_activity
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleText(): String {
        return "via.rider.repository.SCAN_TICKET_TOOLBAR_TITLE"
    }

    /**
     * @param resultCode The integer result code returned by the child activity
     * through its setResult().
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 27 is the request code used when opening the remote tickets screen
        if (requestCode == 27 &&
            resultCode == RESULT_OK) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LOGGER.debug("onCreate()")
        paymentMethodsContainer =
            getIntent().getSerializableExtra("via.rider.activities.MapActivity.EXTRA_PAYMENT_METHODS_FOR_BRAINTREE") as PaymentMethodsContainer?

        trackScreenImpression()
        // The observer is created before the view model is obtained so that initViewModels can
        // register it. Views are bound before showPermissionDeniedView so that its null-safe calls
        // reach real views. The scanner stays hidden until the permission check in onResume shows
        // it.
        initResultObserver()
        initViewModels()
        initViews()
        showPermissionDeniedView()
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This forwarding is what completes the callback that updateScanViews passes to
        // permissionHelper.requestPermissions.
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        // Runs before super.onResume on every resume, so coming back from the system settings
        // re-checks the camera permission.
        updateScanViews()
        super.onResume()
    }

    private fun initViewModels() {
        ticketsViewModel = ViewModelProvider(this).get<TicketsViewModel>(
            TicketsViewModel::class.java
        )

        // Registration is skipped if initResultObserver has not run yet.
        if (resultObserver != null && ticketsViewModel != null) {
            ticketsViewModel!!.addExistingTicketLiveData
                ?.observe(this, resultObserver!!)
        }
    }

    private fun initViews() {
        findViewById<CustomTextView>(R.id.tvEnterManually).setOnClickListener { v: View? ->
            onEnterManuallyClick(
                v
            )
        }
        progressView = findViewById<View>(R.id.progress_layout)
        // Hide the toolbar button from accessibility services
        val ibl = findViewById<CustomButton>(R.id.toolbar_button)
        ibl.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        bindScanViews()
    }

    private fun onEnterManuallyClick(v: View?) {
        trackScanAction("enter_details_manually")
        // Manual entry uses the ADD_TICKET stage with activated set to false. Scanning is paused
        // so that no code is submitted while the web screen loads; the request's error callback
        // resets the scan.
        requestRemoteTickets(RemoteTicketsStage.ADD_TICKET, false)
        qrScanView?.setScanActive(false)
    }

    private fun bindScanViews() {
        qrScanView = findViewById<via.rider.components.QrBasicScanView>(R.id.qrScanView)
        qrScanView?.setQrScanResultListener(createQrCodeListener())
        qrChangeSettingsView =
            findViewById<via.rider.components.QrChangeSettingsView>(R.id.qrChangeSettingsView)
        qrChangeSettingsView?.setQrChangeSettingsListener(createChangeSettingsListener())
    }

    private fun createQrCodeListener(): via.rider.components.QrCodeAnalyzer.QrScanListener {
        return object :
            via.rider.components.QrCodeAnalyzer.QrScanListener {
            override fun onQrScanned(qrCode: String) {
                // An empty string is ignored and leaves the scanner running.
                if (qrCode.length > 0) {
                    val qrView = qrScanView
                    // The detected frame is shown and scanning pauses before the request; resetScan
                    // on error or on a finished non-validated result clears it and scans again.
                    qrView?.setDetectedFrame(true)
                    qrView?.setScanActive(false)
                    try {
                        val viewModel = ticketsViewModel
                        if (viewModel != null) {
                            val client = getClientInfo()
                            val cityId = getCityId()
                            val whoAmI = getWhoAmIOrNull()
                            // The scanned text is sent as a one-element ticket list; the outcome
                            // arrives through resultObserver, not here.
                            viewModel.addExistingTicket(whoAmI, cityId, client, createQrTicketList(qrCode))
                        }
                    } catch (e: Exception) {
                        // Failures while submitting a scanned code are ignored
                    }
                }
            }
        }
    }

    /**
     * A scan of ABC gives a single TicketDetails built from qr_scan and ABC.
     */
    private fun createQrTicketList(qrCode: String): List<TicketDetails> {
        return listOf<TicketDetails>(
            TicketDetails(
                "qr_scan",
                qrCode
            )
        )
    }

    private fun createChangeSettingsListener(): via.rider.components.QrChangeSettingsView.QrChangeSettingsListener {
        return object : via.rider.components.QrChangeSettingsView.QrChangeSettingsListener {
            /**
             * Only records the click; no navigation happens here.
             */
            override fun onChangeSettingsClicked() {
                trackScanAction("change_permissions")
            }
        }
    }

    private fun initResultObserver() {
        // The Resource is destructured into status, data and error. LOADING shows the overlay.
        // ERROR hides the overlay, shows an error dialog whose button restarts scanning, and logs
        // a scan failure. SUCCESS with data logs the add result and then chooses a dialog or an
        // immediate rescan.
        resultObserver =
            Observer<Resource<AddExistingTicketResponse>> { addTicketResult: Resource<AddExistingTicketResponse> ->
                val (status, data, error) = addTicketResult
                if (null != status) {
                    when (status) {
                        Status.LOADING -> setProgressVisible(true)
                        Status.ERROR -> {
                            setProgressVisible(false)
                            showErrorDialog(error, createBackClickListener())
                            trackScanFailure()
                        }

                        Status.SUCCESS -> if (null != data) {
                            trackAddResult(data)
                            val announcement = data.announcement
                            // An announcement is shown only when both its title and its body are
                            // non-empty; otherwise the overlay is hidden and scanning restarts at
                            // once.
                            if (null != announcement &&
                                !announcement.body.isNullOrEmpty() &&
                                !announcement.title.isNullOrEmpty()
                            ) {
                                // For a validated ticket, the dialog button opens the rider's
                                // tickets and the overlay is left showing; requestRemoteTickets
                                // hides it when its request completes. Any other status gets a
                                // dialog whose button only restarts scanning.
                                if ("validated" == data.validationStatus) {
                                    showAnnouncement(data, createRetryClickListener(data))
                                } else {
                                    showAnnouncement(data, createBackClickListener())
                                    setProgressVisible(false)
                                }
                            } else {
                                setProgressVisible(false)
                                qrScanView?.resetScan()
                            }
                        }

                        else -> {}
                    }
                }
            }
    }

    /**
     * Expects the announcement to have at least one button; the first button's label becomes the
     * positive button text, and an empty buttons collection would make the index 0 lookup throw.
     */
    private fun showAnnouncement(
        data: AddExistingTicketResponse,
        onClickPositive: DialogInterface.OnClickListener?
    ) {
        val announcement = data.announcement
        if (announcement != null) {
            DialogUtils.showTitledDialogWithListener(
                this,
                announcement.title,
                announcement.body,
                announcement.buttons[0]
                    .label,
                onClickPositive
            )
        }
    }

    /**
     * Used after errors and non-validated results: pressing the dialog button clears the detected
     * frame and scans again.
     */
    private fun createBackClickListener(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> qrScanView?.resetScan() }
    }

    /**
     * Captures the response so that the tickets screen can be opened with its activated flag.
     */
    private fun createRetryClickListener(data: AddExistingTicketResponse): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
            openRiderTickets(
                data
            )
        }
    }

    private fun openRiderTickets(data: AddExistingTicketResponse) {
        // Missing ticket details or a null activated flag count as not activated.
        val activated = data.ticketsDetails?.activated ?: false
        LOGGER.debug("Status.SUCCESS activated: " + activated)
        val event = MyTicketsClickAnalyticsEvent(
            AccessFromScreenEnum.ScanTicket,
            riderId
        )
        AnalyticsTracker.fromContext(this)
            .trackAnalyticsLog(event)

        // Takes the same request path as manual entry, but with the RIDER_TICKETS stage and the
        // response's activated flag.
        requestRemoteTickets(RemoteTicketsStage.RIDER_TICKETS, activated)
    }

    /**
     * The source extra may be null when the caller passed none.
     */
    private fun trackScanAction(scanAction: String) {
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(
            TicketAddScreenActionClick(
                getIntent().getStringExtra("AddTicketSourceExtra"),
                scanAction
            )
        )
    }

    /**
     * Fills the fields in the same order as trackAddResult: validation status and ticket id are
     * the literal text null and activated is No, since a failed request has no response to read
     * them from.
     */
    private fun trackScanFailure() {
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(
            TicketAddResultEvent(
                getIntent().getStringExtra("AddTicketSourceExtra"),
                "scan",
                "null",
                "No",
                "null"
            )
        )
    }

    /**
     * Records whether camera permission was already held when the screen opened, before any
     * request is made.
     */
    private fun trackScreenImpression() {
        var cameraPermission: String? = "No"
        if (PermissionsHelper.hasPermissions(this, *PermissionsHelper.CAMERA_PERMISSIONS)) {
            cameraPermission = "Yes"
        }
        AnalyticsTracker.fromContext(this).trackAnalyticsLog(
            TicketAddScreenImpression(
                getIntent().getStringExtra("AddTicketSourceExtra"),
                cameraPermission
            )
        )
    }

    private fun trackAddResult(data: AddExistingTicketResponse?) {
        if (data != null) {
            val activated = getActivatedText(data)
            val ticketId = getTicketId(data)
            AnalyticsTracker.fromContext(this).trackAnalyticsLog(
                TicketAddResultEvent(
                    getIntent().getStringExtra("AddTicketSourceExtra"),
                    "scan",
                    data.validationStatus,
                    activated,
                    ticketId
                )
            )
        }
    }

    private fun getActivatedText(data: AddExistingTicketResponse): String {
        // Only an explicit true gives Yes; null details or a null flag give No.
        return if (data.ticketsDetails?.activated == true) "Yes" else "No"
    }

    private fun getTicketId(data: AddExistingTicketResponse): String? {
        // Returns the text null when details are missing, but can still return a real null when
        // details exist without an id.
        return if (data.ticketsDetails == null) "null" else data.ticketsDetails?.id
    }

    /**
     * The default state, set in onCreate and whenever the camera cannot be used: the settings
     * prompt shows, and the scanner is disabled and hidden.
     */
    private fun showPermissionDeniedView() {
        qrChangeSettingsView?.setVisibility(View.VISIBLE)
        qrScanView?.setCameraEnabled(false)
        qrScanView?.setVisibility(View.GONE)
    }

    private fun setProgressVisible(toShowProgressView: Boolean) {
        progressView?.setVisibility(if (toShowProgressView) View.VISIBLE else View.GONE)
    }

    private fun showCameraScanner() {
        val qrView = qrScanView
        if (qrView != null) {
            // resetScan runs before the camera is enabled, so any earlier detection frame is
            // cleared first.
            qrView.resetScan()
            qrView.setCameraEnabled(true)
            qrView.setVisibility(View.VISIBLE)
        }
        qrChangeSettingsView?.setVisibility(View.GONE)
    }

    /**
     * Shows the overlay, then asks the backend for a web URL for the given stage, using client
     * info, city id and the current locale. On error it logs, shows an error dialog without a
     * listener and resumes scanning. On a response with a non-empty URL, it starts
     * RemoteTicketsActivity for result with request code 27, which onActivityResult uses to finish
     * this screen on RESULT_OK. An empty URL shows a generic server error alert instead. In both
     * response cases the overlay is then hidden.
     */
    private fun requestRemoteTickets(stage: RemoteTicketsStage, isActivated: Boolean) {
        setProgressVisible(true)
        WebVerificationRequest(
            getClientInfo(),
            getCityId(),
            stage.stage,
            LocaleUtils.getLocale(this),
            null,
            { error: APIError ->
                setProgressVisible(false)
                LOGGER.warning("on startRemoteTicketsActivity WebVerificationDetailsRequest.onError" + error)
                showErrorDialog(error, null)
                setProgressVisible(false)
                qrScanView?.resetScan()
            },
            { response: WebVerificationResponse? ->
                if (null != response) {
                    val url = response.url
                    if (url.length > 0) {
                        startActivityForResultSlide(
                            RemoteTicketsActivity.createIntent(
                                this,
                                RemoteTicketsActivity.RemoteTicketsActivityIntentData(
                                    response.title,
                                    response.url,
                                    response.javaScriptAllowedDomains,
                                    accessFromScreen,
                                    paymentMethodsContainer,
                                    null,
                                    null,
                                    null,
                                    isActivated,
                                    stage,
                                    false,
                                    null,
                                    null,
                                    null
                                )
                            ),
                            27
                        )
                    } else {
                        DialogUtils.showAlert(this, getString(via.rider.infra.R.string.error_server))
                    }
                    setProgressVisible(false)
                }
            }
        ).send()
    }

    /**
     * Returns SideMenu when the source extra contains SideMenu's value as a substring, and
     * ScanTicket otherwise. The extra must be present, because the non-null assertion throws
     * NullPointerException when it is missing.
     */
    private val accessFromScreen: AccessFromScreenEnum
        get() {
            val source = getIntent().getStringExtra("AddTicketSourceExtra")
            val sideMenu = AccessFromScreenEnum.SideMenu
            return if (source!!.contains(sideMenu.value)) sideMenu else AccessFromScreenEnum.ScanTicket
        }

    /**
     * If the camera permission is permanently denied, or a rationale should be shown, the
     * change-settings view stays and nothing is requested. Otherwise permission is requested. A
     * grant shows the scanner. A refusal switches to the settings view only once the denial has
     * become permanent; otherwise the current view is left as it is.
     */
    private fun updateScanViews() {
        if (permissionHelper.isPermissionDeniedPermanently(Manifest.permission.CAMERA)) {
            LOGGER.debug("updateScanViews allPermissionDeniedPermanently")
            showPermissionDeniedView()
        } else {
            LOGGER.debug("updateScanViews requestPermissionsAndValidateResult")
            if (PermissionsHelper.shouldShowRationale(this,
                    Manifest.permission.CAMERA)) {
                showPermissionDeniedView()
            } else {
                // 8 is the camera permission request code
                permissionHelper.requestPermissions(this,
                    8,
                    ActionCallback<Boolean> { result ->
                        LOGGER.debug("updateScanViews  result: $result")
                        if (result) {
                            showCameraScanner()
                        } else {
                            if (permissionHelper.isPermissionDeniedPermanently(Manifest.permission.CAMERA)) {
                                LOGGER.debug("updateScanViews  allPermissionDeniedPermanently2 ")
                                showPermissionDeniedView()
                            }
                        }
                    },  *PermissionsHelper.CAMERA_PERMISSIONS)
            }
        }
    }

    companion object {
        private val LOGGER: ViaLogger = ViaLogger.getLogger(
            AddTicketActivity::class.java
        )

        @JvmStatic
        fun createIntent(
            ownerActivity: ViaRiderActivity?,
            fromSource: String?,
            paymentMethodsContainer: PaymentMethodsContainer?
        ): Intent {
            val intent = Intent(ownerActivity, AddTicketActivity::class.java)

            intent.putExtra(
                "AddTicketSourceExtra",
                fromSource
            )
            intent.putExtra(
                "via.rider.activities.MapActivity.EXTRA_PAYMENT_METHODS_FOR_BRAINTREE",
                paymentMethodsContainer
            )

            return intent
        }
    }
}
