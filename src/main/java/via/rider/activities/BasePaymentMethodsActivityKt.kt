/*
 * Opens the edit-payment-methods screen, passing a persona id and type only when both a persona
 * payment flow and persona info are present.
 */
package via.rider.activities

import via.rider.frontend.entity.person.PersonaType

fun BasePaymentMethodsActivity.launchEditPaymentMethods() {
  var personaId: Long? = null
  var personaType: PersonaType? = null
  // The local copy lets the null check below smart-cast it for reading personaId and personaType.
  val personaInfo = personaInfo
  if (personaPaymentFlow == null || personaInfo == null) {
    // With no persona data, only ChangePaymentMethodActivity sends SELF_BUSINESS; other callers
    // send null id and type.
    if (this is ChangePaymentMethodActivity) {
      personaType = PersonaType.SELF_BUSINESS
    }
  } else {
    personaId = personaInfo.personaId
    personaType = personaInfo.personaType
  }

  startActivityForResultSlide(
      EditPaymentMethodsActivityKt.buildIntent(
          this, accessFromScreen, personaId, accountResponse, listBins, personaType),
      4)
}
