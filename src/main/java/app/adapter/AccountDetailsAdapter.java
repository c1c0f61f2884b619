/*
 * Binds a list of string maps to ListView rows, reusing each row's inflated views through a
 * ViewHolder kept in the row's tag. The mode given to the constructor picks which map keys fill
 * the four text views. Mode 1 shows a campaign name, a minimum-redeem line and available points
 * under an "available" label. Mode 2 shows an account name, an account number and a balance under
 * a "balance" label. The caller's list is kept by reference and read on every call.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landadex.wallet.R;

import app.auth2.Prefs;

import java.util.List;
import java.util.Map;

public final class AccountDetailsAdapter extends BaseAdapter {

    public final List<Map<String, String>> items;
    public final Context context;
    /**
     * Fixed at construction. Only 1 and 2 fill a row, so with any other value a new row keeps its
     * inflated text and a reused row keeps whatever it last showed.
     */
    public final int mode;
    public final LayoutInflater inflater;

    public AccountDetailsAdapter(int mode, Activity activity, List<Map<String, String>> items) {
        this.items = items;
        this.context = activity;
        this.mode = mode;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // A null view means there is no row to reuse. The new row's lookups are done once and
        // stored in its tag, so later calls skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.item_details_list, null);

            holder = new ViewHolder();
            holder.currencyText = view.findViewById(R.id.txt_account_currency);
            holder.numberText = view.findViewById(R.id.txt_account_nubmer);
            holder.balanceText = view.findViewById(R.id.txt_account_balance);
            holder.labelText = view.findViewById(R.id.txt_label);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (mode == 1) {
            holder.currencyText.setText(items.get(position).get("campaignName"));

            // Builds the label string, then " :  ", then the value, so a value of "50" ends the
            // text with " :  50". A missing minimumRedeemable key makes concat throw.
            String minRedeem =
                    context.getString(R.string.min_point_redeem).concat(" :  ").
                            concat(items.get(position).get("minimumRedeemable"));

            holder.numberText.setText(minRedeem);

            holder.balanceText.setText(items.get(position).get("availablePoints"));

            holder.labelText.setText(context.getString(R.string.available));

            holder.numberText.setVisibility(View.VISIBLE);
        } else if (mode == 2) {

            // A nonzero stored value puts the account string before the name with no space between
            // them. Zero puts the name first, then a space, then the account string.
            if (Prefs.getInt2(context, "prefLanguage") != 0) {
                String accountName = context.getString(R.string.account)
                        .concat(items.get(position).get("AccountNameDisplayed"));
                holder.currencyText.setText(accountName);

            } else {
                String accountName = items.get(position).get("AccountNameDisplayed").concat(" ")
                        .concat(context.getString(R.string.account));
                holder.currencyText.setText(accountName);
            }
            holder.balanceText.setText(items.get(position).get("availableBalance"));
            holder.labelText.setText(context.getString(R.string.balance));
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText(items.get(position).get("accountNumber"));

        }

        return view;
    }

    public static final class ViewHolder {
        public TextView labelText;
        public TextView numberText;
        public TextView balanceText;
        public TextView currencyText;
    }
}
