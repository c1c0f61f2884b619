/*
 * Dismisses whichever dialog was tapped, for sixteen kind values and a fallback. The kind given at
 * construction picks a switch case, and each case from 0 to 15 reads one static field of a screen
 * class into a local, then dismisses and returns. Any other kind skips the switch and reaches the
 * final dismiss, so the dialog is closed whatever kind was given. The button index passed by the
 * dialog is ignored.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.landadex.wallet.ui.cards.CardDeliveryActivity;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.generateQrCodes.GenerateQrCodeActivity;
import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferPointsToCashActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;
import com.landadex.wallet.ui.msaed.paltelflow.PaltelAddPayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.OrderRedemptionActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;
import com.landadex.wallet.ui.registration.RegAddressActivity;
import com.landadex.wallet.ui.transfersMenu.TransferHistoryActivity;
import com.landadex.wallet.utils.EditTextRegular;

/**
 * Dismisses the clicked dialog; {@code kind} selects the screen whose class is touched first.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; 0 to 15 have their own cases, and cases 4 and 5, as well as 13 and
     * 14, read the same field, so each of those pairs acts the same.
     */
    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // Each case returns right after dismissing, so the dismiss after the switch runs only for
        // kind values outside 0 to 15, such as -1 or 16.
        switch (kind) {
            case 0: {
                FrameLayout layout = CardDeliveryActivity.loadingLayout;
                dlg.dismiss();
                return;
            }

            case 1: {
                int b = DeliveryAswaqiActivity.initialValue;
                dlg.dismiss();
                return;
            }

            case 2: {
                int b = MerchantOrdersActivity.currentPage;
                dlg.dismiss();
                return;
            }

            case 3: {
                int b = GenerateQrCodeActivity.DEFAULT_CODE;
                dlg.dismiss();
                return;
            }

            case 4: {
                int b = LocateAgentActivity.INITIAL_INDEX;
                dlg.dismiss();
                return;
            }

            case 5: {
                int b = LocateAgentActivity.INITIAL_INDEX;
                dlg.dismiss();
                return;
            }

            case 6: {
                int b = TransferPointsToCashActivity.DEFAULT_STATE;
                dlg.dismiss();
                return;
            }

            case 7: {
                int b = TransferToOtherActivity.DEFAULT_CODE;
                dlg.dismiss();
                return;
            }

            case 8: {
                int b = PaltelAddPayeeActivity.DEFAULT_VALUE;
                dlg.dismiss();
                return;
            }

            case 9: {
                int b = PaymentHistoryActivity.defaultIndex;
                dlg.dismiss();
                return;
            }

            case 10: {
                int b = OrderRedemptionActivity.DEFAULT_INDEX;
                dlg.dismiss();
                return;
            }

            case 11: {
                // Cases 11 and 12 read an EditTextRegular field rather than a number; the dialog
                // is dismissed the same way.
                EditTextRegular fld = PayToActivity.sharedMobileField;
                dlg.dismiss();
                return;
            }

            case 12: {
                EditTextRegular fld = PayToActivityNewFlow.contactsField;
                dlg.dismiss();
                return;
            }

            case 13: {
                int b = RegAddressActivity.DEFAULT_CODE;
                dlg.dismiss();
                return;
            }

            case 14: {
                int b = RegAddressActivity.DEFAULT_CODE;
                dlg.dismiss();
                return;
            }

            case 15: {
                // Case 15 reads a String field and is the highest kind value with its own case.
                String s = TransferHistoryActivity.fromDateValue;
                dlg.dismiss();
                return;
            }
        }
        // Reached only when kind matched no case, and it still dismisses, so no kind value leaves
        // the dialog open.
        dlg.dismiss();
    }
}
