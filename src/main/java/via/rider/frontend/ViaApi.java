package via.rider.frontend;

import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import via.rider.frontend.entity.im_late.GetRideDetailsResponse;
import via.rider.frontend.entity.im_late.RideDetailsRequest;
import via.rider.frontend.request.InitPaymentProviderRequest;
import via.rider.frontend.request.InitPaymentProviderResponse;
import via.rider.frontend.request.body.CancellationDetailsBody;
import via.rider.frontend.request.body.CancelPrescheduledRideRequest;
import via.rider.frontend.request.body.ChangePasswordRequest;
import via.rider.frontend.request.body.CheckNewAccountValidRequest;
import via.rider.frontend.request.body.CheckNewPhoneRequest;
import via.rider.frontend.request.body.ChoosePersonaRequest;
import via.rider.frontend.request.body.CreatePaymentSessionRequest;
import via.rider.frontend.request.body.CreateAccountRequestBody;
import via.rider.frontend.request.body.CustomDailyRequest;
import via.rider.frontend.request.body.DeletePersonaRequest;
import via.rider.frontend.request.body.EditCreditCardRequest;
import via.rider.frontend.request.body.EditRecurringRideRequest;
import via.rider.frontend.request.body.EmptyRequest;
import via.rider.frontend.request.body.EmptyRiderBody;
import via.rider.frontend.request.body.EventBody;
import via.rider.frontend.request.body.FeatureToggleRequest;
import via.rider.frontend.request.body.FeatureToggleStateRequest;
import via.rider.frontend.request.body.FeedbackBody;
import via.rider.frontend.request.body.ForgotPasswordBody;
import via.rider.frontend.request.body.HeartBeatBody;
import via.rider.frontend.request.body.IntegrationRequest;
import via.rider.frontend.request.body.KeysBody;
import via.rider.frontend.request.body.LineStopBody;
import via.rider.frontend.request.body.LocationBody;
import via.rider.frontend.request.body.LoginBody;
import via.rider.frontend.request.body.ManualSelectionWhitelistsBody;
import via.rider.frontend.request.body.MapApiRequest;
import via.rider.frontend.request.body.MinimalRiderBody;
import via.rider.frontend.request.body.MultilegRouteRequest;
import via.rider.frontend.request.body.NewPersonaBody;
import via.rider.frontend.request.body.PassengerCountChangeEstimateRequest;
import via.rider.frontend.request.body.PassengerCountChangeUpdateRequest;
import via.rider.frontend.request.body.PaymentMethodInitBody;
import via.rider.frontend.request.body.PhoneVerificationRequest;
import via.rider.frontend.request.body.PoiTimetableRequest;
import via.rider.frontend.request.body.PrescheduledRideBody;
import via.rider.frontend.request.body.ProposalBody;
import via.rider.frontend.request.body.ProposalRequest;
import via.rider.frontend.request.body.PurchaseBody;
import via.rider.frontend.request.body.RemoveCreditCardRequestBody;
import via.rider.frontend.request.body.RideCancellationRequest;
import via.rider.frontend.request.body.RideExplanationRequest;
import via.rider.frontend.request.body.RideIdBody;
import via.rider.frontend.request.body.RideIdRequest;
import via.rider.frontend.request.body.RideQrCodeRequest;
import via.rider.frontend.request.body.RideRequest;
import via.rider.frontend.request.body.RiderIdBody;
import via.rider.frontend.request.body.RouteRequest;
import via.rider.frontend.request.body.SubServicesRequest;
import via.rider.frontend.request.body.SimpleRequest;
import via.rider.frontend.request.body.StartVerificationRequest;
import via.rider.frontend.request.body.SubServicesBody;
import via.rider.frontend.request.body.SubServiceInfoBody;
import via.rider.frontend.request.body.SubscriptionBody;
import via.rider.frontend.request.body.SubscriptionEventsRequest;
import via.rider.frontend.request.body.TippingBody;
import via.rider.frontend.request.body.TodayNowRequest;
import via.rider.frontend.request.body.ThirdPartyProposalBody;
import via.rider.frontend.request.body.TravelReasonBody;
import via.rider.frontend.request.body.TripSupportActionsBody;
import via.rider.frontend.request.body.UpdatePersonaBody;
import via.rider.frontend.request.body.UpdateProfileBody;
import via.rider.frontend.request.body.UsePromoCodeBody;
import via.rider.frontend.request.body.ValidateEmailBody;
import via.rider.frontend.request.body.WebDetailsRequest;
import via.rider.frontend.request.body.AutoRefillRequest;
import via.rider.frontend.request.body.AutoRenewRequest;
import via.rider.frontend.request.body.BaseRequestBody;
import via.rider.frontend.request.body.account.BasicAccountBody;
import via.rider.frontend.request.body.account.AccountEmailBody;
import via.rider.frontend.request.body.concessions.GetConcessionsRequest;
import via.rider.frontend.request.body.concessions.SetConcessionRequest;
import via.rider.frontend.request.body.support.ExecuteSupportActionRequest;
import via.rider.frontend.request.body.support.ExternalLoginValidateRequest;
import via.rider.frontend.request.body.support.SupportActionDetailsRequest;
import via.rider.frontend.request.body.support.SupportActionsListRequest;
import via.rider.frontend.request.tickets.body.AddExistingTicketRequest;
import via.rider.frontend.request.tickets.body.GetTicketsRequest;
import via.rider.frontend.request.tickets.body.PurchaseTicketsRequest;
import via.rider.frontend.response.AddEditCreditCardResponse;
import via.rider.frontend.response.AddPersonaResponse;
import via.rider.frontend.response.AddRideFeedbackResponse;
import via.rider.frontend.response.BasePassengerCountChangeResponse;
import via.rider.frontend.response.BoardRideResponse;
import via.rider.frontend.response.CancelPrescheduledRecurringSeriesRideResponse;
import via.rider.frontend.response.CancelRideProposalResponse;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.frontend.response.ChangePasswordResponse;
import via.rider.frontend.response.CheckNewAccountValidResponse;
import via.rider.frontend.response.ChoosePersonaResponse;
import via.rider.frontend.response.CreateAccountResponse;
import via.rider.frontend.response.DefaultCreditCardResponse;
import via.rider.frontend.response.DeletePersonaResponse;
import via.rider.frontend.response.ExecuteSupportActionResponse;
import via.rider.frontend.response.ExternalLoginValidateResponse;
import via.rider.frontend.response.FeatureTogglesResponse;
import via.rider.frontend.response.FeedbackParamsResponse;
import via.rider.frontend.response.ForgotPasswordResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.GetAvailablePaymentMethodsResponse;
import via.rider.frontend.response.GetCancellationDetailsResponse;
import via.rider.frontend.response.GetCityResponse;
import via.rider.frontend.response.GetCommuterBenefitsResponse;
import via.rider.frontend.response.GetConfigurationResponse;
import via.rider.frontend.response.GetEnjoyTheRideScreenStringsResponse;
import via.rider.frontend.response.GetExtendedSubscriptionDetailsResponse;
import via.rider.frontend.response.GetLineInfoResponse;
import via.rider.frontend.response.GetPassengersTypesResponse;
import via.rider.frontend.response.GetPopupResponse;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.frontend.response.GetRouteResponse;
import via.rider.frontend.response.GetSSOLoginUrlResponse;
import via.rider.frontend.response.GetShareConfigurationsResponse;
import via.rider.frontend.response.GetSupportActionDetailsResponse;
import via.rider.frontend.response.GetSupportActionsListResponse;
import via.rider.frontend.response.GoogleDirectionsResponse;
import via.rider.frontend.response.GoogleGeocodeResponse;
import via.rider.frontend.response.GoogleGeocodeWebResponse;
import via.rider.frontend.response.GooglePlacesResponse;
import via.rider.frontend.response.GoogleSnapToRoadResponse;
import via.rider.frontend.response.HeartBeatResponse;
import via.rider.frontend.response.LoginResponse;
import via.rider.frontend.response.LogoutResponse;
import via.rider.frontend.response.MakePurchaseResponse;
import via.rider.frontend.response.ManualSelectionWhitelistsResponse;
import via.rider.frontend.response.MaskedPhoneResponse;
import via.rider.frontend.response.MultilegProposalResponse;
import via.rider.frontend.response.NewPhoneValidResponse;
import via.rider.frontend.response.PassengerCountChangeEstimateResponse;
import via.rider.frontend.response.PassengerCountChangeUpdateResponse;
import via.rider.frontend.response.PaymentSessionResponse;
import via.rider.frontend.response.PostRideDataResponse;
import via.rider.frontend.response.PrescheduledRecurringRideResponse;
import via.rider.frontend.response.PrescheduledRecurringSeriesRidesResponse;
import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse;
import via.rider.frontend.response.PrescheduledTimeslotsResponse;
import via.rider.frontend.response.PriceBreakdownResponse;
import via.rider.frontend.response.PublicTransportTimetableResponse;
import via.rider.frontend.response.ResendEmailVerificationResponse;
import via.rider.frontend.response.RideFeedbackDetailsResponse;
import via.rider.frontend.response.RideHistoryDetailsResponse;
import via.rider.frontend.response.RideHistoryPaymentResponse;
import via.rider.frontend.response.SendAppEventResponse;
import via.rider.frontend.response.ServiceAreaResponse;
import via.rider.frontend.response.SetAutoRefillResponse;
import via.rider.frontend.response.SetAutoRenewResponse;
import via.rider.frontend.response.TippingResponse;
import via.rider.frontend.response.TravelReasonResponse;
import via.rider.frontend.response.TripSupportActionsResponse;
import via.rider.frontend.response.UpdatePersonaResponse;
import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.frontend.response.UsePromoCodeResponse;
import via.rider.frontend.response.ValidateEmailForPersonaResponse;
import via.rider.frontend.response.ValidatePrescheduledRideResponse;
import via.rider.frontend.response.VerificationResponse;
import via.rider.frontend.response.WebVerificationResponse;
import via.rider.frontend.response.account.DeleteAccountResponse;
import via.rider.frontend.response.concessions.GetConcessionsResponse;
import via.rider.frontend.response.concessions.SetConcessionResponse;
import via.rider.frontend.response.tickets.AddExistingTicketResponse;
import via.rider.frontend.response.tickets.GetTicketsResponse;
import via.rider.frontend.response.tickets.PurchaseTicketsResponse;

