/*
 * Closes a dialog when one of its buttons is pressed, for dialogs shown by many different screens.
 * The index given to the constructor picks a case that reads a static member of the matching
 * activity class and then calls dismiss. No case assigns any field, and which button was pressed
 * plays no part in the outcome.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.landadex.wallet.ui.cards.CardDeliveryActivity;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.familyManagement.AddEditMemberActivity;
import com.landadex.wallet.ui.generateQrCodes.GenerateQrCodeNoInterentActivity;
import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;
import com.landadex.wallet.ui.msuCardDelivery.MsuCardDeliveryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.OrderRedemptionActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;
import com.landadex.wallet.ui.registration.RegAddressActivity;
import com.landadex.wallet.ui.registration.RegOccupationDetails;
import com.landadex.wallet.ui.reports.ShortStatementActivity;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;
import com.landadex.wallet.utils.EditTextRegular;

/**
 * Implements DialogInterface.OnClickListener, so an instance can be set as the click listener for
 * any dialog button, and one instance can serve positive and negative buttons alike.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Case selector fixed at construction. Values 0 to 23 have their own case; any other value,
     * negatives included, goes to default, which also dismisses.
     */
    public final int index;

    public CancelClickListener(int opcode) {
        this.index = opcode;
    }

    /**
     * The which argument is never read, so every button gives the same result. dialog must be
     * non-null, since every path calls dismiss on it.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 0:
                FrameLayout cardLoadingLayout = CardDeliveryActivity.loadingLayout;
                dialog.dismiss();
                return;
            case 1:
                int deliveryAswaqiValue = DeliveryAswaqiActivity.initialValue;
                dialog.dismiss();
                return;
            case 2:
                int memberIndex = AddEditMemberActivity.defaultIndex;
                dialog.dismiss();
                return;
            case 3:
                int qrCodeValue = GenerateQrCodeNoInterentActivity.DEFAULT_INT;
                dialog.dismiss();
                return;
            case 4:
                int agentIndex = LocateAgentActivity.INITIAL_INDEX;
                dialog.dismiss();
                return;
            case 5:
                int transferCode = TransferToOtherActivity.DEFAULT_CODE;
                dialog.dismiss();
                return;
            case 6:
                FrameLayout msuLoadingLayout = MsuCardDeliveryActivity.loadingLayout;
                dialog.dismiss();
                return;
            case 7:
                int historyIndex = PaymentHistoryActivity.defaultIndex;
                dialog.dismiss();
                return;
            case 8:
                String governateId = AswaqiDashboardActivity.selectedGovernateId;
                dialog.dismiss();
                return;
            case 9:
                // Cases 9 and 10 read the same CouponDeliveryDataActivity value and behave
                // identically, so either index works for that screen's dialogs.
                int couponDeliveryValue = CouponDeliveryDataActivity.DEFAULT_VALUE;
                dialog.dismiss();
                return;
            case 10:
                int couponDeliveryDefault = CouponDeliveryDataActivity.DEFAULT_VALUE;
                dialog.dismiss();
                return;
            case 11:
                // Cases 11 and 12 likewise both read CouponsActivity.DEFAULT_TYPE and behave the
                // same.
                int couponsType = CouponsActivity.DEFAULT_TYPE;
                dialog.dismiss();
                return;
            case 12:
                int couponsDefaultType = CouponsActivity.DEFAULT_TYPE;
                dialog.dismiss();
                return;
            case 13:
                int storesCategoriesIndex = CouponsStoresCategoriesActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            case 14:
                int redemptionIndex = OrderRedemptionActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            case 15:
                // Cases 15, 16, 17, 21 and 23 read input fields held statically on the activity
                // class rather than on an instance. Reading the reference does not touch the
                // field's text.
                EditText otpField = BuyVouchersActivity.otpEditText;
                dialog.dismiss();
                return;
            case 16:
                EditTextRegular mobileField = PayToActivity.sharedMobileField;
                dialog.dismiss();
                return;
            case 17:
                EditTextRegular contactsInput = PayToActivityNewFlow.contactsField;
                dialog.dismiss();
                return;
            case 18:
                int addressCode = RegAddressActivity.DEFAULT_CODE;
                dialog.dismiss();
                return;
            case 19:
                int occupationFlag = RegOccupationDetails.DEFAULT_FLAG;
                dialog.dismiss();
                return;
            case 20:
                int statementFlag = ShortStatementActivity.FLAG_NONE;
                dialog.dismiss();
                return;
            case 21:
                EditTextRegular transferPinField = TransferBetweenAccountActivity.pinCodeField;
                dialog.dismiss();
                return;
            // Index 22 reads nothing and only dismisses, exactly like default.
            case 22:
                dialog.dismiss();
                return;
            case 23:
                EditTextRegular bankPinField = TransferToBankActivity.pinCodeInput;
                dialog.dismiss();
                return;
            // An unexpected index reaches here, so a wrong index still closes the dialog rather
            // than leaving it open.
            default:
                dialog.dismiss();
                return;
        }
    }
}
