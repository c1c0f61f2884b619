/*
 * Shows a short list of completed transfers, each a map of string fields read by key: date,
 * transfer type, paid-to name, card account or mobile, client name, and amount with currency. The
 * mobile row is hidden when its value is missing. Row clicks are passed to ExtraClickHandler with
 * code 2 and the holder.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.List;
import java.util.Map;
import adapter.ExtraClickHandler;

public final class TransactionAdapter extends RecyclerView.Adapter {

    public final List<Map<String, String>> transactions;
    public TransactionCallback callback;

    public TransactionAdapter(List<Map<String, String>> transactions) {
        this.transactions = transactions;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup recyclerView, int viewType) {
        View view = t0_2.g(recyclerView, R.layout.item_short_transaction, recyclerView, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TransactionViewHolder holder = (TransactionViewHolder) viewHolder;
        // A missing key gives null from Map.get, and that null is passed straight to setText.
        String date = transactions.get(position).get("completedOn");
        holder.txtTransactionDate.setText(date);

        String txnType = transactions.get(position).get("transferType");
        holder.txtTransactionType.setText(txnType);

        String cashierName = transactions.get(position).get("paidTo");
        holder.txtCashierName.setText(cashierName);

        String cashierMobile = transactions.get(position).get("cardAccountOrMobile");

        // Null, empty and literal "null" values all hide the mobile row; isEmpty runs first, so
        // equals is never called on null. The VISIBLE branch brings the row back for a recycled
        // holder that had hidden it.
        if (TextUtils.isEmpty(cashierMobile) || cashierMobile.equals("null")) {
            holder.cashierMobileLayout.setVisibility(View.GONE);
        } else {
            holder.cashierMobileLayout.setVisibility(View.VISIBLE);
            holder.cashierMobile.setText(cashierMobile);
        }
        String clientName = transactions.get(position).get("clientName");
        holder.clientName.setText(clientName);

        // Amount and currency are joined by one space, so fromAmount "25.00" and fromCurrency
        // "USD" give "25.00 USD"; a missing key shows up as the word null in the text.
        String amount = transactions.get(position).get("fromAmount") + " " + transactions.get(position).get("fromCurrency");
        holder.amount.setText(amount);


    }


    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public final class TransactionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the enclosing adapter to code that holds only this holder.
         */
        public final TransactionAdapter adapter = TransactionAdapter.this;
        public final TextView txtTransactionDate;
        public final TextView txtTransactionType;
        public final TextView txtCashierName;
        public final TextView cashierMobile;
        public final TextView clientName;
        public final TextView amount;
        public final LinearLayout cashierMobileLayout;

        public TransactionViewHolder(View view) {
            super(view);
            txtTransactionDate = view.findViewById(R.id.txtTransactionDate);
            txtTransactionType = view.findViewById(R.id.txtTransactionType);
            txtCashierName = view.findViewById(R.id.txt_cashier_name);
            cashierMobile = view.findViewById(R.id.txtCashierMobile);
            clientName = view.findViewById(R.id.txt_client_name);
            amount = view.findViewById(R.id.txtAmount);
            cashierMobileLayout = view.findViewById(R.id.cashier_mobile_layout);

            // Code 2 and this holder are what the handler receives; no position is computed here.
            view.setOnClickListener(new ExtraClickHandler(2, this));
        }
    }

    public interface TransactionCallback {
    }
}
