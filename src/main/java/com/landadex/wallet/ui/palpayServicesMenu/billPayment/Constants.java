package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

/**
 * Fixed values the approved payees screen compares against when it opens the edit screen.
 */
public final class Constants {
    /** Vendor id of the "other bank" payee; no vendor of this build has it. */
    public static final String OTHER_BANK_PAYEE_ID = "-1";
    /** Pattern for the institution, in other_bank_list, that has its own encoded login details. */
    public static final String RBC_ROYAL_BANK = "RBC Royal Bank.*";

    private Constants() {
    }
}
