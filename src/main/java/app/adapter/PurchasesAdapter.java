/*
 * Shows a paged list of past purchases in a RecyclerView, one inflated row per PurchaseItem. Each
 * row shows date, time, order id, amount with currency, biller image, status and a yes/no delivery
 * flag. Binding the last row also triggers loading more: it reaches the owning MyPurchasesActivity
 * through the listener field and asks it to fetch again while its remainingCount is not zero. Row
 * clicks are handed to a SwitchClickListener built around the view holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.coupon.MyPurchasesActivityCallback;
import app.auth2.Prefs;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyPurchasesActivity;

import java.util.List;

import models.PurchaseItem;

public final class PurchasesAdapter extends RecyclerView.Adapter {

    public final List<PurchaseItem> orders;
    /**
     * Declared as PurchaseClickListener but cast to MyPurchasesActivityCallback when the last row
     * binds, so by then it must hold such an instance or the cast throws.
     */
    public PurchaseClickListener listener;
    public final Context context;

    public interface PurchaseClickListener {

    }

    /**
     * The raw List is assumed to hold only PurchaseItem items, because binding reads them as that
     * type.
     */
    public PurchasesAdapter(MyPurchasesActivity activity, List data) {
        // The caller's list is kept by reference, so items it later appends show up here once the
        // adapter is notified.
        this.orders = data;
        this.context = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchases_order, parent, false);
        return new PurchaseViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PurchaseViewHolder holder = (PurchaseViewHolder) viewHolder;
        // Binding the last item asks the activity for the next page
        if(orders.size() != 0) {
            // Example: with 20 orders, binding position 19 starts the next fetch, while positions
            // 0 to 18 do not.
            if (position == orders.size() - 1) {
                MyPurchasesActivity activity =
                        ((MyPurchasesActivityCallback) listener).activity;
                if (activity.remainingCount != 0) {
                    activity.fetchAvailableCoupons();
                }
            }
        }

        // Localized currency name when the app language is not the default one
        String ccy = orders.get(position).currencyCode;
        // Only the exact code "ILS" is swapped for the string resource, and only when the stored
        // language preference is non-zero; other codes are shown as received.
        if(Prefs.getInt2(context, "prefLanguage") != 0 &&
                ccy.equals("ILS")) {
            ccy = context.getString(R.string.ils);
        }

        holder.date.setText(orders.get(position).transDate);
        holder.time.setText(orders.get(position).transTime);
        holder.orderId.setText(orders.get(position).orderId);
        holder.price.setText(String.valueOf(orders.get(position).totalAmount).concat(" ").concat(ccy));
        // A URL that is the literal text "null" is loaded as an empty string instead; the grey
        // placeholder drawable is set on the request for the image view.
        String url = orders.get(position).billerImage;
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                .load("null".equals(url) ? "" : url)
                .placeholder(R.drawable.ic_palpay_grey)).h())
                .into(holder.image);
        holder.status.setText(orders.get(position).statusDesc);

        String hasDelivery = context.getString(
                orders.get(position).deliveryAdded ? R.string.yes : R.string.no);
        holder.deliveryFlag.setText(hasDelivery);
    }

    @Override
    public final int getItemCount() {
        return orders.size();
    }

    /**
     * Looks up the row's views once, so binding only has to set their content.
     */
    public final class PurchaseViewHolder extends RecyclerView.ViewHolder {
        public final PurchasesAdapter adapter = PurchasesAdapter.this;
        public final TextView date, time, orderId, price, status, deliveryFlag;
        public final ImageView image;

        public PurchaseViewHolder(View v) {
            super(v);
            date = v.findViewById(R.id.txt_trans_date);
            time = v.findViewById(R.id.txt_trans_time);
            price = v.findViewById(R.id.txt_my_order_price);
            status = v.findViewById(R.id.txt_order_status);
            orderId = v.findViewById(R.id.txt_order_id);
            deliveryFlag = v.findViewById(R.id.txt_has_delivery);
            image = v.findViewById(R.id.order_image);
            final LinearLayout ll = v.findViewById(R.id.img_ll);

            v.setOnClickListener(new SwitchClickListener(5, this, null));
        }
    }


}
