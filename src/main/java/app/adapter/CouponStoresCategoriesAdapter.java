/*
 * Shows a paged list of store categories, each a map read through its "image" and "name" keys, as
 * rows with an image and a label, and drives endless scrolling. Binding the final row calls back
 * into the owning categories activity to fetch more while its remaining count is non-zero. The
 * host field must hold a StoreCategoriesActivityCallback before the last row binds, because
 * onBindViewHolder casts it to that type.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.coupon.StoreCategoriesActivityCallback;

import com.bumptech.glide.Glide;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;

import java.util.List;
import java.util.Map;

public final class CouponStoresCategoriesAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Stored by reference, so changes the caller makes to this list show up in getItemCount and in
     * binding once RecyclerView is notified.
     */
    public final List<Map<String, String>> items;
    /**
     * Not set by the constructor; it is assigned from outside and read only when the last row
     * binds.
     */
    public CategoriesHost host;

    public interface CategoriesHost {
    }

    public CouponStoresCategoriesAdapter(CouponsStoresCategoriesActivity activity, List<Map<String, String>> list) {
        this.items = list;
        this.context = activity;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        return new CategoryHolder(androidx.fragment.app.t0_2.g(recyclerView, R.layout.item_aswaqi_stores_categories_view, recyclerView, false));
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder aVar, int i10) {
        CategoryHolder categoryHolder = (CategoryHolder) aVar;
        List<Map<String, String>> list = this.items;
        // Last item bound: ask the activity for the next page while more remain
        if (!(list.size() == 0) && i10 == list.size() - 1) {
            // Example: with 20 items, binding position 19 reaches here, while an empty list never
            // does because of the size check.
            CouponsStoresCategoriesActivity activity = ((StoreCategoriesActivityCallback) this.host).activity;
            // A remaining count of zero means no further request is made; each re-bind of the last
            // row while the count is non-zero calls loadCoupons again.
            if (activity.remainingCount != 0) {
                activity.loadCoupons();
            }
        }
        // The placeholder drawable is shown until the image for the row's "image" value finishes
        // loading.
        Glide.with(this.context).load(list.get(i10).get("image")).placeholder(R.drawable.ic_about_us_sub).into(categoryHolder.imageView);
        categoryHolder.nameView.setText(list.get(i10).get("name"));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final class CategoryHolder extends RecyclerView.ViewHolder {
        public final CouponStoresCategoriesAdapter adapter = CouponStoresCategoriesAdapter.this;
        public final ImageView imageView;
        public final TextView nameView;

        public CategoryHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txt_name);
            this.imageView = (ImageView) view.findViewById(R.id.image_view);
            // Attached once when the holder is created, so the same listener serves every item
            // this holder is later rebound to.
            view.setOnClickListener(new ClickHandler(0, this, view));
        }
    }

}
