/*
 * Models one support list row. The public constructors fix the row type from the payload, so each
 * row holds only the field its type reads. Action rows may be headers, and the Header subclass
 * marks them for the sticky headers library.
 */
package via.rider.model.support;

import androidx.annotation.Nullable;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

import via.rider.frontend.entity.support.SupportAction;
import via.rider.frontend.entity.support.account.LegalItem;
import via.rider.frontend.entity.support.account.SupportAccountStatus;

/**
 * A row of the support center list: a support action, a contact option (call or email) or a legal
 * link. An action row may head its section and stay on top while the section scrolls.
 */
public class SupportItem extends SupportListItem {

    private final int mType;
    private final boolean mHeader;
    @Nullable
    private final SupportAction mAction;
    @Nullable
    private final SupportAccountStatus mAccountStatus;
    @Nullable
    private final LegalItem mLegalItem;

    public SupportItem(boolean header, SupportAction action) {
        this(TYPE_ACTION, header, action, null, null);
    }

    public SupportItem(SupportAccountStatus accountStatus) {
        this(TYPE_CONTACT, false, null, accountStatus, null);
    }

    public SupportItem(LegalItem legalItem) {
        this(TYPE_LEGAL, false, null, null, legalItem);
    }

    /**
     * Private so the type and payload cannot disagree: contact and legal rows always get header
     * false and only their own payload set.
     */
    private SupportItem(int type, boolean header, @Nullable SupportAction action,
                        @Nullable SupportAccountStatus accountStatus, @Nullable LegalItem legalItem) {
        mType = type;
        mHeader = header;
        mAction = action;
        mAccountStatus = accountStatus;
        mLegalItem = legalItem;
    }

    /**
     * Returns one of SupportListItem's TYPE_ constants, fixed when the row was built.
     */
    @Override
    public int getType() {
        return mType;
    }

    public boolean isHeader() {
        return mHeader;
    }

    @Nullable
    public SupportAction getAction() {
        return mAction;
    }

    @Nullable
    public SupportAccountStatus getAccountStatus() {
        return mAccountStatus;
    }

    @Nullable
    public LegalItem getLegalItem() {
        return mLegalItem;
    }

    /**
     * The header kind of row, which the sticky headers layout keeps on top of its section.
     */
    public static class Header extends SupportItem implements StickyHeader {
        /**
         * Always an action row with header true; implementing StickyHeader is what lets the
         * library pin it.
         */
        public Header(SupportAction action) {
            super(true, action);
        }
    }
}
