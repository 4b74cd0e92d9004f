package via.rider;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedComponent;

import via.rider.activities.AccessibilityActivityInjector;
import via.rider.activities.AccountActivityInjector;
import via.rider.activities.AddCreditCardActivityInjector;
import via.rider.activities.BaseMapActivityInjector;
import via.rider.activities.ConfirmationActivityInjector;
import via.rider.activities.EditProfileActivityInjector;
import via.rider.activities.FeedbackActivityInjector;
import via.rider.activities.HelpActivityInjector;
import via.rider.activities.HomeActivityInjector;
import via.rider.activities.PaymentActivityInjector;
import via.rider.activities.ProfileActivityInjector;
import via.rider.activities.RateRideActivityInjector;
import via.rider.activities.SettingsActivityInjector;
import via.rider.activities.TermsActivityInjector;
import via.rider.activities.WebViewActivityInjector;
import via.rider.activities.favorite.search.FavoriteSearchActivityInjector;
import via.rider.activities.multileg.MultiLegActivityInjector;
import via.rider.activities.nextrides.NextRidesActivityInjector;
import via.rider.activities.searchingfordriver.SearchingForDriverActivityInjector;
import via.rider.activities.support.ContactSupportActivityInjector;
import via.rider.activities.support.SupportActivityInjector;
import via.rider.activities.support.SupportWebActivityInjector;
import via.rider.activities.tickets.TicketsActivityInjector;
import via.rider.features.authentication.login.LoginActivityInjector;
import via.rider.features.booking_flow.di.BookingFlowEntryPoint;
import via.rider.features.dialog.DialogEntryPoint;
import via.rider.features.history.details.RideHistoryDetailsInjector;
import via.rider.features.history.list.presentation.HistoryActivityInjector;
import via.rider.features.idle.di.IdleNavigatorEntryPoint;
import via.rider.features.map.di.MapEntryPoint;
import via.rider.features.payments.di.PaymentsEntryPoint;
import via.rider.features.proposal.di.ProposalActivityEntryPoint;
import via.rider.activities.SignUpActivityInjector;
import via.rider.activities.EditPaymentMethodsActivityInjector;
import via.rider.activities.EnterVerificationCodeInjector;
import via.rider.activities.LoginActivityCallback;
import via.rider.activities.MapActivityInjector;
import via.rider.activities.MapActivityKtInjector;
import via.rider.activities.RideCreditActivityInjector;
import via.rider.activities.support.ActivityInjector;
import via.rider.features.dialog.DialogManagerProvider;
import via.rider.features.signup.AddPaymentMethodOnSignupInjector;
import via.rider.features.splash.SplashActivityInjector;

// Activity-scoped Hilt component with the entry points of the app's activities.
public abstract class ViaRiderActivityComponent implements ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, AccessibilityActivityInjector,
        AccountActivityInjector, AddCreditCardActivityInjector, BaseMapActivityInjector, ConfirmationActivityInjector,
        EditProfileActivityInjector, FeedbackActivityInjector, HelpActivityInjector, HomeActivityInjector,
        PaymentActivityInjector, ProfileActivityInjector, RateRideActivityInjector, SettingsActivityInjector,
        TermsActivityInjector, WebViewActivityInjector, FavoriteSearchActivityInjector, MultiLegActivityInjector,
        NextRidesActivityInjector, SearchingForDriverActivityInjector, ContactSupportActivityInjector,
        SupportActivityInjector, SupportWebActivityInjector, TicketsActivityInjector, LoginActivityInjector,
        BookingFlowEntryPoint, DialogEntryPoint, RideHistoryDetailsInjector, HistoryActivityInjector, IdleNavigatorEntryPoint,
        MapEntryPoint, PaymentsEntryPoint, ProposalActivityEntryPoint, SignUpActivityInjector, SplashActivityInjector,
        EditPaymentMethodsActivityInjector, EnterVerificationCodeInjector, LoginActivityCallback, MapActivityInjector,
        MapActivityKtInjector, RideCreditActivityInjector, ActivityInjector, DialogManagerProvider,
        AddPaymentMethodOnSignupInjector {
}
