package via.rider.features.authentication

/**
 * This is the contract for authentication clients.
 */
interface AuthenticationClient {

    /**
     * May return null when no token has been obtained yet.
     */
    fun getToken(): String?

    suspend fun initialize()
}
