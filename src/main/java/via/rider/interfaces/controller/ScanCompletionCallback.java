package via.rider.interfaces.controller;

/**
 * Told when the scan view finished showing its result; it also ends the scan flow.
 */
public interface ScanCompletionCallback extends FlowController {
}
