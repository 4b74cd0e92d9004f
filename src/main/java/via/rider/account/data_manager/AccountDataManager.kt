package via.rider.account.data_manager

/**
 * The account data manager is the [AccountManager]; some callers know it by this name.
 */
typealias AccountDataManager = AccountManager
