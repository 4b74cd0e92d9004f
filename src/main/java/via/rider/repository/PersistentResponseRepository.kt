/*
 * A generic contract: implementations choose the storage and the expiry rule, and getResponse
 * returns null when nothing is stored.
 */
package via.rider.repository

/**
 * A stored copy of one backend response, with an expiry, for repositories that serve the
 * cached response until it expires.
 */
interface PersistentResponseRepository<Response> {

    fun getResponse(): Response?

    fun setResponse(response: Response)

    fun isResponseExpired(): Boolean

    /**
     * Forgets the stored response.
     */
    fun reset()
}