/**
 * Retrofit API interface for network calls
 */
public interface ViaApi {
    // HTTP POST verbs

    /**
     * POST request for login call
     *
     * @param loginBody - the request body for the login call
     * @return LoginResponse body with data for request
     */
    @POST("/account/rider/login")
    Call<LoginResponse> login(@Body LoginBody loginBody);

    /**
     * Triggers the request account verification process for a given phone number
     *
     * @param startVerificationRequest data for the request
     * @param recaptchaToken associated google recaptcha token
     *
     * @see StartVerificationRequest
     */
    @POST("/account/rider/phone/verification/start")
    Call<VerificationResponse> startVerification(@Header("x-via-g-recaptcha-token") @Nullable String recaptchaToken,
                                                 @Body StartVerificationRequest startVerificationRequest);

    /**
     * Triggers the request account verification check process
     *
     * @param phoneVerificationRequest data for the request
     * @param recaptchaToken associated google recaptcha token
     *
     * @see PhoneVerificationRequest
     */
    @POST("/account/rider/phone/verification/check")
    Call<VerificationResponse> checkVerification(@Header("x-via-g-recaptcha-token") String recaptchaToken,
                                                  @Body PhoneVerificationRequest phoneVerificationRequest);

    /**
     * Triggers the forgot password email sending
     *
     * @param forgotPasswordBody data for the request
     * @param recaptchaToken associated google recaptcha token
     *
     * @see ForgotPasswordBody
     */
    @POST("/account/rider/password/forgot")
    Call<ForgotPasswordResponse> forgotPassword(@Header("x-via-g-recaptcha-token") String recaptchaToken,
                                                @Body ForgotPasswordBody forgotPasswordBody);

