/*
 * Binds each OrderItem of a cart or order to an item_cart row: name, quantity, unit price and line
 * total with a currency name, an image loaded by Glide, and a collapsible nested list of the
 * item's extras. The status given to the constructor decides which row parts show. Status 1 shows
 * btnsLl, status 2 hides both btnsLl and otherQt, and status 3 shows otherQt with the redeemed,
 * cancelled and deliver-later counts. The edit and delete buttons send the clicked adapter
 * position to the listener. All nested extras lists share one view pool.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.landadex.wallet.R;

import app.auth2.AppUtils;
import app.model.OrderItem;
import models.OrderSubItem;

import java.util.List;
import java.util.Locale;

public final class CartAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference, and each bind reads items.get(position) again for
     * every field it shows.
     */
    public final List<OrderItem> items;
    public final Context context;
    /**
     * Only the values 1, 2 and 3 change visibility in onBindViewHolder. Any other value leaves
     * btnsLl, otherQt and the count rows as the recycled view last had them.
     */
    public final int status;
    /**
     * Read only when a button is tapped, so it can be assigned after construction, as long as that
     * happens before the first tap.
     */
    public CartListener listener;
    /**
     * One flag for the whole adapter rather than one per row. Each bind of a row with extras sets
     * it from that row's extras list visibility, and a tap on any extras title flips it.
     */
    public boolean expanded;
    // shared by the nested extras lists of all items
    public final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    /**
     * The Activity serves as the Context for Glide and for looking up currency names.
     */
    public CartAdapter(int status, Activity activity, List<OrderItem> items) {
        this.items = items;
        this.context = activity;
        this.status = status;
    }


    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent supplies the layout params, while attachToRoot is false because RecyclerView
        // attaches the row itself.
        final View orderView = inflater.inflate(R.layout.item_cart, parent, false);
        return new CartViewHolder(orderView);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CartViewHolder instances.
        CartViewHolder cartViewHolder = (CartViewHolder) holder;

        cartViewHolder.itemName.setText(items.get(position).offerName);
        cartViewHolder.itemQuantity.setText(String.valueOf(items.get(position).quantity));
        // The fixed US locale keeps a dot as the decimal separator whatever the device language.
        // For example, a price of 12.5 with currency 1 shows "12.50 " followed by the name
        // AppUtils returns for "1".
        cartViewHolder.itemQtCost.setText(String.format(new Locale("en", "US"), "%.2f", items.get(position).price).concat(" ").concat(AppUtils.getCurrencyName(context, String.valueOf(items.get(position).currency))));
        // getTotalPrice() is formatted the same way as the unit price; how the total is derived
        // lives in OrderItem.
        cartViewHolder.sumTotal.setText(String.format(new Locale("en", "US"), "%.2f", items.get(position).getTotalPrice()).concat(" ").concat(AppUtils.getCurrencyName(context, String.valueOf(items.get(position).currency))));

        // Fetching image from url
        Glide.with(context)
                .load("null".equals(items.get(position).offerImage) ? "" : items.get(position).offerImage)
                .placeholder(R.drawable.ic_palpay_grey)
                .h()
                .into(cartViewHolder.itemImage);


        // Selected extras are counted only to decide whether the section shows. For example, 3
        // extras with 1 selected gives a count of 1 and a visible section, yet the nested list
        // still receives all 3 extras.
        int totalExtraSelected = 0;
        for (int i = 0; i < items.get(position).subItems.size(); i++) {
            if (items.get(position).subItems.get(i).selected)
                totalExtraSelected++;
        }

        if (totalExtraSelected > 0) {
            cartViewHolder.extraLl.setVisibility(View.VISIBLE);

            // vertical
            final RecyclerView recyclerView = cartViewHolder.extraRv;
            // This local shadows the adapter's context field with the nested list's own context.
            final Context context = recyclerView.getContext();
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            layoutManager.C = items.get(position).subItems.size();
            final List<OrderSubItem> subItems = items.get(position).subItems;
            // A new layout manager and ExtraCartAdapter are built on every bind, so a recycled row
            // never shows the previous item's extras.
            final ExtraCartAdapter extraCartAdapter = new ExtraCartAdapter(subItems);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(extraCartAdapter);
            // The adapter-wide pool lets extras rows be reused across the nested lists of
            // different cart rows.
            recyclerView.setRecycledViewPool(viewPool);

            // The arrow icon follows the nested list's current visibility, which a recycled view
            // keeps from its last toggle.
            expanded = cartViewHolder.extraRv.getVisibility() == View.VISIBLE;
            if (!expanded)
                cartViewHolder.extraTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black, 0);
            else
                cartViewHolder.extraTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less_black, 0);
            // Each tap switches the nested list between VISIBLE and GONE and swaps the arrow to
            // match. The branch taken depends on the shared flag as last set by any bind or tap.
            cartViewHolder.extraTitle.setOnClickListener(view ->
            {
                if (!expanded) {
                    expanded = true;
                    cartViewHolder.extraRv.setVisibility(View.VISIBLE);
                    cartViewHolder.extraTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less_black, 0);
                } else {
                    expanded = false;
                    cartViewHolder.extraRv.setVisibility(View.GONE);
                    cartViewHolder.extraTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black, 0);
                }
            });
        } else
        {
            // Also covers an item with an empty subItems list, since its count stays 0.
            cartViewHolder.extraLl.setVisibility(View.GONE);
        }


        if (status == 1) {
            cartViewHolder.btnsLl.setVisibility(View.VISIBLE);
            cartViewHolder.otherQt.setVisibility(View.GONE);
        }
        else if (status == 2)
        {
            cartViewHolder.btnsLl.setVisibility(View.GONE);
            cartViewHolder.otherQt.setVisibility(View.GONE);
        }
        else if (status == 3)
        {
            cartViewHolder.btnsLl.setVisibility(View.GONE);
            cartViewHolder.otherQt.setVisibility(View.VISIBLE);


                // In status 3, each count row shows only when its number is above zero. Otherwise
                // it is set GONE, so a recycled view does not keep another item's count.
                if (items.get(position).quantityRedeemed > 0)
                {
                    cartViewHolder.receivedLl.setVisibility(View.VISIBLE);
                    cartViewHolder.redeemedQuantity.setText(String.valueOf(items.get(position).quantityRedeemed));
                }
                else
                {
                    cartViewHolder.receivedLl.setVisibility(View.GONE);
                }

                if (items.get(position).quantityCancelled > 0)
                {
                    cartViewHolder.cancelledLl.setVisibility(View.VISIBLE);
                    cartViewHolder.cancelledQuantity.setText(String.valueOf(items.get(position).quantityCancelled));
                }
                else
                {
                    cartViewHolder.cancelledLl.setVisibility(View.GONE);
                }


                // The deliver-later count is what remains after the redeemed and cancelled
                // quantities. For example, quantity 5, redeemed 2 and cancelled 1 gives 2 and
                // shows the row, while 5, 3 and 2 gives 0 and hides it.
                if ((items.get(position).quantity-items.get(position).quantityRedeemed-items.get(position).quantityCancelled) > 0)
                {
                    cartViewHolder.laterLl.setVisibility(View.VISIBLE);
                    cartViewHolder.deliverLaterQuantity.setText(String.valueOf(items.get(position).quantity-items.get(position).quantityRedeemed-items.get(position).quantityCancelled));
                }
                else
                {
                    cartViewHolder.laterLl.setVisibility(View.GONE);
                }

        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Both callbacks receive the binding adapter position and the whole row view.
     */
    public interface CartListener {
        void onCartCancelClick(int position, View view);
        void onCartEditClick(int position, View view);
    }

    public final class CartViewHolder extends RecyclerView.ViewHolder {
        public final CartAdapter adapter = CartAdapter.this;

        public final TextView itemName;
        public final TextView itemQuantity;
        public final TextView itemQtCost;
        public final RecyclerView extraRv;
        public final TextView sumTotal;
        public final ImageView itemImage;
        public final LinearLayout extraLl;
        public final LinearLayout btnsLl;
        public final TextView extraTitle;
        public final LinearLayout otherQt;
        public final LinearLayout receivedLl;
        public final TextView redeemedQuantity;
        public final LinearLayout laterLl;
        public final TextView deliverLaterQuantity;
        public final LinearLayout cancelledLl;
        public final TextView cancelledQuantity;

        public CartViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            itemQuantity = itemView.findViewById(R.id.item_quantity);
            itemQtCost = itemView.findViewById(R.id.item_qt_cost);
            extraRv = itemView.findViewById(R.id.extra_rv);
            sumTotal = itemView.findViewById(R.id.sum_total);
            itemImage = itemView.findViewById(R.id.item_img);
            extraLl = itemView.findViewById(R.id.extra_ll);
            btnsLl = itemView.findViewById(R.id.btns_ll);
            extraTitle = itemView.findViewById(R.id.extra_title);
            otherQt = itemView.findViewById(R.id.other_qt);
            receivedLl = itemView.findViewById(R.id.received_ll);
            laterLl = itemView.findViewById(R.id.later_ll);
            cancelledLl = itemView.findViewById(R.id.cancelled_ll);
            redeemedQuantity = itemView.findViewById(R.id.redeemed_quantity);
            deliverLaterQuantity = itemView.findViewById(R.id.deliver_later_quantity);
            cancelledQuantity = itemView.findViewById(R.id.cancelled_quantity);

            // The edit and delete buttons are found only here and not kept as fields, because they
            // need nothing beyond their click handlers.
            final ImageView btnEditItem = itemView.findViewById(R.id.itemEdit);
            final ImageView btnDelItem = itemView.findViewById(R.id.itemDelete);


            // The position is read when the tap happens, so it reflects moves since binding. It is
            // RecyclerView.NO_POSITION if the row is no longer bound.
            btnEditItem.setOnClickListener((v) ->
                    listener.onCartEditClick(getBindingAdapterPosition(), itemView)
            );
            btnDelItem.setOnClickListener((v) ->
                    listener.onCartCancelClick(getBindingAdapterPosition(), itemView)
            );
        }
    }
}
