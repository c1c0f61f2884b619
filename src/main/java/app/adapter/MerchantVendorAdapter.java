/*
 * Shows merchant vendors as rows of a name and a logo loaded with Glide, using a default vendor
 * drawable as the placeholder. Each holder passes row clicks to ClickDispatcher2 with code 4, the
 * holder and its view. The vendor list is kept by reference and read on every bind.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MerchantVendorItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.landadex.wallet.R;

import java.util.List;

@SuppressLint("SetTextI18n")
public final class MerchantVendorAdapter extends RecyclerView.Adapter {

    public final List<MerchantVendorItem> vendors;
    public MerchantVendorCallback callback;
    public final Context context;

    /**
     * The activity serves as the Glide context; the data list is stored as given, not copied.
     */
    public MerchantVendorAdapter(Activity context, List<MerchantVendorItem> data) {
        this.context = context;

        this.vendors = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup recyclerView, int viewType) {
        View view = t0_2.g(recyclerView, R.layout.item_merchant_vendor, recyclerView, false);
        return new MerchantVendorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MerchantVendorViewHolder holder = (MerchantVendorViewHolder) viewHolder;
        String merchantTag = vendors.get(position).name;
        holder.serviceName.setText(merchantTag);

        // A logo URL stored as the text "null" becomes an empty string, so that literal word is
        // never loaded as an address; a real null reference passes through unchanged.
        String merchantImg = vendors.get(position).logoUrl;
        if("null".equals(merchantImg)){
            merchantImg = "";
        }
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(merchantImg)
                .g())
                .placeholder(R.drawable.ic_vendor_default))
                .h())
                .into(holder.serviceImage);
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    public final class MerchantVendorViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the enclosing adapter to code that holds only this holder.
         */
        public final MerchantVendorAdapter adapter = MerchantVendorAdapter.this;
        public final TextView serviceName;
        public final ImageView serviceImage;

        public MerchantVendorViewHolder(View view) {
            super(view);
            serviceName = view.findViewById(R.id.service_name);
            serviceImage = view.findViewById(R.id.service_image);
            // The row view itself is passed along with code 4, so the handler receives both the
            // holder and the clicked view.
            view.setOnClickListener(new ClickDispatcher2(4, this, view));
        }
    }

    public interface MerchantVendorCallback {
    }
}
