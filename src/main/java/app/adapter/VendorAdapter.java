/*
 * Shows vendors as a logo and a name. The caller passes any Context and the list. Each bind loads
 * logoUrl through Glide, swapping the literal string "null" for an empty string and using a
 * default bills icon as placeholder, and then sets the name. Row clicks go through
 * ClickDispatcher2. VendorListener declares an onItemClick(int) callback, held in the public
 * listener field.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MerchantVendorItem;
import com.landadex.wallet.R;

import java.util.List;

public final class VendorAdapter extends RecyclerView.Adapter {
    /**
     * Vendors are read by position on each bind. The list is stored by reference, with no copy.
     */
    public final List<MerchantVendorItem> items;
    public final Context context;

    public interface VendorListener {
        void onItemClick(int position);
    }

    public VendorListener listener;

    public VendorAdapter(Context context, List<MerchantVendorItem> list) {
        this.items = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_vendor, parent, false);
        return new VendorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VendorViewHolder vh = (VendorViewHolder) holder;
        // If the stored logo URL is the word "null", Glide receives an empty string in its place.
        // Any other value is passed unchanged.
        String imageUrl = items.get(position).logoUrl;
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                .load("null".equals(imageUrl) ? "" : imageUrl)
                .placeholder(R.drawable.ic_defualt_bills))
                .h())
                .into(vh.imageView);

        String vendorName = items.get(position).name;
        // The name gets no "null" substitution, so it is shown exactly as stored.
        vh.nameView.setText(vendorName);
    }

    public final class VendorViewHolder extends RecyclerView.ViewHolder {
        public final VendorAdapter adapter = VendorAdapter.this;
        public final TextView nameView;
        public final ImageView imageView;

        public VendorViewHolder(View v) {
            super(v);
            nameView  = (TextView) v.findViewById(R.id.txt_vendor_name);
            imageView = (ImageView) v.findViewById(R.id.img_vendor);
            // This is the same listener class RecentFriendAdapter uses, built here from 3 instead
            // of 8, plus the holder and the row view.
            v.setOnClickListener(new ClickDispatcher2(3, this, v));
        }
    }
}
