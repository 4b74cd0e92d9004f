package via.rider.infra.frontend;

/**
 * Marks a class as a request body that a BaseRequest sends.
 */
public interface IBaseReq {
}
