/*
 * Shows approved payees as rows of a combined vendor and nick name with the vendor logo loaded
 * through Glide. Each holder hands whole-row clicks to a ClickAction built with code 3, and its
 * three buttons call the screen's onItemClickListener with the row's current adapter position. The
 * payee list is kept by reference and read on every bind, so the owner must notify the adapter
 * after changing it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.clicks.ClickAction;
import app.model.ApprovedPayeeItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.ApprovedPayeesActivity;

import java.util.List;

@SuppressLint("SetTextI18n")
public final class ApprovedPayeeAdapter extends RecyclerView.Adapter {

    public final List<ApprovedPayeeItem> payees;
    public ApprovedPayeeCallback callback;
    /** The screen's handlers for editing a payee, its history and paying it. */
    public listeners.PayeeClickListener onItemClickListener;
    public final Context context;

    /**
     * The activity serves as the Glide context, and the given list is stored as is rather than
     * copied.
     */
    public ApprovedPayeeAdapter(ApprovedPayeesActivity context, List<ApprovedPayeeItem> transactions) {
        this.payees = transactions;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup recyclerView, int viewType) {
        View view = t0_2.g(recyclerView, R.layout.item_approved_payee, recyclerView, false);
        return new ApprovedPayeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Both the title and the logo are read from the item at this position; the logo is loaded
        // from vendorUrl into payeeImage with ic_defualt_bills as the placeholder.
        ApprovedPayeeViewHolder holder = (ApprovedPayeeViewHolder) viewHolder;
        // Vendor and nick names are joined by a dash, so vendorName "Water" and nickName "Home"
        // give "Water - Home"; concat throws if either name is null.
        String name = payees.get(position).vendorName.concat(" - ").concat(payees.get(position).nickName);
        holder.payeeName.setText(name);

        ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(payees.get(position).vendorUrl)
                .placeholder(R.drawable.ic_defualt_bills))
                .h())
                .into(holder.payeeImage);
    }

    @Override
    public int getItemCount() {
        return payees.size();
    }

    public final class ApprovedPayeeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the enclosing adapter to code that holds only this holder.
         */
        public final ApprovedPayeeAdapter adapter = ApprovedPayeeAdapter.this;
        public final TextView payeeName;
        public final ImageView payeeImage;

        public ApprovedPayeeViewHolder(View view) {
            super(view);
            payeeName = view.findViewById(R.id.txtApprovedPayeeName);
            payeeImage = view.findViewById(R.id.imgApprovedPayee);
            // The button lambdas read onItemClickListener only when tapped, so it must be set
            // before the first tap or the tap throws a NullPointerException.
            view.setOnClickListener(new ClickAction(3, this));
            // The row's buttons hand their position to the screen's edit, history and pay handlers.
            view.findViewById(R.id.imgPayeeEdit).setOnClickListener(v -> onItemClickListener.onEditButtonClick(getAdapterPosition()));
            view.findViewById(R.id.imgPayeeHistory).setOnClickListener(v -> onItemClickListener.onHistoryButtonClick(getAdapterPosition()));
            view.findViewById(R.id.imgPayeePay).setOnClickListener(v -> onItemClickListener.onPayButtonClick(getAdapterPosition()));
        }
    }

    public interface ApprovedPayeeCallback {
    }
}
