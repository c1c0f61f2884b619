/*
 * Displays hot offer images in rows whose height depends on the screen. onCreateViewHolder
 * measures the display height through the activity's window manager and stores it in screenHeight.
 * onBindViewHolder then sets each row container to a third of that height and loads the item's
 * offerImage with Glide, with a grey placeholder. The measurement casts the stored context to
 * Activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderItem;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;

import java.util.List;

public final class HotOfferAdapter extends RecyclerView.Adapter {
    public final List<OrderItem> items;
    public final Context context;
    /**
     * Display height in pixels. It is rewritten on each holder creation and read by every bind,
     * and it stays zero until the first holder is created.
     */
    public int screenHeight;

    public interface HotOfferListener {
    }

    public HotOfferListener listener;

    public HotOfferAdapter(AswaqiDashboardActivity activity, List<OrderItem> list) {
        this.items = list;
        this.context = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_hot_offer, parent, false);
        return new HotOfferViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotOfferViewHolder vh = (HotOfferViewHolder) holder;
        // This is integer division, so a 1920-pixel display gives rows 640 pixels high.
        int desiredHeight = screenHeight / 3;
        // The height is written into the view's existing layout params object, not into a new one.
        ViewGroup.LayoutParams layoutParams = vh.container.getLayoutParams();
        layoutParams.height = desiredHeight;

        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                .load(items.get(position).offerImage)
                .h())
                .placeholder(R.drawable.ic_palpay_grey))
                .into(vh.imageView);
    }

    public final class HotOfferViewHolder extends RecyclerView.ViewHolder {
        public final HotOfferAdapter adapter = HotOfferAdapter.this;
        public final ImageView imageView;
        public final LinearLayout container;

        public HotOfferViewHolder(View v) {
            super(v);
            imageView  = (ImageView) v.findViewById(R.id.hot_offer_image_view);
            container  = (LinearLayout) v.findViewById(R.id.container);
            // Row clicks go to a ClickHandler built from 4, this holder and the row view.
            v.setOnClickListener(new ClickHandler(4, this, v));
        }
    }
}