    /**
     * Triggered by create account call
     *
     * @param recaptchaToken associated google recaptcha token
     * @param createAccountRequest data for the request
     *
     * @see CreateAccountRequest
     */
    @POST("/account/rider/create")
    Call<CreateAccountResponse> createAccount(@Header("x-via-g-recaptcha-token") String recaptchaToken,
                                              @Body CreateAccountRequestBody createAccountRequest);

    /**
     * get the account user
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/account/rider/get")
    Call<GetAccountResponse> getAccount(@Body SubServiceInfoBody baseRequestBody);

    /**
     * delete account
     *
     * @param basicAccountBody contain the rider id in order to delete his account.
     *
     */
    @POST("/account/rider/delete")
    Call<DeleteAccountResponse> deleteAccount(@Body BasicAccountBody basicAccountBody);

    /**
     * Update Profile
     *
     * @param recaptchaToken associated google recaptcha token
     * @param updateProfileBody the request body for the Update Profile call
     *
     */
    @POST("/account/rider/profile/update")
    Call<UpdateProfileResponse> updateProfile(@Header("x-via-g-recaptcha-token") String recaptchaToken, @Body UpdateProfileBody updateProfileBody);

    /**
     * Add Credit Card
     *
     * @param addCreditCardRequest the request body for the Add Credit Card call
     *
     */
    @POST("/account/rider/credit_card/add")
    Call<AddEditCreditCardResponse> addCreditCard(@Body PaymentMethodInitBody addCreditCardRequest);


    /**
     * Edit Credit Card
     *
     * @param editCreditCardRequest the request body for the Edit Credit Card call
     *
     */
    @POST("/account/rider/credit_card/edit")
    Call<AddEditCreditCardResponse> editCreditCard(@Body EditCreditCardRequest editCreditCardRequest);

    /**
     * Remove credit card
     *
     * @param removeCreditCardRequest instance of object request for the Remove Credit Card call
     *
     */
    @POST("/account/rider/credit_card/remove")
    Call<DefaultCreditCardResponse> removeCreditCard(@Body RemoveCreditCardRequestBody removeCreditCardRequest);

