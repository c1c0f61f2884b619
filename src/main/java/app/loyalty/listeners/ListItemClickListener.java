package app.loyalty.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.landadex.wallet.ui.loyaltyPoints.WhereToRedeemActivity;

/**
 * Picks in the where-to-redeem lists: kind 0 a governate, kind 1 a city (its id is the place the
 * redemption is looked up for).
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final WhereToRedeemActivity activity;
    public final int kind;

    public ListItemClickListener(WhereToRedeemActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WhereToRedeemActivity a = this.activity;
        if (kind == 0) {
            // A new governate clears the city chosen under the old one.
            a.governateId = a.governates.get(position).get("id");
            a.governateView.setText(a.governates.get(position).get("name"));
            a.selectedId = "";
            a.cityView.setText("");
        } else {
            a.selectedId = a.cities.get(position).get("id");
            a.cityView.setText(a.cities.get(position).get("name"));
        }
        a.dialog.dismiss();
    }
}
