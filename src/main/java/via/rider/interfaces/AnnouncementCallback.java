/*
 * Lets the dialog report each button press to its owner without knowing the owner's type.
 */
package via.rider.interfaces;

/**
 * The buttons of an announcement dialog.
 */
public interface AnnouncementCallback {
    void onOkClicked();

    void onDismissClicked();
}
