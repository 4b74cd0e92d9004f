/*
 * Holds one DialogActionListener in a lazily created shared instance, so code that sets a callback
 * and code that later reads it meet through getInstance.
 */
package via.rider.managers;

import via.rider.interfaces.DialogActionListener;

public class CallbackHolder {
    private static CallbackHolder instance;
    private DialogActionListener callback;

    public static CallbackHolder getInstance() {
        if (instance == null) {
            instance = new CallbackHolder();
        }
        return instance;
    }

    public DialogActionListener getCallback() {
        return this.callback;
    }

    public void setCallback(DialogActionListener callback) {
        this.callback = callback;
    }
}
