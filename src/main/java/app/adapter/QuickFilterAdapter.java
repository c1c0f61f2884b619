/*
 * Shows a fixed strip of six order-stage icons and marks one of them with a visible border. The
 * marked icon is the one whose index matches the static MerchantOrdersActivity.currentPage. No
 * data is passed in: the icon array sets both the item count and each row's image. The click
 * listener is supplied through setClickListener.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;

public final class QuickFilterAdapter extends RecyclerView.Adapter {
    /**
     * The order matters because a row's position indexes this array and is compared with
     * currentPage. Index 0 is the active stage icon and index 5 the delivered one.
     */
    public final int[] stageIcons = new int[]{
            R.drawable.ic_stage_active,
            R.drawable.ic_stage_new,
            R.drawable.ic_stage_prep,
            R.drawable.ic_stage_ready,
            R.drawable.ic_stage_transit,
            R.drawable.ic_stage_delivered
    };
    public interface QuickFilterListener {
    }
    public QuickFilterListener listener;

    public void setClickListener(QuickFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stageIcons.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_quick_filter, parent, false);
        return new QuickFilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuickFilterViewHolder vh = (QuickFilterViewHolder) holder;
        int iconRes = stageIcons[position];
        vh.imageView.setImageResource(iconRes);

        // At most one row shows its border. With currentPage 2, the third icon (prep) is bordered
        // and the others are gone. The border is set only here, so a change to currentPage appears
        // only after the rows are bound again.
        int visibility = (position == MerchantOrdersActivity.currentPage)
                ? View.VISIBLE : View.GONE;
        vh.borderView.setVisibility(visibility);
    }

    public final class QuickFilterViewHolder extends RecyclerView.ViewHolder {
        public final QuickFilterAdapter adapter = QuickFilterAdapter.this;
        public final ImageView imageView;
        public final ImageView borderView;
        public QuickFilterViewHolder(View v) {
            super(v);
            imageView   = (ImageView) v.findViewById(R.id.filter_img);
            borderView  = (ImageView) v.findViewById(R.id.border);
            // Clicks go to a SwitchClickListener built from 7, this holder and the row view.
            v.setOnClickListener(new SwitchClickListener(7,this,v));
        }
    }
}