    /**
     * Validate New Phone
     *
     * @param checkNewPhoneRequest the request body for the validate new phone call
     *
     */
    @POST("/account/rider/phone/validate")
    Call<NewPhoneValidResponse> checkNewPhoneValid(@Body CheckNewPhoneRequest checkNewPhoneRequest);

    /**
     * check if new account details are valid
     *
     * @param baseRequestBody the request body for the new account valid call
     *
     */
    @POST("/account/rider/check_availability")
    Call<CheckNewAccountValidResponse> checkNewAccountValid(@Body CheckNewAccountValidRequest baseRequestBody);

    /**
     * Change Password
     *
     * @param changePasswordRequest the request body for the Change Password call
     *
     */
    @POST("/account/rider/password/change")
    Call<ChangePasswordResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    /**
     * Get City
     *
     * @param timeout timeout for the request
     * @param requestBody the request body for the Get City call
     *
     */
    @POST("/ops/rider/city/get")
    Call<GetCityResponse> getCity(@Header("timeout") long timeout, @Body LocationBody requestBody);

    /**
     * Get the heartbeat response
     *
     * @param timeout timeout for the request
     * @param heartBeatBody the request body for the Heart Beat call
     *
     */
    @POST("/ops/rider/heartbeat")
    Call<HeartBeatResponse> heartBeat(@Header("timeout") long timeout, @Body HeartBeatBody heartBeatBody);

    /**
     * Get Rider Configuration
     *
     * @param subServicesBody sub services for the request
     *
     */
    @POST("/account/rider/configuration")
    Call<GetRiderConfigurationResponse> getRiderConfigurations(@Body SubServicesBody subServicesBody);

    /**
     * Get Route
     *
     * @param routeRequest request params
     *
     */
    @POST("/ops/rider/route/get")
    Call<GetRouteResponse> getRoute(@Body RouteRequest routeRequest);

    /**
     * Get Maps API data
     *
     * @param mapApiRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/map/api/get")
    Call<GoogleSnapToRoadResponse> getSnapToRoad(@Body MapApiRequest mapApiRequest);

    /**
     * Get Maps API data
     *
     * @param mapApiRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/map/api/get")
    Call<GooglePlacesResponse> getPlaces(@Body MapApiRequest mapApiRequest);

    /**
     * Get Maps API data
     *
     * @param mapApiRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/map/api/get")
    Call<GoogleGeocodeResponse> getGoogleReverseGeocode(@Body MapApiRequest mapApiRequest);

    /**
     * Get Maps API data
     *
     * @param mapApiRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/map/api/get")
    Call<GoogleGeocodeResponse> getGoogleGeocode(@Body MapApiRequest mapApiRequest);

    /**
     * Get Maps API data
     *
     * @param mapApiRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/map/api/get")
    Call<GoogleDirectionsResponse> getDirections(@Body MapApiRequest mapApiRequest);

    /**
     * Get the payment method client token
     *
     * @param noncePaymentMethodBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/payment_method/client_token/get")
    Call<Object> getNoncePaymentToken(@Body EmptyRiderBody noncePaymentMethodBody);

    /**
     * Get the Pricing Account Response
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/account/rider/pricing/info")
    Call<Object> getPricingInfo(@Body BaseRequestBody baseRequestBody);

    /**
     * Get Available payment methods for user
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/account/rider/payment_method/available_methods")
    Call<GetAvailablePaymentMethodsResponse> getAvailablePaymentMethods(@Body BaseRequestBody baseRequestBody);

    /**
     * Get pricing scheme popup for user
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/account/rider/pricing_scheme/popup")
    Call<GetPopupResponse> getPopup(@Body BaseRequestBody baseRequestBody);

    /**
     * Get Configuration
     *
     * @param keysBody keys for the request (for config)
     *
     */
    @POST("/account/general/config/get")
    Call<GetConfigurationResponse> getConfiguration(@Body KeysBody keysBody);

    /**
     * Get Autocomplete
     *
     * @param mapApiRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/map/api/get")
    Call<GoogleGeocodeWebResponse> getAutocomplete(@Body MapApiRequest mapApiRequest);

    /**
     * Get commuter benefits
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/account/rider/credit_card/commuter_benefits")
    Call<GetCommuterBenefitsResponse> getCommuterBenefits(@Body BaseRequestBody baseRequestBody);

    /**
     * Get the list of available travel reasons where user can select from
     *
     * @param travelReasonBody Object contains params for the service call
     *
     */
    @POST("/rider/trip/travelreasons/get")
    Call<TravelReasonResponse> getTravelReasons(@Body TravelReasonBody travelReasonBody);

