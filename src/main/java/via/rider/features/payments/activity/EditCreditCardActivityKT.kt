/*
 * Keeps all of the billing screen's behaviour from its parent and only names the layout used as
 * its content.
 */
package via.rider.features.payments.activity

import ridewithvia.RMVOnDemand.R
import via.rider.activities.EditCreditCardActivity

/**
 * The billing screen: the rider's payment methods, the default method of each profile, and adding
 * a method.
 */
class EditCreditCardActivityKT : EditCreditCardActivity() {

    override fun getContentLayoutRes(): Int = R.layout.edit_credit_card_activity
}
