/*
 * Dismisses whichever dialog was tapped, for twenty-four kind values and a fallback. The kind from
 * the constructor picks a case, and cases 0 to 23 each read one static field of a screen or
 * fragment class into a local, then dismiss and return. Any other kind skips the switch, reads the
 * bank transfer screen's pinCodeInput field and then dismisses. The dialog's button index is
 * ignored, so whatever button index arrives, the dialog is closed.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import app.auth.AddBalanceFragment;

import com.landadex.wallet.ui.cards.CardDeliveryActivity;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;
import com.landadex.wallet.ui.loyaltyPoints.PointsReportActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;
import com.landadex.wallet.ui.loyaltyPoints.WhereToRedeemActivity;
import com.landadex.wallet.ui.msuCardDelivery.MsuCardDeliveryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyPurchasesActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;
import com.landadex.wallet.ui.registration.AttentionActivity;
import com.landadex.wallet.ui.registration.RegAddressActivity;
import com.landadex.wallet.ui.registration.RegOccupationDetails;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;

/**
 * Dismisses the clicked dialog; {@code kind} selects the screen whose class is touched first.
 */
public final class ExtendedDialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction. Several pairs act the same because they read the same field: 3 and 4,
     * 7 and 8, 9 and 10, 11 and 12, 14 and 15, and 16 and 17.
     */
    public final int kind;

    public ExtendedDialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // Cases 0, 1, 2 and 7 read the same fields as the same cases of DialogDismissListener, but
        // other numbers differ; kind 3 reads MinorRegistrationActivity here and
        // GenerateQrCodeActivity there, so kind values cannot be swapped between the two
        // listeners.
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
                int b = MinorRegistrationActivity.initialValue;
                dlg.dismiss();
                return;
            }

            case 4: {
                int b2 = MinorRegistrationActivity.initialValue;
                dlg.dismiss();
                return;
            }

            case 5: {
                // Case 5 reads from a fragment class rather than an activity.
                int b = AddBalanceFragment.NONE;
                dlg.dismiss();
                return;
            }

            case 6: {
                String s = PointsReportActivity.emptyLabelA;
                dlg.dismiss();
                return;
            }

            case 7: {
                int b = TransferToOtherActivity.DEFAULT_CODE;
                dlg.dismiss();
                return;
            }

            case 8: {
                int b = TransferToOtherActivity.DEFAULT_CODE;
                dlg.dismiss();
                return;
            }

            case 9: {
                int b = WhereToRedeemActivity.DEFAULT_FLAG;
                dlg.dismiss();
                return;
            }

            case 10: {
                int b = WhereToRedeemActivity.DEFAULT_FLAG;
                dlg.dismiss();
                return;
            }

            case 11: {
                FrameLayout layout = MsuCardDeliveryActivity.loadingLayout;
                dlg.dismiss();
                return;
            }

            case 12: {
                FrameLayout layout = MsuCardDeliveryActivity.loadingLayout;
                dlg.dismiss();
                return;
            }

            case 13: {
                String s = AswaqiDashboardActivity.selectedGovernateId;
                dlg.dismiss();
                return;
            }

            case 14: {
                int b = CouponsActivity.DEFAULT_TYPE;
                dlg.dismiss();
                return;
            }

            case 15: {
                int b = CouponsActivity.DEFAULT_TYPE;
                dlg.dismiss();
                return;
            }

            case 16: {
                int b = CouponsStoresCategoriesActivity.DEFAULT_INDEX;
                dlg.dismiss();
                return;
            }

            case 17: {
                int b = CouponsStoresCategoriesActivity.DEFAULT_INDEX;
                dlg.dismiss();
                return;
            }

            case 18: {
                // Case 18 reads a raw-typed ArrayList static field before dismissing.
                ArrayList arr = MyPurchasesActivity.orderStatusOptions;
                dlg.dismiss();
                return;
            }

            case 19: {
                EditTextRegular fld = PayToActivity.sharedMobileField;
                dlg.dismiss();
                return;
            }

            case 20: {
                EditTextRegular fld = PayToActivityNewFlow.contactsField;
                dlg.dismiss();
                return;
            }

            case 21: {
                int b = AttentionActivity.DEFAULT_CODE;
                dlg.dismiss();
                return;
            }

            case 22: {
                int b = RegAddressActivity.DEFAULT_CODE;
                dlg.dismiss();
                return;
            }

            case 23: {
                int b = RegOccupationDetails.DEFAULT_FLAG;
                dlg.dismiss();
                return;
            }
        }
        // Reached only for kind values outside 0 to 23, such as 24 or -1; unlike the fallback in
        // DialogDismissListener, it reads a field before dismissing.
        EditTextRegular fld = TransferToBankActivity.pinCodeInput;
        dlg.dismiss();
    }
}
