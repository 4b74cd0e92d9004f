package via.rider.frontend;

/**
 * Retrofit API interface for the algorithm service. NetworkInitializer registers it with
 * APIManager next to ViaApi, so requests reach it through RiderBaseRequest.getViaAlgoApi(); no
 * request calls one of its endpoints yet, so it declares none.
 */
public interface ViaAlgoApi {
}
