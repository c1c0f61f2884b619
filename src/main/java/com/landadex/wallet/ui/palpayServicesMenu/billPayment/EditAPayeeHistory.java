package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

/**
 * Edits an approved bill payee given field by field ("approvedPayeeID", "vendorId", "Label",
 * "accountNumber", "nickName"), the same way as a meter payee.
 */
public class EditAPayeeHistory extends EditPayeeActivity {

    @Override
    public void readPayee() {
        payeeId = getIntent().getStringExtra("approvedPayeeID");
        vendorId = getIntent().getStringExtra("vendorId");
        vendorName = getIntent().getStringExtra("Label");
        fieldValue = getIntent().getStringExtra("accountNumber");
        nickName = getIntent().getStringExtra("nickName");
    }
}
