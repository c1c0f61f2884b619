/*
 * Lists order items in item_order_redeem_mer rows for a redeem summary. Each row shows the name, a
 * Glide image, the available quantity and the quantity to redeem. The quantities to cancel and
 * left for later show only when above zero. Every value comes straight from an OrderItem field,
 * nothing is computed here, and the rows have no click handling.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.landadex.wallet.R;

import app.model.OrderItem;

import java.util.List;

public final class OrderRedeemAdapter extends RecyclerView.Adapter {
    public final List<OrderItem> items;
    public final Context context;

    /**
     * Keeps the caller's list by reference, and binds read it directly.
     */
    public OrderRedeemAdapter(Activity activity, List<OrderItem> items) {
        this.context = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public OrderRedeemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View orderRedeemView = inflater.inflate(R.layout.item_order_redeem_mer, parent, false);
        return new OrderRedeemViewHolder(orderRedeemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderRedeemViewHolder orderRedeemViewHolder = (OrderRedeemViewHolder) holder;

        orderRedeemViewHolder.itemName.setText(items.get(position).offerName);
        // Fetching image from url
        Glide.with(context)
                .load(items.get(position).offerImage)
                .placeholder(R.drawable.ic_palpay_grey)
                .h()
                .into(orderRedeemViewHolder.itemImage);
        // orderQuantity shows availableQuantity and receivedQuantity shows quantityToRedeem. Both
        // are always shown, even when zero.
        orderRedeemViewHolder.orderQuantity.setText(String.valueOf(items.get(position).availableQuantity));
        orderRedeemViewHolder.receivedQuantity.setText(String.valueOf(items.get(position).quantityToRedeem));
        // Each optional row shows only above zero and is set GONE otherwise, so recycled views
        // drop another item's value. For example, quantityToCancel 0 with remainingQuantity 3
        // hides the cancel row and shows 3 in the later row.
        if (items.get(position).quantityToCancel > 0) {
            orderRedeemViewHolder.cancelledQuantity.setText(String.valueOf(items.get(position).quantityToCancel));
            orderRedeemViewHolder.cancelLayout.setVisibility(View.VISIBLE);
        } else {
            orderRedeemViewHolder.cancelLayout.setVisibility(View.GONE);
        }
        if (items.get(position).remainingQuantity > 0) {
            orderRedeemViewHolder.laterQuantity.setText(String.valueOf(items.get(position).remainingQuantity));
            orderRedeemViewHolder.laterLayout.setVisibility(View.VISIBLE);
        } else {
            orderRedeemViewHolder.laterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Static because it needs nothing from the adapter; its views are found once per inflated row.
     */
    public static final class OrderRedeemViewHolder extends RecyclerView.ViewHolder {
        public final TextView itemName;
        public final ImageView itemImage;
        public final TextView orderQuantity;
        public final TextView receivedQuantity;
        public final TextView cancelledQuantity;
        public final TextView laterQuantity;
        public final LinearLayout cancelLayout;
        public final LinearLayout laterLayout;

        public OrderRedeemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_img);
            itemName = itemView.findViewById(R.id.item_name);
            orderQuantity = itemView.findViewById(R.id.txt_order_qt);
            receivedQuantity = itemView.findViewById(R.id.txt_received_qt);
            cancelledQuantity = itemView.findViewById(R.id.txt_cancel_qt);
            laterQuantity = itemView.findViewById(R.id.txt_later_qt);
            cancelLayout = itemView.findViewById(R.id.cancel_ll);
            laterLayout = itemView.findViewById(R.id.later_ll);
        }
    }
}
