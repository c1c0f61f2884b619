/*
 * Lists loan vendors from string maps. Each row shows the vendorName text beside a logo that Glide
 * loads from the vendorLogoLink key, with a default service icon as placeholder. The holder finds
 * both views once, at creation, and attaches an ExtraClickHandler built from 1 and the holder.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.requestLoan.RequestLoanListActivity;

import java.util.List;
import java.util.Map;
import adapter.ExtraClickHandler;

public final class LoanVendorAdapter extends RecyclerView.Adapter {
    /**
     * Each vendor is a key-value map read by position on each bind. The list is stored by
     * reference.
     */
    public final List<Map<String, String>> items;
    public final Context context;

    public LoanVendorAdapter(RequestLoanListActivity activity, List<Map<String, String>> list) {
        this.items = list;
        this.context = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_loan_vendor, parent, false);
        return new LoanVendorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanVendorViewHolder vh = (LoanVendorViewHolder) holder;
        // The name and logo URL come from two fixed keys, so rows need both keys for the text and
        // image to be filled.
        vh.nameView.setText(items.get(position).get("vendorName"));

        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                .load(items.get(position).get("vendorLogoLink"))
                .placeholder(R.drawable.ic_default_service))
                .h())
                .into(vh.logoView);
    }

    /**
     * This is an inner class, so each holder is tied to the adapter instance that created it.
     */
    public final class LoanVendorViewHolder extends RecyclerView.ViewHolder {
        public final TextView  nameView;
        public final ImageView logoView;
        public LoanVendorViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.txt_vendor_name);
            logoView = (ImageView) v.findViewById(R.id.image_view);
            // Unlike the other adapters' listeners, this one receives only the code and the
            // holder, not the row view.
            v.setOnClickListener(new ExtraClickHandler(1,this));
        }
    }
}
