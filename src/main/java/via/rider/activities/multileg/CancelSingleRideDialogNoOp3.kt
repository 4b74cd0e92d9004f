/*
 * A function of no arguments that does nothing when invoked.
 */
package via.rider.activities.multileg

private object CancelSingleRideDialogNoOp3 : Function0<Unit>

{
    public override fun invoke() {
    }
}
