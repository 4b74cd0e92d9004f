/*
 * Declares the member-injection entry point that fills the injected fields of the application
 * object.
 */
package via.rider;

public interface ApplicationInjector {
    void injectApplication(ViaRiderApplication viaRiderApplication);
}
