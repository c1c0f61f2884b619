/*
 * Lists saved top-up entries as rows showing a nickname and vendor logo, in one of two row layouts
 * chosen by isPayee. Binding errors are caught and printed, so a bad entry skips the rest of its
 * binding instead of crashing the list. Row clicks are handed to ExtraClickHandler with code 3 and
 * the holder.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.models.TopUpPayee;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.landadex.wallet.R;

import java.util.List;
import adapter.ExtraClickHandler;

public final class ApprovedTopupAdapter extends RecyclerView.Adapter {

    public final List<TopUpPayee> topups;
    public final Context context;
    public final boolean isPayee;
    public ApprovedTopupCallback callback;

    /**
     * isPayee is fixed for the adapter's life, so every row uses the same layout;
     * onCreateViewHolder ignores viewType.
     */
    public ApprovedTopupAdapter(List<TopUpPayee> topups, Context context, boolean isPayee) {
        this.topups = topups;
        this.context = context;
        this.isPayee = isPayee;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {

        View view;
        // True picks the approved-payee row and false the mobile top-up row; the holder looks up
        // txtApprovedPayeeName and imgApprovedPayee in whichever layout is inflated.
        if (isPayee) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approved_payee, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approved_topup_mobile, parent, false);
        }

        return new ApprovedTopupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ApprovedTopupViewHolder holder = (ApprovedTopupViewHolder) viewHolder;
        // Any exception here, such as an index past the list end or a missing view, is printed,
        // and the remaining binding steps for this row are skipped.
        try {
            if (!TextUtils.isEmpty(topups.get(position).field)) {
                holder.payeeName.setText(topups.get(position).nickName);
            }

            // The logo is loaded from vendorUrl with ic_defualt_bills as the placeholder while it
            // loads.
            String payeeImage = topups.get(position).vendorUrl;

            ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                    .load(payeeImage)
                    .placeholder(R.drawable.ic_defualt_bills))
                    .h())
                    .into(holder.payeeImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return topups.size();
    }

    public interface ApprovedTopupCallback {
        void onItemClick(int position);

    }

    public final class ApprovedTopupViewHolder extends RecyclerView.ViewHolder {
        public final ApprovedTopupAdapter adapter = ApprovedTopupAdapter.this;
        public final TextView payeeName;
        public final ImageView payeeImage;


        public ApprovedTopupViewHolder(View itemView) {
            super(itemView);
            payeeName = itemView.findViewById(R.id.txtApprovedPayeeName);
            payeeImage = itemView.findViewById(R.id.imgApprovedPayee);

            itemView.setOnClickListener(new ExtraClickHandler(3, this));
        }
    }
}
