/*
 * Shows a list of client maps in rows built from item_msu_card_request, in one of two modes fixed
 * at construction. In selection mode each row shows name, mobile and natId, with a checkbox whose
 * state is read from checkedStates by position. In status mode the checkbox and id are hidden, and
 * the row shows the status and message values instead. Checkbox taps go to a ClickRouter built
 * with the holder.
 */
package app.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.List;
import java.util.Map;

public final class SelectableAdapter extends RecyclerView.Adapter {

    /**
     * Each map is read by the keys clientName, clientMobile, natId, status and message, and the
     * list size is the item count.
     */
    public final List<Map<String, String>> clients;
    /**
     * Keyed by adapter position. A position with no entry reads as unchecked.
     */
    public final SparseBooleanArray checkedStates;
    public final boolean showStatus;

    public SelectableAdapter(List<Map<String, String>> clients, SparseBooleanArray checkedStates, boolean showStatus) {
        this.clients = clients;
        this.showStatus = showStatus;
        this.checkedStates = checkedStates;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_msu_card_request, parent, false);
        return new ClientViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ClientViewHolder holder = (ClientViewHolder) viewHolder;
        String clientName = clients.get(position).get("clientName");
        holder.clientNameView.setText(clientName);

        String clientMobile = clients.get(position).get("clientMobile");
        holder.clientMobileView.setText(clientMobile);

        // showStatus is final, so every row of one adapter takes the same branch. A view hidden
        // here is therefore never needed visible again after the row is recycled.
        if (showStatus) {
            holder.checkbox.setVisibility(View.GONE);
            holder.deliveredView.setText(clients.get(position).get("status"));
            holder.statusView.setText(clients.get(position).get("message"));
            holder.container.setWeightSum(4);
            holder.clientIdView.setVisibility(View.GONE);
        } else {
            holder.checkbox.setChecked(checkedStates.get(position));
            holder.deliveredView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.clientIdView.setVisibility(View.VISIBLE);
            holder.clientIdView.setText(clients.get(position).get("natId"));
            holder.container.setWeightSum(4);
        }
    }

    @Override
    public final int getItemCount() {
        return clients.size();
    }

    public final class ClientViewHolder extends RecyclerView.ViewHolder {

        public final TextView clientNameView, clientIdView, clientMobileView, deliveredView, statusView;
        public final CheckBox checkbox;
        public final LinearLayout container;
        /**
         * Lets code that holds only the holder reach back to this adapter.
         */
        public final SelectableAdapter adapter = SelectableAdapter.this;

        public ClientViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.container);
            checkbox = view.findViewById(R.id.checkbox);
            clientIdView = view.findViewById(R.id.txt_client_id);
            clientNameView = view.findViewById(R.id.txt_client_name);
            clientMobileView = view.findViewById(R.id.txt_client_mobile);
            deliveredView = view.findViewById(R.id.txt_delivered);
            statusView = view.findViewById(R.id.txt_status);
            checkbox.setOnClickListener(new ClickRouter(1, this));
        }

        public static final int DEFAULT_TYPE = 0;
    }
}
