/*
 * Binds a list of transfer records to rows that show the transfer date, the transfer type and the
 * source amount, with no context or preference lookups. Each bind fills the three views in order
 * inside a single try block.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TransferItem;

import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;

public final class TransferHistoryAdapter extends RecyclerView.Adapter {
    public final List<TransferItem> items;

    /**
     * Keeps the caller's list by reference; getItemCount reads its size on each call.
     */
    public TransferHistoryAdapter(ArrayList arrayList) {
        this.items = arrayList;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i10) {
        return new TransferHolder(androidx.fragment.app.t0_2.g(recyclerView, R.layout.item_transfer_history, recyclerView, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder aVar, int i10) {
        TransferHolder transferHolder = (TransferHolder) aVar;
        List<TransferItem> list = this.items;
           try {
               // Keeps only the text before the first "T", so "xxTyy" is shown as "xx"; a null
               // transferOn throws and lands in the catch.
               transferHolder.dateView.setText(list.get(i10).transferOn.split("T")[0]);

               transferHolder.explanationView.setText(list.get(i10).transferType);
               // Surrounding whitespace is trimmed from the amount before display.
               transferHolder.amountView.setText(list.get(i10).fromAmount.trim());
           }catch (Exception e){
               e.printStackTrace();


           }


    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static final class TransferHolder extends RecyclerView.ViewHolder {
        public final TextView amountView;
        public final TextView dateView;
        public final TextView explanationView;

        public TransferHolder(View view) {
            super(view);
            this.dateView = (TextView) view.findViewById(R.id.txt_tradate);
            this.explanationView = (TextView) view.findViewById(R.id.txt_transaction_explanation);
            this.amountView = (TextView) view.findViewById(R.id.txt_transamt);
        }
    }
}
