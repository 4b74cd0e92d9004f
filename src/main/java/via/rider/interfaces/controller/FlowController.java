/*
 * A one-method callback that a flow calls when it ends; ScanCompletionCallback extends it.
 */
package via.rider.interfaces.controller;

/**
 * Told when a flow (a QR scan, a manual code entry) finished.
 */
public interface FlowController {
    void onFlowCompleted();
}
