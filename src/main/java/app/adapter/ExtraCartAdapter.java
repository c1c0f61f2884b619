/*
 * Shows an order's extras as quantity-and-name rows in a RecyclerView. Every item keeps a
 * position, but rows for items whose selected flag is false are set to GONE, so only selected
 * extras take space. The list is held by reference, so the owner's changes appear once it notifies
 * the adapter.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import models.OrderSubItem;

import java.util.List;

public final class ExtraCartAdapter extends RecyclerView.Adapter {

    public final List<OrderSubItem> items;

    public ExtraCartAdapter(List<OrderSubItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = t0_2.g(parent, R.layout.item_extra_cart, parent, false);
        return new ExtraCartViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExtraCartViewHolder viewHolder = (ExtraCartViewHolder) holder;

        // Both branches set visibility, so a reused holder that last showed a selected item is
        // hidden again when it is bound to an unselected one. A hidden row keeps its old text
        // because nothing clears it.
        if (items.get(position).selected) {
            viewHolder.container.setVisibility(View.VISIBLE);

            // String.valueOf makes sure setText gets text, so a quantity of 2 is shown as "2".
            String quantity = String.valueOf(items.get(position).quantity);
            viewHolder.quantityText.setText(quantity);

            String name = items.get(position).name;
            viewHolder.nameText.setText(name);
        } else {
            viewHolder.container.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ExtraCartViewHolder extends RecyclerView.ViewHolder {

        public final TextView quantityText;
        public final TextView nameText;
        public final LinearLayout container;

        public ExtraCartViewHolder(View itemView) {
            super(itemView);

            quantityText = itemView.findViewById(R.id.extra_quantity);
            nameText = itemView.findViewById(R.id.extra_name);
            container = itemView.findViewById(R.id.container);
        }
    }
}
