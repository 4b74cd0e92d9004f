/*
 * Jackson matches the constant by name, so the JSON must send "MAILTO" exactly.
 */
package via.rider.frontend.entity.support.account;

/**
 * Special kinds of legal link; a link without a type is a web page.
 */
public enum LegalLinkType {
    MAILTO
}
