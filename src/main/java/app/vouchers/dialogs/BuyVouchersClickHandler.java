/*
 * Click listener for the voucher-purchase activity that chooses its work from an action code fixed
 * at construction. Code 0 replaces the current dialog with a transfer dialog showing the balance
 * shortfall. Codes 1 and 2 close the current dialog, and 2 also finishes the activity. Any other
 * code opens an account picker listing the balances for the activity's available currencies. The
 * handler keeps no state of its own and reads and writes the activity's fields: lastClickTime,
 * currentDialog, pendingItems and the transfer-dialog views.
 */
package app.vouchers.dialogs;

import app.dialogs.DismissDialogListener;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;
import java.util.Map;

import app.adapter.AccountDetailsAdapter;
import app.adapter.ClickHandler;
import app.ui.handlers.AccountItemClickListener;
import app.ui.handlers.CancelClickListener;

public final class BuyVouchersClickHandler implements View.OnClickListener {
    public final int action;
    public final BuyVouchersActivity activity;

    public @Override void onClick(View v) {
        switch (this.action) {
            case 0:
                BuyVouchersActivity activity = this.activity;
                // Clicks within 1000 ms of the last accepted one are ignored: last accepted at
                // 5000, now 5600, gives 600 < 1000 and returns. lastClickTime is an activity
                // field, so the other handlers that update it share this one-second window.
                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                // The timestamp moves only on accepted clicks, so a tap inside the window does not
                // extend it.
                activity.lastClickTime = SystemClock.elapsedRealtime();
                // The old dialog is closed first so the transfer dialog does not open on top of
                // it.
                activity.currentDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
                LayoutInflater inflater = activity.context.getLayoutInflater();
                // Inflated with no parent because the AlertDialog hosts the view.
                View view = inflater.inflate(R.layout.dialog_transfer, null);

                // Find views
                activity.amountText = (TextView)view.findViewById(R.id.txt_from_acct);
                // These views go into activity fields so they stay reachable after this call. The
                // two local ones below are only filled in here.
                activity.feeText = (TextView)view.findViewById(R.id.txt_from_acct_balance);
                LinearLayout accountLayout = (LinearLayout)view.findViewById(R.id.from_account_layout);
                activity.transferLoadingLayout = (FrameLayout)view.findViewById(R.id.layoutLoading);
                activity.inputContainer = (LinearLayout)view.findViewById(R.id.from_amount_layout);
                activity.amountInput = (EditTextRegular)view.findViewById(R.id.lb_from_amount);
                activity.feeInput = (EditTextRegular)view.findViewById(R.id.etxt_from_amount);
                EditTextRegular lbAmount = (EditTextRegular)view.findViewById(R.id.lb_to_amount);
                EditTextRegular amountProduct = (EditTextRegular)view.findViewById(R.id.etxt_to_amount);
                Button btnProceed = (Button) view.findViewById(R.id.btn_proceed);
                Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

                // Set data
                lbAmount.setText(activity.getString(R.string.amount_usd));
                // Prefills the target amount with the activity's shortfall, as text.
                amountProduct.setText(String.valueOf(activity.balanceShortfall));

                // Set handlers
                accountLayout.setOnClickListener(new BuyVouchersClickHandler(activity, 3));

                // Create dialog
                builder.setCancelable(false);
                builder.setView(view);
                AlertDialog dialog = builder.create();
                dialog.show();

                // Both listeners are attached after create() because each one takes the dialog
                // instance.
                btnProceed.setOnClickListener(new ClickHandler(16, activity, dialog));
                btnCancel.setOnClickListener(new DismissDialogListener(dialog, 4));
                break;
            case 1:
                // Action 1 only closes the current dialog, and it skips the debounce check.
                this.activity.currentDialog.dismiss();
                break;
            case 2:
                this.activity.currentDialog.dismiss();
                // Action 2 also ends the activity after closing the dialog.
                this.activity.finish();
                break;
            default:
                // Default branch: builds the account picker, reusing the same local variable.
                activity = this.activity;
                String title = null;
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity.context);
                builder2.setTitle(activity.getString(R.string.select_account));
                ListView lv = new ListView(activity.context);
                // A new list on each opening keeps the picker's positions in step with
                // pendingItems for the item-click listener.
                activity.pendingItems = new ArrayList<>();
                int idx = 0;
                for (int size = activity.availableCurrencies.size(); idx < size; ++idx) {
                    // Each currency code picks one balance list. "1", "29" and "99" are matched,
                    // and other codes add nothing. For example, codes ["1", "5", "99"] give two
                    // rows, dollar then shekel, so a row index can differ from the
                    // availableCurrencies index.
                    title = (String) ((Map) activity.availableCurrencies.get(idx)).get("currencyCode");
                    switch (title) {
                        case "1":
                            activity.pendingItems.add(AppController.dollarBalances);
                            break;
                        case "29":
                            activity.pendingItems.add(AppController.dinarBalances);
                            break;
                        case "99":
                            activity.pendingItems.add(AppController.shekelBalances);
                            break;
                    }
                }

                // The adapter shows pendingItems, so the picker rows follow the order in which
                // they were added.
                AccountDetailsAdapter adapter = new AccountDetailsAdapter(2, activity.context, activity.pendingItems);
                lv.setAdapter(adapter);
                builder2.setView(lv);
                builder2.setNegativeButton(activity.getString(R.string.cancel), new CancelClickListener(15));
                // Stored as currentDialog, so a later dismiss through currentDialog closes this
                // picker.
                activity.currentDialog = builder2.create();
                activity.currentDialog.show();
                // Selecting a row calls an action-3 listener with the activity, which can look up
                // the chosen entry in pendingItems.
                lv.setOnItemClickListener(new AccountItemClickListener(3, activity));
        }

    }

    public BuyVouchersClickHandler(BuyVouchersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
