/*
 * Thin facade over LoginUseCase for code that holds only a Context. The use case is pulled from
 * the Hilt entry point, and both request methods end in startVerification with the phone number,
 * the verification type and the listeners.
 */
package via.rider.features.authentication.login;

import android.content.Context;

import androidx.annotation.NonNull;

import dagger.hilt.EntryPoints;

import via.rider.frontend.entity.verification.VerificationType;
import via.rider.frontend.response.VerificationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * What the login and profile screens use to have a verification code sent; the work is done by
 * the activity's {@link LoginUseCase}. The context must be a Hilt activity.
 */
public class LoginManager {

    private final LoginUseCase loginUseCase;

    /**
     * The constructor is private, so managers come only from the two factory methods.
     */
    private LoginManager(@NonNull LoginUseCase loginUseCase) {
        this.loginUseCase = loginUseCase;
    }

    @NonNull
    public static LoginManager fromContext(@NonNull Context context) {
        // EntryPoints.get needs a context whose Hilt component provides LoginActivityInjector. A
        // new manager is created on every call, and nothing is cached.
        return new LoginManager(EntryPoints.get(context, LoginActivityInjector.class).getLoginUseCase());
    }

    @NonNull
    public static LoginManager getInstance(@NonNull Context context) {
        // Same as fromContext: each call returns a fresh manager, not a shared one.
        return fromContext(context);
    }

    /**
     * Asks for a new code, e.g. when the rider taps "resend" or switches between SMS and call.
     * The country code is already part of the E.164 number.
     */
    public void requestVerificationCode(String e164PhoneNumber, String countryPhoneCode,
                                        VerificationType verificationType,
                                        ResponseListener<VerificationResponse> responseListener,
                                        ErrorListener errorListener) {
        sendVerificationCode(e164PhoneNumber, countryPhoneCode, verificationType, responseListener, errorListener);
    }

    public void sendVerificationCode(String e164PhoneNumber, String countryPhoneCode,
                                     VerificationType verificationType,
                                     ResponseListener<VerificationResponse> responseListener,
                                     ErrorListener errorListener) {
        // Only the E.164 number, the verification type and the two listeners reach the use case.
        loginUseCase.startVerification(e164PhoneNumber, verificationType, responseListener, errorListener);
    }
}
