/*
 * Wraps PolygonsViewModel.performViewAction as a one-argument function, passing each view action
 * straight through.
 */
package via.rider.features.service_area.viewmodel

import via.smvvm.ViewAction

internal class PerformViewActionReference11(val receiver: PolygonsViewModel) : Function1<ViewAction, Unit>  {
  override fun invoke(viewAction: ViewAction) {
    receiver.performViewAction(viewAction)
  }
}
