/*
 * Handles the confirm button of two input dialogs, chosen by mode. For the QR payment flow it
 * reads the amount and checks that it is present, positive and within the flow's balance. It then
 * stores the amount and starts either sendPreTransfer or checkAccount. For the coupon list it
 * reads a price range and rejects a lower bound above the upper one. It then resets the list and
 * calls requestCoupons. Both paths ignore taps that come within one second of the last accepted
 * one.
 */
package app.coupon;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.t0_2;

import app.auth.DashboardFragment;
import app.auth2.AppUtils;
import app.auth2.QrPayFlow;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.subMenuActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;

public final class ConfirmClickListener implements View.OnClickListener {
    /**
     * Holds a QrPayFlow in mode 1 and a CouponsActivity in mode 0, so each branch of onClick casts
     * it to the type its constructor took.
     */
    public final Object target;
    public final EditTextRegular fromField;
    /**
     * In mode 1 this is a String array whose first slot receives the typed amount, so the caller
     * that owns the array sees the value. In mode 0 it is the upper-price field.
     */
    public final Object extra;
    public final AlertDialog dialog;
    /**
     * Set by the constructor that was used: 1 for the QR payment flow and 0 for the coupon price
     * filter. Mode 1 falls to the default branch of onClick.
     */
    public final int mode;

    public ConfirmClickListener(QrPayFlow target, String[] extra, EditTextRegular fromField, AlertDialog dialog) {
        this.mode = 1;
        this.target = target;
        this.extra = extra;
        this.fromField = fromField;
        this.dialog = dialog;
    }

    public ConfirmClickListener(CouponsActivity target, EditTextRegular fromField, EditTextRegular extra, AlertDialog dialog) {
        this.mode = 0;
        this.target = target;
        this.fromField = fromField;
        this.extra = extra;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            default: {
                QrPayFlow activity2 = (QrPayFlow)target;
                Object object = extra;
                // Ignore taps within a second of the last accepted one
                if (SystemClock.elapsedRealtime() - activity2.timestamp < 1000) return;
                // The timestamp is set before the amount is checked, so a rejected amount still
                // starts a new one-second window.
                activity2.timestamp = SystemClock.elapsedRealtime();

                ((String[])object)[0] = fromField.getTextConvert().toString();
                // Checks run in order: empty text, then a bare "." or a value of zero or less,
                // then more than the balance. The "." test short-circuits before parseDouble could
                // throw on it. For example, "150" against a balance of 100 shows the
                // insufficient-balance message.
                if (((String[])object)[0].equals("")) {
                    activity2.messageHelper.show(activity2.activity.getString(R.string.enter_amount));
                } else if (((String[])object)[0].equals(".") || Double.parseDouble(((String[])object)[0]) <= 0) {
                    activity2.messageHelper.show(activity2.activity.getString(R.string.toast_err_invalid_amount));
                } else if(Double.parseDouble(((String[])object)[0]) > activity2.balance) {
                    activity2.messageHelper.show(activity2.activity.getString(R.string.no_sufficient_balance));
                    // loadingView is null-checked before it is hidden. In this method both loading
                    // indicators are hidden only on the insufficient-balance path.
                    if (subMenuActivity.loadingView != null) {
                        subMenuActivity.loadingView.setVisibility(View.GONE);
                    }

                    DashboardFragment.loadingLayout.setVisibility(View.GONE);
                } else {
                    activity2.amount = ((String[])object)[0];
                    // The four listed service types go through sendPreTransfer, and every other
                    // type goes to checkAccount.
                    if (activity2.serviceType.equals("1001") || activity2.serviceType.equals("1002") || activity2.serviceType.equals("1003") || activity2.serviceType.equals("1012")) {
                        activity2.sendPreTransfer();
                    } else {
                        activity2.checkAccount();
                    }
                }

                // Every amount outcome past the tap guard reaches this line, so the dialog closes
                // even after a message has reported a bad amount.
                dialog.dismiss();
                return;
            }

            case 0: {
                Object object = target;
                // Unlike the QR branch, lastClickTime is updated only once the range passes. A
                // rejected range therefore leaves the dialog open and allows an immediate retry.
                if (SystemClock.elapsedRealtime() - ((CouponsActivity)object).lastClickTime >= 1000) {
                    ((CouponsActivity)object).fromPrice = t0_2.i(fromField);
                    ((CouponsActivity)object).toPrice = t0_2.i((EditTextRegular)extra);
                    // The lower price bound must not exceed the upper one
                    if (!TextUtils.isEmpty(((CouponsActivity)object).fromPrice) && !TextUtils.isEmpty(((CouponsActivity)object).toPrice)
                            && Integer.parseInt(((CouponsActivity)object).fromPrice.equals("") ? "0" :((CouponsActivity)object).fromPrice) > Integer.parseInt((!((CouponsActivity)object).toPrice.equals("") ? ((CouponsActivity)object).toPrice : "0"))) {
                        // Example: from "50" and to "20" gives 50 > 20 and shows this message. If
                        // either field is empty, the comparison is skipped and the search runs.
                        AppUtils.showMessage(((CouponsActivity)object).context, ((CouponsActivity)object).getString(R.string.error_from_less_to));
                    } else {
                        ((CouponsActivity)object).lastClickTime = SystemClock.elapsedRealtime();
                        // Paging restarts at page 0 with a fresh list and no adapter before
                        // requestCoupons runs. The title names the governorate only when
                        // governorateId is set; otherwise it shows the products string.
                        dialog.dismiss();

                        ((CouponsActivity)object).startPage = 0;
                        ((CouponsActivity)object).coupons = new ArrayList<>();
                        ((CouponsActivity)object).couponsRecyclerView.setVisibility(View.GONE);
                        ((CouponsActivity)object).couponsAdapter = null;
                        ((CouponsActivity)object).titleText.setVisibility(View.VISIBLE);
                        ((CouponsActivity)object).titleText.setText(!((CouponsActivity)object).governorateId.equals("") ? ((CouponsActivity)object).headerTitle + " " + ((CouponsActivity)object).getString(R.string.in) + " " + ((CouponsActivity)object).governorateText.getText().toString() :  ((CouponsActivity)object).getString(R.string.products));
                        ((CouponsActivity)object).requestCoupons();
                    }
                }
            }
        }
    }
}
