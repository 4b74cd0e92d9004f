package via.smvvm.payload;

/**
 * A payload holding an alert dialog; same contract as {@link IPayloadWithAlertDialog}.
 */
public interface AlertDialogPayloadHolder extends IPayloadWithAlertDialog {
}
