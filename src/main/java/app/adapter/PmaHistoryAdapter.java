package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners3.ItemListener;
import app.otp.OtpHistoryFragment;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backs a list of history rows, each a string map read by the keys "amount", "transferOn" and
 * "reference"; a missing key leaves that field showing null text.
 */
public final class PmaHistoryAdapter extends RecyclerView.Adapter {
    public final List<Map<String, String>> items;
    public interface PmaHistoryListener {
    }
    public PmaHistoryListener listener;
    // Item count at which the next page was last asked for.
    private int requestedAtSize = -1;
    public PmaHistoryAdapter(ArrayList<Map<String, String>> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_pma_history, parent, false);
        return new PmaHistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PmaHistoryViewHolder vh = (PmaHistoryViewHolder) holder;
        // Load the next page once the last item is bound
        if (items.size() != 0 && position == items.size() - 1){
            // Assumes the listener is an ItemListener whose target is an OtpHistoryFragment; any
            // other listener, or none, fails here with a cast or null error.
            OtpHistoryFragment otpHistoryFragment = (OtpHistoryFragment)((ItemListener) listener).target;
            // Only asks for more while pages remain, so binding the last row on the final page
            // does not bump pageNo again.
            if(otpHistoryFragment.totalPages>otpHistoryFragment.currentPage
                    && requestedAtSize != items.size()) {
                        // pageNo is advanced before the fetch so the request reads the next page
                        // number; it is advanced once per list size, so rebinding the last row
                        // before the page arrives does not advance it again.
                        requestedAtSize = items.size();
                        otpHistoryFragment.pageNo++;
                otpHistoryFragment.fetchHistory();
            }
        }
        vh.amountView.setText(items.get(position).get("amount"));
        vh.transferOnView.setText(items.get(position).get("transferOn"));
        vh.referenceView.setText(items.get(position).get("reference"));
    }

    public static final class PmaHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView amountView;
        public final TextView transferOnView;
        public final TextView referenceView;
        public PmaHistoryViewHolder(View v) {
            super(v);
            amountView      = (TextView) v.findViewById(R.id.txt_amount);
            transferOnView  = (TextView) v.findViewById(R.id.txt_transfer_on);
            referenceView   = (TextView) v.findViewById(R.id.txt_reference_no);
        }
    }
}
