/*
 * A getter and setter pair; the dialog lives in the payload, not in the state.
 */
package via.smvvm.payload;

/**
 * A state payload that can carry an alert dialog to show.
 */
public interface IPayloadWithAlertDialog {

    AlertDialogPayload getAlertDialogPayload();

    void setAlertDialogPayload(AlertDialogPayload alertDialogPayload);
}
