/*
 * Binds earned-point records into rows of item_report_earned_points in one of two forms, chosen by
 * the viewType given to the constructor. Form 0 shows transaction, currency and ILS-equivalent
 * fields and hides the campaign and points-expiry rows. Any other value shows the campaign name,
 * campaign expiry and points expiry and hides the equivalent row. Each text field shows "..." in
 * place of the text "null". A holder aligns its texts to the end when the stored prefLanguage
 * value is not 0, checked once when the holder is created.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;

import java.util.List;

import app.model.EarnedPoint;

public final class EarnedPointsAdapter extends RecyclerView.Adapter {
    public final List<EarnedPoint> items;
    public final Context context;
    /**
     * Fixed for the adapter's life, and separate from the viewType parameter of
     * onCreateViewHolder, which is not used because every row has the same layout.
     */
    public final int viewType;

    /**
     * An inner class, not a static one, so its constructor can read the adapter's context for the
     * language check.
     */
    public final class EarnedPointsViewHolder extends RecyclerView.ViewHolder {
        public final TextView transDesc;
        public final TextView earnedPoint;
        public final TextView campaignName;
        public final TextView campaignExpiryDate;
        public final TextView transDate;
        public final TextView transAmount;
        public final TextView transCurrency;
        public final TextView pointsExpiry;
        public final TextView ilsEquivalent;
        public final LinearLayout campaignExpiryLayout;
        public final LinearLayout campaignNameLayout;
        public final LinearLayout equivalentLayout;
        public final LinearLayout pointsExpiryLayout;


        public EarnedPointsViewHolder(View view) {
            super(view);
            transDesc = view.findViewById(R.id.txt_trans_desc);
            earnedPoint = view.findViewById(R.id.txt_earned_point);
            campaignName = view.findViewById(R.id.txt_campaign_name);
            campaignExpiryDate = view.findViewById(R.id.txt_campaign_expiry_date);
            transDate = view.findViewById(R.id.txt_trans_date);
            transAmount = view.findViewById(R.id.txt_trans_amount);
            transCurrency = view.findViewById(R.id.txt_trans_currency);
            pointsExpiry = view.findViewById(R.id.txt_points_expiry);
            ilsEquivalent = view.findViewById(R.id.txt_ils_eq);
            campaignExpiryLayout = view.findViewById(R.id.campaign_expiry_date_layout);
            campaignNameLayout = view.findViewById(R.id.campaign_name_layout);
            equivalentLayout = view.findViewById(R.id.equivalentLayout);
            pointsExpiryLayout = view.findViewById(R.id.points_expiry_layout);
            // This check runs only when a holder is created, so holders that already exist keep
            // their gravity; pointsExpiry keeps the gravity from its layout.
            if (Prefs.getInt2(context, "prefLanguage") != 0) {
                transDesc.setGravity(Gravity.END);
                earnedPoint.setGravity(Gravity.END);
                campaignName.setGravity(Gravity.END);
                campaignExpiryDate.setGravity(Gravity.END);
                transDate.setGravity(Gravity.END);
                transAmount.setGravity(Gravity.END);
                transCurrency.setGravity(Gravity.END);
                ilsEquivalent.setGravity(Gravity.END);
            }
        }
    }

    /**
     * The activity is kept as the Context for Prefs, and the item list is kept by reference.
     */
    public EarnedPointsAdapter(int viewType,ScreenGuardActivity activity, List<EarnedPoint> items) {
        this.items = items;
        this.context = activity;
        this.viewType = viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int viewType) {
        View inflate = t0_2.g(viewGroup, R.layout.item_report_earned_points, viewGroup, false);
        return new EarnedPointsViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EarnedPointsViewHolder earnedPointsViewHolder = (EarnedPointsViewHolder) viewHolder;

        // Each branch hides the layouts its form does not use and never shows them again. This
        // works only because viewType is fixed, so every holder of one adapter gets the same
        // visibility.
        if (viewType == 0) {
            // A field holding the four-letter text "null" shows as "..."; a real null reference
            // does not match and goes to setText as it is.
            earnedPointsViewHolder.transDate.setText(("null".equals(items.get(position).transDate) ? "..." : items.get(position).transDate));
            earnedPointsViewHolder.transDesc.setText(("null".equals(items.get(position).transDesc) ? "..." : items.get(position).transDesc));
            earnedPointsViewHolder.transAmount.setText(("null".equals(items.get(position).transAmount) ? "..." : items.get(position).transAmount));
            earnedPointsViewHolder.earnedPoint.setText(("null".equals(items.get(position).earnedPoints) ? "..." : items.get(position).earnedPoints));
            earnedPointsViewHolder.transCurrency.setText(("null".equals(items.get(position).currency) ? "..." : items.get(position).currency));
            earnedPointsViewHolder.ilsEquivalent.setText(("null".equals(items.get(position).ilsEquivalent) ? "..." : items.get(position).ilsEquivalent));
            earnedPointsViewHolder.campaignExpiryLayout.setVisibility(View.GONE);
            earnedPointsViewHolder.campaignNameLayout.setVisibility(View.GONE);
            earnedPointsViewHolder.pointsExpiryLayout.setVisibility(View.GONE);
        } else {
            earnedPointsViewHolder.transDate.setText(("null".equals(items.get(position).transDate) ? "..." : items.get(position).transDate));
            earnedPointsViewHolder.transDesc.setText(("null".equals(items.get(position).transDesc) ? "..." : items.get(position).transDesc));
            earnedPointsViewHolder.transAmount.setText(("null".equals(items.get(position).transAmount) ? "..." : items.get(position).transAmount));
            earnedPointsViewHolder.earnedPoint.setText(("null".equals(items.get(position).earnedPoints) ? "..." : items.get(position).earnedPoints));
            earnedPointsViewHolder.campaignName.setText(("null".equals(items.get(position).campaignName) ? "..." : items.get(position).campaignName));
            earnedPointsViewHolder.campaignExpiryDate.setText(("null".equals(items.get(position).campaignExpiryDate) ? "..." : items.get(position).campaignExpiryDate));
            earnedPointsViewHolder.transCurrency.setText(("null".equals(items.get(position).currency) ? "..." : items.get(position).currency));
            earnedPointsViewHolder.pointsExpiry.setText(("null".equals(items.get(position).pointsExpiry) ? "..." : items.get(position).pointsExpiry));
            earnedPointsViewHolder.equivalentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

}
