/*
 * Turns a payment method reported back from the add-payment screen into a server request that
 * attaches it to the rider's account. onPaymentMethodReceived wraps the type and token, sends an
 * AddPaymentMethodRequest for the current persona, and routes the outcome to the activity-scoped
 * PaymentCardViewModel through onCardAdded or onCardAddFailed. onActionSelected forwards into the
 * same path, while cancel and dismiss do nothing. DialogUtils registers an instance with
 * CallbackHolder just before it starts the add-payment screen.
 */
package via.rider.util;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import via.rider.activities.ViaRiderActivity;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.frontend.entity.payment.PaymentMethodForInit;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.request.AddPaymentMethodRequest;
import via.rider.frontend.response.AddEditCreditCardResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.interfaces.DialogActionListener;
import via.rider.model.viewModel.PaymentCardViewModel;

public class AddCardListener implements DialogActionListener {

    @Override
    public void onPaymentMethodReceived(ViaRiderActivity activity, String token, String type, boolean isCvv, View progressView, String creditCardEntity) {
        PaymentMethodForInit paymentMethodForInit = new PaymentMethodForInit(
                PaymentMethodType.forValue(type),
                token
        );
        // ViewModelProvider scoped to the activity returns that activity's one
        // PaymentCardViewModel, so both result handlers below work on the same instance other code
        // in the activity gets.
        PaymentCardViewModel cardViewModel = new ViewModelProvider(activity).get(PaymentCardViewModel.class);

        // The success handler receives the server's card response; the failure handler also
        // receives the progress view and the submitted method, so the view model can react to what
        // was sent.
        new AddPaymentMethodRequest(
                activity.getWhoAmIOrNull(),
                activity.getCityId(),
                activity.getClientInfo(),
                paymentMethodForInit,
                ProfileUtils.getProfile().getPersonaId(),
                addEditCreditCardResponse -> onCardAdded(cardViewModel, activity, creditCardEntity, addEditCreditCardResponse),
                apiError -> onCardAddFailed(cardViewModel, activity, paymentMethodForInit, progressView, creditCardEntity, apiError)
        ).send();
    }

    private static void onCardAdded(PaymentCardViewModel cardViewModel,
                                    ViaRiderActivity activity,
                                    String creditCardEntity,
                                    AddEditCreditCardResponse addEditCreditCardResponse) {
        cardViewModel.handleAddCardSuccess(
                activity,
                addEditCreditCardResponse,
                false,
                null,
                creditCardEntity,
                true,
                AccessFromScreenEnum.NotAvailable
        );
    }

    private static void onCardAddFailed(PaymentCardViewModel cardViewModel,
                                        ViaRiderActivity activity,
                                        PaymentMethodForInit paymentMethodForInit,
                                        View progressView,
                                        String creditCardEntity,
                                        APIError apiError) {
        cardViewModel.handleAddCardError(activity, apiError, paymentMethodForInit,  null, progressView, creditCardEntity, AccessFromScreenEnum.NotAvailable);
    }

    @Override
    public void onCancelled() {
    }

    /**
     * The payment screen reports through the generic action; it is handled as a received method.
     */
    @Override
    public void onActionSelected(ViaRiderActivity activity, String eventCategory, String action, boolean positiveFlag, View view, String tag) {
        onPaymentMethodReceived(activity, eventCategory, action, positiveFlag, view, tag);
    }

    @Override
    public void onDismissed() {
        // Dismissing is treated as cancelling, which does nothing here.
        onCancelled();
    }
}
