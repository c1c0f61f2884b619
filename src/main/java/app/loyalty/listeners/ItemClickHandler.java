/*
 * Forwards list-item clicks to a static selection method on one of three screens chosen by kind,
 * passing the item list and the clicked position. The owner must be the activity class that kind
 * expects.
 */
package app.loyalty.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;

import java.util.ArrayList;
import java.util.List;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final ScreenGuardActivity owner;
    /**
     * Keeps the list reference given at construction rather than a copy, so later changes to that
     * list are seen by later clicks.
     */
    public final List items;
    public final int kind;

    public ItemClickHandler(ScreenGuardActivity owner, ArrayList source, int kind) {
        this.owner = owner;
        this.items = source;
        this.kind  = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List src = items;
        // 0 picks a phone number on the transfer screen, 1 goes to PayToActivity, and any other
        // value goes to PayToActivityNewFlow.
        switch (kind) {
            case 0:
                TransferToOtherActivity.selectPhoneNumber((TransferToOtherActivity) owner, src, position);
                break;
            case 1:
                PayToActivity.onListItemSelected((PayToActivity) owner, src, position);
                break;
            default:
                PayToActivityNewFlow.onListItemSelected((PayToActivityNewFlow) owner, src, position);
                break;
        }
    }
}