    /**
     * Get the list of available passenger types where user can select from
     *
     * @param simpleRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/plusonetypes/get")
    Call<GetPassengersTypesResponse> getPassengersTypes(@Body SimpleRequest simpleRequest);

    /**
     * Get the manual selection whitelists
     *
     * @param manualSelectionWhitelistsBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/polygon/whitelist")
    Call<ManualSelectionWhitelistsResponse> getManualSelectionWhitelists(@Body ManualSelectionWhitelistsBody manualSelectionWhitelistsBody);

    /**
     * Send driver call
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/ride/request_driver_call")
    Call<Object> driverCall(@Body BaseRequestBody baseRequestBody);

    /**
     * Book prescheduled ride
     *
     * @param thirdPartyProposalBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/proposal/prescheduled/recurring/book")
    Call<PrescheduledRecurringRideResponse> bookRecurringPreScheduledRide(@Body ThirdPartyProposalBody thirdPartyProposalBody);

    /**
     * Validate recurring prescheduled ride
     *
     * @param prescheduledRideBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/proposal/prescheduled/recurring/validate")
    Call<ValidatePrescheduledRideResponse> validateRecurringPreScheduledRide(@Body PrescheduledRideBody prescheduledRideBody);

    /**
     * edit prescheduled ride
     *
     * @param editRecurringRideRequest Object contains params for the service call
     *
     */
    @POST("/ops/rider/proposal/prescheduled/recurring/edit")
    Call<PrescheduledRecurringRideResponse> editRecurringPreScheduledRide(@Body EditRecurringRideRequest editRecurringRideRequest);

    /**
     * cancel prescheduled ride
     *
     * @param cancelPrescheduledRideRequest Object contains params for the service call
     *
     */
    @POST("/ops/rider/proposal/prescheduled/recurring/cancel")
    Call<CancelPrescheduledRecurringSeriesRideResponse> cancelRecurringPreScheduledRide(@Body CancelPrescheduledRideRequest cancelPrescheduledRideRequest);

    /**
     * get recurring prescheduled rides
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/ride/prescheduled/recurring/get")
    Call<PrescheduledRecurringSeriesRidesResponse> getRecurringPreScheduledRide(@Body BaseRequestBody baseRequestBody);

    /**
     * get prescheduled rides
     *
     * @param minimalRiderBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/ride/prescheduled/get")
    Call<Object> getPrescheduledRides(@Body MinimalRiderBody minimalRiderBody);

    /**
     * Mask phone
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/maskedphone")
    Call<MaskedPhoneResponse> getMaskedPhone(@Body BaseRequestBody baseRequestBody);

    /**
     * Set concession
     *
     * @param setConcessionRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/concessions/set")
    Call<SetConcessionResponse> setConcession(@Body SetConcessionRequest setConcessionRequest);

    /**
     * Use promo code
     *
     * @param usePromoCodeBody Object contains params for the service call
     *
     */
    @POST("/account/rider/promo_code/apply")
    Call<UsePromoCodeResponse> usePromoCode(@Body UsePromoCodeBody usePromoCodeBody);

    /**
     * Ride Summary
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/ride/summary")
    Call<Object> getRidesSummary(@Body BaseRequestBody baseRequestBody);

    /**
     * Get Available concessions for user and account
     *
     * @param getConcessionsRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/concessions/get")
    Call<GetConcessionsResponse> getConcessions(@Body GetConcessionsRequest getConcessionsRequest);

    /**
     * Get Available personal meter info
     *
     * @param getPersonalMeterInfoRequest Object contains params for the service call
     *
     */
    @POST("/ops/rider/ride/personal_meter/info")
    Call<Object> getPersonalMeterInfo(@Body RiderIdBody getPersonalMeterInfoRequest);

    /**
     * Get line info
     *
     * @param lineStopBody Object contains params for the service call
     *
     */
    @POST("/trip/line/get")
    Call<GetLineInfoResponse> getLineInfo(@Body LineStopBody lineStopBody);

    /**
     * Execute support action API
     *
     * @param executeSupportActionRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/live_support/action/execute")
    Call<ExecuteSupportActionResponse> executeSupportAction(@Body ExecuteSupportActionRequest executeSupportActionRequest);


    /**
     * Get list of support actions
     *
     * @param supportActionsListRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/live_support/action_list/get")
    Call<GetSupportActionsListResponse> getSupportActionsList(@Body SupportActionsListRequest supportActionsListRequest);

    /**
     * Get action support details
     *
     * @param supportActionDetailsRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/live_support/action_view/get")
    Call<GetSupportActionDetailsResponse> getSupportActionDetails(@Body SupportActionDetailsRequest supportActionDetailsRequest);

    /**
     * External login validate
     *
     * @param externalLoginValidateRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/external_login/validate")
    Call<ExternalLoginValidateResponse> getExternalLoginValidate(@Body ExternalLoginValidateRequest externalLoginValidateRequest);

    /**
     * Get trip support actions
     *
     * @param tripSupportActionsBody Object contains params for the service call
     *
     */
    @POST("/rider/trip/support/action_list")
    Call<TripSupportActionsResponse> getTripSupportActionsList(@Body TripSupportActionsBody tripSupportActionsBody);

