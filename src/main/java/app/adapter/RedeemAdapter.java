/*
 * Shows merchants where points can be redeemed, with a name and branch line, redeemable points, an
 * address and a phone. Each text field is compared with the literal string "null" and shown as
 * "..." when it matches, which covers data that carries the word null in place of a value.
 * Alignment is fixed when the holder is created: with a nonzero language preference, all four text
 * views get end gravity.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import models.Merchant;
import com.landadex.wallet.R;

import java.util.List;

public final class RedeemAdapter extends RecyclerView.Adapter {
    /**
     * Merchants are read by position on every bind. The list is stored by reference, with no copy.
     */
    public final List<Merchant> items;
    public final Context context;

    public RedeemAdapter(ScreenGuardActivity activity, List<Merchant> list) {
        this.items = list;
        this.context = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_reedem_at, parent, false);
        return new RedeemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RedeemViewHolder vh = (RedeemViewHolder) holder;
        // The merchant name is used as it is, and only the branch is replaced. For example, "Cafe"
        // with branchName "null" reads "Cafe - ...".
        String displayName = items.get(position).name.concat(" - ")
                .concat("null".equals(items.get(position).branchName) ? "..." : items.get(position).branchName);
        vh.merchantNameView.setText(displayName);

        // Points, address and phone get the same substitution. Only the exact text "null" is
        // replaced.
        String pointsText = "null".equals(items.get(position).redeemablePoints) ? "..." : items.get(position).redeemablePoints;
        vh.pointsView.setText(pointsText);

        String addressText = "null".equals(items.get(position).address) ? "..." : items.get(position).address;
        vh.addressView.setText(addressText);

        String phoneText = "null".equals(items.get(position).phone) ? "..." : items.get(position).phone;
        vh.phoneView.setText(phoneText);
    }

    /**
     * This is a non-static inner class, so its constructor can read the adapter's context to look
     * up the language preference.
     */
    public final class RedeemViewHolder extends RecyclerView.ViewHolder {
        public final TextView merchantNameView;
        public final TextView pointsView;
        public final TextView addressView;
        public final TextView phoneView;

        public RedeemViewHolder(View v) {
            super(v);
            merchantNameView  = (TextView) v.findViewById(R.id.txt_merchant_name);
            pointsView        = (TextView) v.findViewById(R.id.txt_redeemable_points);
            addressView       = (TextView) v.findViewById(R.id.txt_merchant_address);
            phoneView         = (TextView) v.findViewById(R.id.txt_merchant_phone);
            // The preference is checked once per holder, so a change to it affects only holders
            // created after the change.
            if (Prefs.getInt(context, "prefLanguage") != 0) {
                merchantNameView.setGravity(Gravity.END);
                pointsView.setGravity(Gravity.END);
                addressView.setGravity(Gravity.END);
                phoneView.setGravity(Gravity.END);
            }
        }
    }
}
