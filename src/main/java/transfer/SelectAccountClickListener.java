/*
 * Action 0 closes the controller's current dialog; any other action opens an account picker. The
 * picker turns each currency code in controller.accountOptions into the matching balance map from
 * AppController. It stores them in accountsToDisplay and shows them in a list dialog that becomes
 * controller.dialog.
 */
package transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import app.adapter.AccountDetailsAdapter;
import app.ui.handlers.AccountItemClickListener;
import app.ui.handlers.CancelClickListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.Map;

public final class SelectAccountClickListener implements View.OnClickListener {
    public final int action;
    public final TransferController owner;
    @Override
    public final void onClick(View view) {
        TransferController controller = owner;
        switch(action){
            case 0:
                controller.dialog.dismiss();
                break;
            default:
                controller.getClass();

                final Activity activity = controller.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(controller.activity.getString(R.string.select_account));
                final ListView listView = new ListView(activity);
                // A fresh list on every open keeps rows from earlier opens from piling up.
                controller.accountsToDisplay = new ArrayList();

                int i;
                for(i = 0; i < controller.accountOptions.size(); ++i) {
                    String currencyCode = (String) ((Map) controller.accountOptions.get(i)).get("currencyCode");

                    // Codes "99", "1" and "29" pick the shekel, dollar and dinar balance maps; any
                    // other code adds nothing, so the list can be shorter than accountOptions.
                    switch (currencyCode) {
                        case "99":
                            controller.accountsToDisplay.add(AppController.shekelBalances);
                            break;
                        case "1":
                            controller.accountsToDisplay.add(AppController.dollarBalances);
                            break;
                        case "29":
                            controller.accountsToDisplay.add(AppController.dinarBalances);
                            break;
                    }

                }

                AccountDetailsAdapter adapter = new AccountDetailsAdapter(2, activity, controller.accountsToDisplay);
                listView.setAdapter(adapter);
                builder.setView(listView);
                builder.setNegativeButton(controller.activity.getString(R.string.cancel), new CancelClickListener(22));
                // Storing the picker in controller.dialog lets a later action-0 click close this
                // picker rather than the earlier dialog.
                controller.dialog = builder.create();
                controller.dialog.show();
                // Row taps go to AccountItemClickListener in mode 4 with the controller, whose
                // fields hold the listed accounts.
                listView.setOnItemClickListener(new AccountItemClickListener(4, controller));
        }
    }

    public SelectAccountClickListener(TransferController controller, int action) {
        this.action=action;
        this.owner=controller;
    }
}
