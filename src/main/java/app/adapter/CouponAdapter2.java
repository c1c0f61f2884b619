/*
 * Shows coupons, offers, campaigns or brands from string maps as cards whose width comes from the
 * screen width, so about three and a half cards span it. onCreateViewHolder measures the display
 * and stores the width in a field that onBindViewHolder reads, so sizing depends on a holder
 * having been created first. The mode fixed in the constructor picks the map keys. In modes 1 to
 * 3, binding the last row calls the listener's onEndReached; mode 4 never does. Each holder
 * attaches one click handler to its whole row when it is created.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;

import java.util.List;
import java.util.Map;

public final class CouponAdapter2 extends RecyclerView.Adapter {
        public final List<Map<String, String>> items;
        public final Context context;

        /**
         * Not set by the constructor. In modes 1 to 3 it must be assigned before the last item
         * binds, or that bind throws.
         */
        public CouponListener listener;
        /**
         * Written on every onCreateViewHolder call and read by every bind, so all cards share the
         * latest measured width.
         */
        public int screenWidth;

        public final int mode;

        public CouponAdapter2(int mode, AswaqiDashboardActivity mContext, List<Map<String, String>> items) {
            this.items = items;
            this.mode = mode;
            this.context = mContext;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is cast to Activity to reach its window manager, so a context that is
            // not an Activity throws ClassCastException here.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            screenWidth = displayMetrics.widthPixels;

            View itemView = t0_2.g(parent, R.layout.item_coupon_dashboard_view, parent, false);
            return new CouponViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            CouponViewHolder viewHolder = (CouponViewHolder) holder;

            // Dynamically set width and margin
            double scaleFactor = 3.5;
            int availableSpace = 3;
            // With a 1080-pixel screen, itemWidth = (int)(1080 / 3.5) = 308. Three cards take 924
            // pixels, so spaceBetween = (1080 - 924) / 6 = 26, which becomes every card's start
            // margin.
            int itemWidth = (int) (screenWidth / scaleFactor);
            int spaceBetween = (screenWidth - (itemWidth * availableSpace)) / 6;

            viewHolder.contentLayout.getLayoutParams().width = itemWidth;
            ((ViewGroup.MarginLayoutParams) viewHolder.cardView.getLayoutParams())
                    .setMarginStart(spaceBetween);
            viewHolder.cardView.requestLayout();
            // The image height is set to the card width, so each image frame is square.
            viewHolder.imageView.getLayoutParams().height = itemWidth;

            if (mode == 1) {
                // The size check stops an empty list from matching position -1. Only the final
                // position fires, and it fires again each time that row is bound, for example
                // after scrolling back to it.
                if (items.size() != 0 && position == items.size() - 1) {
                    listener.onEndReached();
                }

                // Glide loads couponImage into the image view and shows the placeholder drawable
                // until the load completes.
                String couponImage = items.get(position).get("couponImage");

                ((RequestBuilder) Glide.with(context)
                        .load(couponImage)
                        .placeholder(R.drawable.ic_about_us_sub))
                        .into(viewHolder.imageView);

                String couponName = items.get(position).get("couponName");
                viewHolder.nameText.setText(couponName);

            } else if (mode == 2) {
                if (items.size() != 0 && position == items.size() - 1) {
                    listener.onEndReached();
                }

                String offerImage = items.get(position).get("image");

                ((RequestBuilder) Glide.with(context)
                        .load(offerImage)
                        .placeholder(R.drawable.ic_about_us_sub))
                        .into(viewHolder.imageView);

                String offerName = items.get(position).get("name");
                viewHolder.nameText.setText(offerName);

                // Only mode 2 clears the image padding. The mode never changes for an adapter, so
                // reused holders never need it restored.
                viewHolder.imageView.setPadding(0, 0, 0, 0);
            } else if (mode == 3) {

                if (items.size() != 0 && position == items.size() - 1) {
                    listener.onEndReached();
                }

                String campaignImage = items.get(position).get("image");

                ((RequestBuilder) Glide.with(context)
                        .load(campaignImage)
                        .placeholder(R.drawable.ic_about_us_sub))
                        .into(viewHolder.imageView);

                String campaignName = items.get(position).get("name");
                viewHolder.nameText.setText(campaignName);

            } else if (mode == 4) {
                // Mode 4 reads the same keys as modes 2 and 3 but never calls the listener, so it
                // can run with no listener set.
                String brandImage = items.get(position).get("image");

                ((RequestBuilder) Glide.with(context)
                        .load(brandImage)
                        .placeholder(R.drawable.ic_about_us_sub))
                        .into(viewHolder.imageView);

                String brandName = items.get(position).get("name");
                viewHolder.nameText.setText(brandName);

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class CouponViewHolder extends RecyclerView.ViewHolder {
            public final CouponAdapter2 adapter = CouponAdapter2.this;

            public final TextView nameText;
            public final ImageView imageView;
            public final LinearLayout contentLayout;
            public final CardView cardView;


            public CouponViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.txt_name);
                imageView = itemView.findViewById(R.id.image_view);
                contentLayout = itemView.findViewById(R.id.ll_layout);
                cardView = itemView.findViewById(R.id.card_image_view);

                // The click handler is built once per holder, with the code 3, this holder and the
                // row view, not on each bind.
                itemView.setOnClickListener(new ClickHandler(3, this, itemView));

            }
        }

        /**
         * The owner implements this interface. onEndReached comes from binding the last row in
         * modes 1 to 3.
         */
        public interface CouponListener {
            void onItemClick(int position);

            void onEndReached();
        }
    }
