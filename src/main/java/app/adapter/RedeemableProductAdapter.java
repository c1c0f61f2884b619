/*
 * Lists products that can be bought with loyalty points, showing a short name, the points needed
 * and an image fetched through Volley. The constructor takes one image loader from the application
 * singleton. Each bind builds an image URL from a fixed host plus the item's imageLink and passes
 * it, with that loader, to a NetworkImageView. Text fields show "..." wherever the value is the
 * literal string "null". When the language preference is nonzero, each holder aligns both text
 * views to the end.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import app.model.RedeemProduct;
import com.android.volley.toolbox.NetworkImageView;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.loyaltyPoints.WhereToRedeemActivity;

import java.util.List;

public final class RedeemableProductAdapter extends RecyclerView.Adapter {
    public final List<RedeemProduct> items;
    public final Context context;
    /**
     * One loader is shared by every row. It is obtained once from AppController, so all image
     * requests go through the same instance.
     */
    public final com.android.volley.toolbox.ImageLoader imageLoader;

    public interface RedeemableProductListener {
    }

    public RedeemableProductListener listener;

    public RedeemableProductAdapter(WhereToRedeemActivity activity, List<RedeemProduct> list) {
        this.items = list;
        this.context = activity;
        this.imageLoader = AppController.getInstance().getApiClient();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_redeemable_product, parent, false);
        return new RedeemableProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RedeemableProductViewHolder vh = (RedeemableProductViewHolder) holder;
        // A shortName of the literal text "null" is shown as "...", and any other value is shown
        // unchanged.
        String nameText = "null".equals(items.get(position).shortName) ? "..." : items.get(position).shortName;
        vh.nameView.setText(nameText);

        // The item's imageLink is appended to the fixed host prefix. For example, "/p/1.png"
        // becomes that host followed by /p/1.png.
        String rawUrl = "https://media.example" + items.get(position).imageLink;
        String imageUrl = "null".equals(rawUrl) ? "" : rawUrl;
        vh.imageView.setImageUrl(imageUrl, imageLoader);

        // A requiredPoints value of the literal text "null" is shown as "...".
        String pointsText = "null".equals(items.get(position).requiredPoints) ? "..." : items.get(position).requiredPoints;
        vh.pointsView.setText(pointsText);
    }

    public final class RedeemableProductViewHolder extends RecyclerView.ViewHolder {
        public final RedeemableProductAdapter adapter = RedeemableProductAdapter.this;
        public final TextView        pointsView;
        public final TextView        nameView;
        public final NetworkImageView imageView;

        public RedeemableProductViewHolder(View v) {
            super(v);
            pointsView = (TextView) v.findViewById(R.id.txt_product_points);
            nameView   = (TextView) v.findViewById(R.id.txt_product_name);
            imageView  = (NetworkImageView) v.findViewById(R.id.img_product);
            imageView.setDefaultImageResId(2131231015);
            // The preference is read once per holder, so only the two text views are realigned and
            // the image keeps the layout's placement.
            if (Prefs.getInt(context, "prefLanguage") != 0) {
                nameView.setGravity(Gravity.END);
                pointsView.setGravity(Gravity.END);
            }
            // ClickRouter is built from 3 and this holder. Unlike most listeners here, it receives
            // no row view.
            v.setOnClickListener(new ClickRouter(3,this));
        }
    }
}
