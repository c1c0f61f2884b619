/*
 * Shows vouchers in a RecyclerView, one row per VoucherItem with its name, a cost line and a logo.
 * Each holder wires the row to SwitchClickListener kind 8, whose branch only returns, and the buy
 * button to ClickDispatcher2 kind 9; both get the holder and the row view. The list passed in is
 * kept by reference, not copied, so after it changes the adapter must be notified before the rows
 * follow.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import compat.PermissionCompat;
import models.VoucherItem;

import java.util.List;

public final class VoucherListAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Taken from AppController and handed to each NetworkImageView to fetch logos.
     */
    public final com.android.volley.toolbox.ImageLoader imageLoader;
    public final List<VoucherItem> items;

    public final class VoucherViewHolder extends RecyclerView.ViewHolder {
        public final NetworkImageView imageView;
        public final TextView nameText;
        public final TextView priceText;

        public VoucherViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.txtVoucherName);
            this.priceText = (TextView) view.findViewById(R.id.txtVoucherSellPrice);
            this.imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            Button button = (Button) view.findViewById(R.id.btn_buy);
            // Listeners are set once when the holder is created, not on each bind, so a recycled
            // holder keeps the same listener objects.
            view.setOnClickListener(new SwitchClickListener(8, this, view));
            button.setOnClickListener(new ClickDispatcher2(9, this, view));
        }
    }

    public VoucherListAdapter(Activity activity, List list) {
        this.items = list;
        this.context = activity;
        this.imageLoader = AppController.getInstance().getApiClient();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VoucherViewHolder voucherViewHolder = (VoucherViewHolder) viewHolder;
        List<VoucherItem> list = this.items;
        String name = list.get(position).name;
        TextView nameText = voucherViewHolder.nameText;
        nameText.setText(name);
        Context context = this.context;
        // The cost line is the cost label, the sell price and a dollar sign joined by single
        // spaces; for example, sellPrice "10" gives "<cost label> 10 $".
        String price = context.getString(R.string.cost).concat(" ").concat(list.get(position).sellPrice).concat(" ").concat("$");
        TextView priceText = voucherViewHolder.priceText;
        priceText.setText(price);
        String imageUrl = list.get(position).logo;
        boolean equals = imageUrl.equals("");
        NetworkImageView networkImageView = voucherViewHolder.imageView;
        // An empty logo or the literal text "null" falls back to the default service icon, set as
        // the background. Any other value is loaded as an image URL through the shared loader.
        if (equals || imageUrl.equals("null")) {
            networkImageView.setBackground(PermissionCompat.IconLoader.load(context, R.drawable.ic_default_service));
        } else {
            networkImageView.setImageUrl(imageUrl, this.imageLoader);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        return new VoucherViewHolder(androidx.fragment.app.t0_2.g(recyclerView, R.layout.item_voucher_list, recyclerView, false));
    }
}