    /**
     * Get web verification details
     *
     * @param webDetailsRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/webview/details")
    Call<WebVerificationResponse> getWebVerificationDetails(@Body WebDetailsRequest webDetailsRequest);

    /**
     * Get payment online card web paying
     *
     * @param webDetailsRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/webview/details")
    Call<WebVerificationResponse> getWebPaymentDetails(@Body WebDetailsRequest webDetailsRequest);

    /**
     * Get multileg proposal
     *
     * @param multilegRouteRequest Object contains params for the service call
     *
     */
    @POST("/trip/legs_details")
    Call<MultilegProposalResponse> getMultilegRoute(@Body MultilegRouteRequest multilegRouteRequest);

    /**
     * Get toggle feature
     *
     * @param featureToggleRequest Object contains params for the service call
     *
     */
    @POST("/ops/rider/feature_toggles/get")
    Call<FeatureTogglesResponse> featureToggle(@Body FeatureToggleRequest featureToggleRequest);

    /**
     * Feature toggle state
     *
     * @param featureToggleStateRequest Object contains params for the service call
     *
     */
    @POST("/ops/scheduler/featuretoggle/state/change")
    Call<Object> featureToggleState(@Body FeatureToggleStateRequest featureToggleStateRequest);

    /**
     * Log out
     *
     * @param baseRequestBody Object contains params for the service call
     *
     */
    @POST("/account/rider/logout")
    Call<LogoutResponse> logOut(@Body BaseRequestBody baseRequestBody);

    /**
     * Delete rider's account by request
     *
     * @param accountEmailBody Object contains params for the service call
     */
    @POST("/account/rider/unauthorized/received")
    Call<Object> reDeleteAccount(@Body AccountEmailBody accountEmailBody);

    /**
     * Get post ride data
     *
     * @param rideQrCodeRequest Object contains params for the service call
     *
     */
    @POST("/ops/rider/ride/post_ride_data/get")
    Call<PostRideDataResponse> getPostRideData(@Body RideRequest rideQrCodeRequest);

    /**
     * Add/remove auto refill for payment method
     *
     * @param autoRefillRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/credit/autorefill")
    Call<SetAutoRefillResponse> setAutoRefill(@Body AutoRefillRequest autoRefillRequest);

    /**
     * Change enable state of subscription
     *
     * @param autoRenewRequest Object contains params for the service call
     */
    @POST("/account/rider/subscription/auto_renew")
    Call<SetAutoRenewResponse> setAutoRenewSubscription(@Body AutoRenewRequest autoRenewRequest);

    /**
     * Request credit guard payment
     *
     * @param url the url for the credit guard api call
     * @param sessionId the session id for the credit guard call
     * @param creditGuardBody body for the credit guard api call
     * @return body of the credit guard response
     */
    @FormUrlEncoded
    @POST
    Call<String> requestCreditGuardPayment(@Url String url, @Field("sessionId") String sessionId, @Field("int_in") String creditGuardBody);

    /**
     * Send App Event
     *
     * @param eventBody Object contains params for the service call
     *
     */
    @POST("/account/rider/events/app")
    Call<SendAppEventResponse> sendAppEvent(@Body EventBody eventBody);

    /**
     * Get Payment History
     *
     * @param rideExplanationRequest Object contains the params for your request
     *
     */
    @POST("/ops/rider/payment/history")
    Call<RideHistoryPaymentResponse> getPaymentHistory(@Body SubscriptionEventsRequest rideExplanationRequest);

    /**
     * Get Price Breakdown
     *
     * @param proposalBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/payment/breakdown")
    Call<PriceBreakdownResponse> getPriceBreakdown(@Body ProposalBody proposalBody);


    /**
     * resend verification mail to user
     *
     * @param baseRequestBody BaseRequestBody object to send to endpoint
     */
    @POST("/account/rider/email/verification/resend")
    Call<ResendEmailVerificationResponse> resendEmailVerification(@Body BaseRequestBody baseRequestBody);

    /**
     * purchase ride
     *
     * @param purchaseBody Object contains purchase id
     */
    @POST("/account/rider/purchase/make")
    Call<MakePurchaseResponse> makePurchase(@Body PurchaseBody purchaseBody);

    /**
     * Cancel ride
     *
     * @param rideCancellationRequest Object contains params for the service call
     *
     */
    @POST("/ops/rider/ride/cancel")
    Call<CancelRideResponse> cancelRide(@Body RideCancellationRequest rideCancellationRequest);

    /**
     * Cancel ride proposal
     *
     * @param rideCancellationRequest Object contains params for the service call
     *
     */
    @POST("/ops/rider/proposal/cancel")
    Call<CancelRideProposalResponse> cancelRideProposal(@Body ProposalRequest rideCancellationRequest);


