/*
 * Lists cashier transactions, held as string maps, in item_cashier_transaction rows. Each row
 * shows the date, the description from the desc key, money out, money in, and the balance followed
 * by the currency. Values are shown exactly as stored, with no parsing or number formatting.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.List;
import java.util.Map;

public final class TransactionAdapter2 extends RecyclerView.Adapter {
    public final List<Map<String, String>> items;

    public TransactionAdapter2(List<Map<String, String>> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View transactionView = inflater.inflate(R.layout.item_cashier_transaction, parent, false);
        return new TransactionViewHolder(transactionView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TransactionViewHolder instances.
        TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;

        transactionViewHolder.date.setText(items.get(position).get("date"));
        transactionViewHolder.details.setText(items.get(position).get("desc"));
        transactionViewHolder.moneyOut.setText(items.get(position).get("moneyOut"));
        transactionViewHolder.moneyIn.setText(items.get(position).get("moneyIn"));
        // concat is called on the balance value and takes the currency value as its argument, so
        // both keys must be present: a null from either one throws. Missing date, desc, moneyOut
        // or moneyIn keys just show empty text.
        transactionViewHolder.balance.setText(items.get(position).get("balance").concat(" ").concat(items.get(position).get("currency")));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static because it needs nothing from the adapter; its five views are looked up once per
     * inflated row.
     */
    public static final class TransactionViewHolder extends RecyclerView.ViewHolder {
        public final TextView date;
        public final TextView details;
        public final TextView moneyOut;
        public final TextView moneyIn;
        public final TextView balance;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.txtTransactionDate);
            details = itemView.findViewById(R.id.txtDetails);
            moneyOut = itemView.findViewById(R.id.txtMoneyOut);
            moneyIn = itemView.findViewById(R.id.txtMoneyIn);
            balance = itemView.findViewById(R.id.txtBalance);
        }

    }
}
