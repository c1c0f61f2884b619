/*
 * Click handler for paying one open bill. After a one-second debounce, it copies the chosen entry
 * of AppController.merchantList into MyOpenBillsActivity's static fields and works out the amount.
 * It then hands the payment to MyOpenBillsActivity.addPayment and closes the current dialog, and
 * code that reads those static fields afterwards sees what this handler wrote.
 */
package app.actions;

import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;

import app.model.BillDetails;

public final class PayOpenBillListener implements View.OnClickListener {
    /**
     * Position in AppController.merchantList of the bill this listener pays, fixed at
     * construction.
     */
    public final int index;

    @Override
    public final void onClick(View view) {
        EditText editText = MyOpenBillsActivity.otpEditText;
        // Debounce: a click less than 1000 ms after the last accepted one is ignored. For example,
        // a last click at 5000 and a current click at 5600 differ by 600, so nothing happens and
        // the dialog stays open.
        if (SystemClock.elapsedRealtime() - MyOpenBillsActivity.lastRequestTime >= 1000) {
            MyOpenBillsActivity.lastRequestTime = SystemClock.elapsedRealtime();
            MyOpenBillsActivity.billingCycle = AppController.merchantList.get(this.index).billingCycle;
            MyOpenBillsActivity.queryReference = AppController.merchantList.get(this.index).queryReference;
            MyOpenBillsActivity.payeeRef = AppController.merchantList.get(this.index).payeeRef;
            MyOpenBillsActivity.payeeId = AppController.merchantList.get(this.index).payeeId;
            MyOpenBillsActivity.fromAccount = AppController.merchantList.get(this.index).fromAccount;
            // amountDue is added to selectedAmount only when partial payment and adjustment are
            // both allowed. For example, selectedAmount 10 and amountDue "25.5" give 35.5. A
            // non-numeric amountDue makes parseDouble throw before addPayment is called.
            if (AppController.merchantList.get(this.index).partialAllowed && AppController.merchantList.get(this.index).amountAdjustable) {
                double parseDouble = Double.parseDouble(AppController.merchantList.get(this.index).amountDue);
                double amount = MyOpenBillsActivity.selectedAmount + parseDouble;
                MyOpenBillsActivity.amount = amount;
                MyOpenBillsActivity.addPayment(MyOpenBillsActivity.billingCycle, MyOpenBillsActivity.payeeRef, MyOpenBillsActivity.payeeId, amount, MyOpenBillsActivity.fromAccount);
            } else {
                double d = MyOpenBillsActivity.selectedAmount;
                MyOpenBillsActivity.amount = d;
                MyOpenBillsActivity.addPayment(MyOpenBillsActivity.billingCycle, MyOpenBillsActivity.payeeRef, MyOpenBillsActivity.payeeId, d, MyOpenBillsActivity.fromAccount);
            }
            MyOpenBillsActivity.currentDialog.dismiss();
        }
    }

    public PayOpenBillListener(int i) {
        this.index = i;
    }
}
