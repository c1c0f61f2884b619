/*
 * Shows coupon offers, each an OrderItem, in item_coupon rows. Each row has the description, a
 * "description from biller" header, original and current prices with the currency name, and an
 * image loaded through the app's shared Volley ImageLoader. Binding the last row asks the hosting
 * CouponsActivity for the next page, at most once per second and only while remainingCount is
 * non-zero. Row taps and add-to-cart taps go to the listener. The add button's visibility, and
 * whether a row tap adds to cart, both depend on HomeActivity.hasService965.
 */
package app.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;

import app.coupon.CouponsActivityCallback;

import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.model.OrderItem;

import java.util.List;

public final class CouponAdapter extends RecyclerView.Adapter {
    public final List<OrderItem> items;
    public final Context context;
    /**
     * Declared as the empty CouponListener, but every use casts it to CouponsActivityCallback. It
     * must be of that type and set before the last row binds or any row is tapped.
     */
    public CouponListener listener;

    public final ImageLoader imageLoader;

    public CouponAdapter(CouponsActivity activity, List<OrderItem> items) {
        this.items = items;
        this.context = activity;
        // The ImageLoader is taken from the AppController singleton once, and every row loads its
        // image through it.
        this.imageLoader = AppController.getInstance().getApiClient();
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View couponView = inflater.inflate(R.layout.item_coupon, parent, false);
        return new CouponViewHolder(couponView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;

        // Reaching the last row is what triggers paging.
        if (items.size() != 0 && position == items.size() - 1) {
            // load the next page, at most once per second
            CouponsActivityCallback callback = (CouponsActivityCallback) listener;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            CouponsActivity activity = callback.activity;
            // lastLoadTime lives on the activity. For example, with a last load at 5000 ms, a bind
            // at 5600 ms is skipped and one at 6000 ms proceeds. The time is stamped even when
            // remainingCount is 0, which restarts the window without a request.
            if (elapsedRealtime - activity.lastLoadTime >= 1000L) {
                activity.lastLoadTime = SystemClock.elapsedRealtime();
                if (activity.remainingCount != 0) {
                    activity.requestCoupons();
                }
            }
        }

        String currency = AppUtils.getCurrencyName(context, String.valueOf(items.get(position).currency));
        // When prefLanguage is non-zero, the "ILS" name is replaced by the localized R.string.ils,
        // and other currencies keep the name AppUtils gives.
        if (Prefs.getInt2(context, "prefLanguage") != 0 && currency.equals("ILS")) {
            currency = context.getString(R.string.ils);
        }

        couponViewHolder.couponName.setText(items.get(position).offerDesc);
        // myPrice is hidden on every bind, while priceLayout and couponName are made visible at
        // the end of it.
        couponViewHolder.myPrice.setVisibility(View.GONE);
        couponViewHolder.header.setText(items.get(position).offerDesc.concat(" ").concat(context.getString(R.string.from)).concat(" ").concat(items.get(position).billerName));
        // String.valueOf prints the prices as Java renders the value, with no two-decimal rounding
        // as in the cart rows.
        couponViewHolder.originalPrice.setText(String.valueOf(items.get(position).originalPrice).concat(" ").concat(currency));
        couponViewHolder.price.setText(String.valueOf(items.get(position).price).concat(" ").concat(currency));
        couponViewHolder.couponImage.setImageUrl(items.get(position).offerImage, imageLoader);

        // show/hide add button
        if (HomeActivity.hasService965)
            couponViewHolder.addToCartButton.setVisibility(View.VISIBLE);
        else
            couponViewHolder.addToCartButton.setVisibility(View.GONE);

        couponViewHolder.priceLayout.setVisibility(View.VISIBLE);
        couponViewHolder.couponName.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Has no methods; the click handlers instead call CouponsActivityCallback methods through a
     * cast.
     */
    public interface CouponListener {
    }

    public final class CouponViewHolder extends RecyclerView.ViewHolder {
        public final CouponAdapter adapter = CouponAdapter.this;
        public final TextView couponName;
        public final TextView header;
        public final TextView myPrice;
        public final TextView originalPrice;
        public final TextView price;
        public final NetworkImageView couponImage;
        public final Button addToCartButton;
        public final RelativeLayout priceLayout;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            couponName = itemView.findViewById(R.id.txt_coupon_name);
            header = itemView.findViewById(R.id.txt_coupon_header);
            myPrice = itemView.findViewById(R.id.txt_my_coupon_price);
            originalPrice = itemView.findViewById(R.id.txt_coupon_price_original);
            price = itemView.findViewById(R.id.txt_coupon_price);
            couponImage = itemView.findViewById(R.id.coupon_image);
            addToCartButton = itemView.findViewById(R.id.btn_add_to_cart);
            priceLayout = itemView.findViewById(R.id.price_layout);

            itemView.setOnClickListener((view) ->
            {
                // With the service on and showAddCoupon() true, a row tap adds to the cart just as
                // the button does; otherwise it opens the coupon.
                if (HomeActivity.hasService965 && ((CouponsActivityCallback) listener).showAddCoupon())
                {
                    ((CouponsActivityCallback) listener).onAddToCartClick(getBindingAdapterPosition(), itemView);
                }
                else
                {
                    // normal view call
                    ((CouponsActivityCallback) listener).onCouponItemClick(getBindingAdapterPosition(), itemView);
                }

            });

            addToCartButton.setOnClickListener((v) -> ((CouponsActivityCallback) listener).onAddToCartClick(getBindingAdapterPosition(), itemView));
        }
    }
}
