/*
 * Backs an AdapterView with a list of string maps, one per campaign, and fills four TextViews from
 * the "campaignName", "campaignType", "earnedPoints" and "availablePoints" keys. Rows reuse views
 * through their tag: a new view stores a CampaignViewHolder with its looked-up TextViews, and a
 * recycled view reads it back.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.loyaltyPoints.PointsPerCampaignActivity;

import java.util.List;
import java.util.Map;

public final class PointsCampaignAdapter extends BaseAdapter {

    public final Context context;
    public final List<Map<String, String>> items;

    public PointsCampaignAdapter(PointsPerCampaignActivity context, List<Map<String, String>> items) {
        this.items = items;
        this.context = context;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed ahead of a
        // row.
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without an inflater service, the view is returned as passed in, unbound.
        if (inflater != null) {

            CampaignViewHolder holder;
            if (view == null) {

                view = inflater.inflate(R.layout.item_point_per_campaign, null);
                holder = new CampaignViewHolder();
                holder.campaignNameView = view.findViewById(R.id.campaign_name);
                holder.whereToRedeemView = view.findViewById(R.id.where_to_redeem);
                holder.earnedPointsView = view.findViewById(R.id.earned_point);
                holder.redeemablePointsView = view.findViewById(R.id.redeemable_points);

                // The else branch casts this saved holder back, so reused views must come from
                // this adapter.
                view.setTag(holder);

            } else
                holder = (CampaignViewHolder) view.getTag();

            holder.campaignNameView.setText(items.get(position).get("campaignName"));
            // whereToRedeemView shows the campaignType value and redeemablePointsView shows the
            // availablePoints value; a missing key shows empty text.
            holder.whereToRedeemView.setText(items.get(position).get("campaignType"));
            holder.earnedPointsView.setText(items.get(position).get("earnedPoints"));
            holder.redeemablePointsView.setText(items.get(position).get("availablePoints"));
        }

        return view;
    }

    public static final class CampaignViewHolder {
        public TextView campaignNameView;
        public TextView whereToRedeemView;
        public TextView earnedPointsView;
        public TextView redeemablePointsView;
    }

}