    /**
     * get ride details
     *
     * @param rideHistoryDetailsRequest Object contains params for the service call
     */
    @POST("/ops/rider/ride/details")
    Call<RideHistoryDetailsResponse> getRideHistoryDetails(@Body RideIdRequest rideHistoryDetailsRequest);

    /**
     * get ride feedback details
     *
     * @param rideUsersRequest Object contains params for the service call
     */
    @POST("/ops/rider/ride/feedbackdetails")
    Call<RideFeedbackDetailsResponse> getRideFeedbackDetails(@Body RideExplanationRequest rideUsersRequest);


    /**
     * add feedback to ride
     *
     * @param feedbackBody Object contains FeedbackData for the service call
     */
    @POST("/ops/rider/ride/feedback")
    Call<AddRideFeedbackResponse> addRideFeedback(@Body FeedbackBody feedbackBody);


    /**
     * get ride details
     *
     * @param rideDetailsRequest Object contains params for the service call
     */
    @POST("mops/rider/rides/details/get")
    Call<GetRideDetailsResponse> getRideDetails(@Body RideDetailsRequest rideDetailsRequest);

    /**
     * get feedback params
     *
     * @param rideRequest Object contains params for the service call
     */
    @POST("/ops/rider/ride/feedbackparams")
    Call<FeedbackParamsResponse> getFeedbackParams(@Body RideRequest rideRequest);

    /**
     * save tip for ride
     *
     * @param tippingBody Object contains params for the service call
     */
    @POST("/ops/rider/ride/tipping")
    Call<TippingResponse> getTipping(@Body TippingBody tippingBody);

    /**
     * Fetches the rider's tickets. Like the other endpoints here it is a POST with a JSON body,
     * even though it only reads data, so the request parameters travel in GetTicketsRequest rather
     * than in the query string. The path starts with a slash, so Retrofit resolves it against the
     * host root of the base URL and drops any path segment the base URL carries.
     */
    @POST("/account/rider/tickets/get")
    Call<GetTicketsResponse> getTickets(@Body GetTicketsRequest getTicketsRequest);

    /**
     * Adds a ticket the rider already holds to their account. Unlike its neighbours, this path has
     * no leading slash. Retrofit resolves a relative path against the full base URL, including any
     * path segment after the host. A leading slash resolves against the host root instead. The two
     * forms give the same URL only when the base URL has no path beyond the host, so adding or
     * removing the slash can change which URL is hit.
     */
    @POST("account/rider/tickets/add/existing")
    Call<AddExistingTicketResponse> addExistingTicket(@Body AddExistingTicketRequest addExistingTicketRequest);

    /**
     * Purchases tickets. The POST body carries the purchase details in PurchaseTicketsRequest. The
     * leading slash resolves the path against the host root of the base URL, as with the tickets
     * get call above.
     */
    @POST("/account/rider/tickets/purchase")
    Call<PurchaseTicketsResponse> purchaseTickets(@Body PurchaseTicketsRequest purchaseTicketsRequest);

    /**
     * For getting the public transportation timetable
     * @param poiTimetableRequest contains the request body for the get public transport timetable call
     */
    @POST("/public_transit/timetable/get")
    Call<PublicTransportTimetableResponse> getPublicTransportTimetable(@Body PoiTimetableRequest poiTimetableRequest);

    /**
     * For get the service area
     * @param serviceAreaRequest contains the request body for the get service area call
     */
    @POST("/ops/rider/city/polygon/get")
    Call<ServiceAreaResponse> getServiceArea(@Body SubServicesRequest serviceAreaRequest);

    /**
     * Gets the payment token for init payment provider
     * @param initPaymentProviderRequest the request data initialize the payment provider
     * @return payment token for the passed in request
     */
    @POST("/account/rider/payment_method/init_payment_provider")
    Call<InitPaymentProviderResponse> initPaymentProvider(@Body InitPaymentProviderRequest initPaymentProviderRequest);

    @POST("/account/rider/share/get")
    Call<GetShareConfigurationsResponse> getShareConfigurations(@Body EmptyRequest emptyRequest);

    /**
     * Fetches extended subscription details. The subscription to look up is carried in
     * SubscriptionBody, and the response type is GetExtendedSubscriptionDetailsResponse. This is
     * separate from setAutoRenewSubscription, which posts to the auto_renew path under the same
     * subscription prefix.
     */
    @POST("/account/rider/subscription/get")
    Call<GetExtendedSubscriptionDetailsResponse> getExtendedSubscriptionDetails(@Body SubscriptionBody subscriptionBody);

    /**
     * Validates the email for a persona
     */
    @POST("/account/rider/persona/validate_email")
    Call<ValidateEmailForPersonaResponse> validateEmailForPersonaRequest(@Body ValidateEmailBody validateEmailForPersonaRequest);

