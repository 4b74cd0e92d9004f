/*
 * Single-value enum carried as "acct_type" in WhoAmI.
 */
package via.rider.frontend.entity.auth;

/**
 * Kind of account a set of credentials belongs to.
 */
public enum AccountType {
    RIDER
}