    /**
     * Delets persona
     */
    @POST("/account/rider/persona/delete")
    Call<DeletePersonaResponse> deletePersonaRequest(@Body DeletePersonaRequest deletePersonaRequest);

    /**
     * Updates persona
     */
    @POST("/account/rider/persona/update")
    Call<UpdatePersonaResponse> updatePersonaRequest(@Body UpdatePersonaBody updatePersonaBody);

    /**
     * Creates new persona
     */
    @POST("/account/rider/persona/add")
    Call<AddPersonaResponse> addPersonaRequest(@Body NewPersonaBody newPersonaBody);

    /**
     * get sso login url
     *
     * @param integrationRequest Object contains params for the service call
     */
    @POST("/account/rider/sso_login_url/get")
    Call<GetSSOLoginUrlResponse> getSSOLoginUrl(@Body IntegrationRequest integrationRequest);

    /**
     * Create payment session
     *
     * @param creditCardRequestBody Object contains params for the service call
     */
    @POST("/account/rider/payment_method/create_session")
    Call<PaymentSessionResponse> createPaymentSession(@Body CreatePaymentSessionRequest creditCardRequestBody);

    /**
     * Estimate passenger count change
     *
     * @param passengerCountChangeEstimateRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/passengercountchange/estimate")
    Call<PassengerCountChangeEstimateResponse> estimatePassengerCountChange(@Body PassengerCountChangeEstimateRequest passengerCountChangeEstimateRequest);

    /**
     * Update passenger count change
     *
     * @param passengerCountChangeUpdateRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/passengercountchange/update")
    Call<PassengerCountChangeUpdateResponse> updatePassengerCountChange(@Body PassengerCountChangeUpdateRequest passengerCountChangeUpdateRequest);

    /**
     * Rebook passenger count change
     *
     * @param rideIdBody Object contains params for the service call
     *
     */
    @POST("/rider/trip/passengercountchange/rebook")
    Call<BasePassengerCountChangeResponse> rebookPassengerCountChange(@Body RideIdBody rideIdBody);

    /**
     * Board ride
     *
     * @param rideIdRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/ride/board")
    Call<BoardRideResponse> boardRide(@Body RideIdRequest rideIdRequest);

    /**
     * Confirm passenger count change
     *
     * @param rideIdBody Object contains params for the service call
     *
     */
    @POST("/rider/trip/passengercountchange/confirmed")
    Call<BasePassengerCountChangeResponse> confirmPassengerCountChange(@Body RideIdBody rideIdBody);

    /**
     * Dismiss passenger count change
     *
     * @param rideIdBody Object contains params for the service call
     *
     */
    @POST("/rider/trip/passengercountchange/dismissed")
    Call<BasePassengerCountChangeResponse> dismissPassengerCountChange(@Body RideIdBody rideIdBody);

    /**
     * Get cancellation details
     *
     * @param cancellationRequest Object contains params for the service call
     *
     */
    @POST("/ops/rider/ride/cancel/fee")
    Call<GetCancellationDetailsResponse> getCancellationDetails(@Body CancellationDetailsBody cancellationRequest);

    /**
     * Get prescheduled timeslots methods
     *
     * @param getPrescheduledTimeslotsRequest Object contains params for the service call
     *
     */
    @POST("/rider/trip/timeslots_methods")
    Call<PrescheduledTimeslotsMethodsResponse> getPrescheduledTimeslotsMethods(@Body TodayNowRequest getPrescheduledTimeslotsRequest);

    /**
     * Get prescheduled timeslots raw
     *
     * @param getPrescheduledTimeslotsRawRequest Object contains params for the service call
     *
     */
    @POST("/ops/rider/proposal/prescheduled/timeslots")
    Call<PrescheduledTimeslotsResponse> getPrescheduledTimeslots(@Body CustomDailyRequest getPrescheduledTimeslotsRawRequest);

    /**
     * Get enjoy the ride screen strings
     *
     * @param getEnjoyTheRideScreenStringsRequest Object contains params for the service call
     *
     */
    @POST("/account/rider/enjoy_ride/strings")
    Call<GetEnjoyTheRideScreenStringsResponse> getEnjoyTheRideScreenStrings(@Body BaseRequestBody getEnjoyTheRideScreenStringsRequest);

    /**
     * Chooses persona
     */
    @POST("/account/rider/persona/choose")
    Call<ChoosePersonaResponse> choosePersonaRequest(@Body ChoosePersonaRequest choosePersonaRequest);

    /**
     * Get post ride tipping
     *
     * @param tippingBody Object contains params for the service call
     *
     */
    @POST("/ops/rider/ride/tipping/post_ride")
    Call<TippingResponse> getPostRideTipping(@Body TippingBody tippingBody);

}
