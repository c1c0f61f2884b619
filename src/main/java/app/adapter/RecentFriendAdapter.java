/*
 * Lists recent transfer contacts from string maps, in one of two shapes chosen by friendMode. In
 * friend mode, the name, mobile and destination come from the friendName, mobile and destination
 * keys. Otherwise they come from clientFullName, mobileNumber and destinationCode, and the card
 * also gets fresh margins and a corner radius. Each destination code, WALLET, AIB or BOP, maps to
 * its own icon.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.List;
import java.util.Map;

public final class RecentFriendAdapter extends RecyclerView.Adapter {
    public final List<Map<String,String>> items;
    /**
     * Fixed at construction, this flag picks the map keys and card styling used for every row of
     * this adapter.
     */
    public final boolean friendMode;

    public RecentFriendAdapter(List<Map<String,String>> list, boolean friendMode) {
        this.items       = list;
        this.friendMode  = friendMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_recent_friend, parent, false);
        return new RecentFriendViewHolder(v);
    }

    public interface RecentFriendListener {
        /**
         * The callback takes a row position. The listener field is public and has no setter in
         * this class.
         */
        void onItemClick(int position);
    }

    public RecentFriendListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentFriendViewHolder vh = (RecentFriendViewHolder) holder;
        int iconRes;

        if (friendMode) {
            vh.nameView.setText(items.get(position).get("friendName"));
            vh.mobileView.setText(items.get(position).get("mobile"));
            // A switch on a String throws NullPointerException when the value is null, so a row
            // missing the destination key fails here. An unknown code returns before the icon is
            // set, which leaves the icon view with its previous image.
            switch (items.get(position).get("destination")) {
                case "WALLET":
                    iconRes = R.drawable.ic_wallet;
                    break;
                case "AIB":
                    iconRes = R.drawable.ic_aib;
                    break;
                case "BOP":
                    iconRes = R.drawable.ic_bop;
                    break;
                default:
                    return;
            }
        } else {
            // Each bind builds a new FrameLayout params object that replaces whatever the card
            // had. It uses full width, content height and 5-pixel margins on every side, including
            // start and end.
            ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 5, 0, 5);
            layoutParams.setMarginEnd(5);
            layoutParams.setMarginStart(5);
            vh.cardView.setLayoutParams(layoutParams);
            // Only this branch sets the radius and margins. Friend-mode rows keep the card
            // settings from the layout.
            vh.cardView.setRadius(10f);
            vh.nameView.setText(items.get(position).get("clientFullName"));
            vh.mobileView.setText(items.get(position).get("mobileNumber"));
            // This uses the same mapping as the friend branch but reads destinationCode, and a
            // missing key or unknown code behaves the same way.
            switch (items.get(position).get("destinationCode")) {
                case "WALLET":
                    iconRes = R.drawable.ic_wallet;
                    break;
                case "AIB":
                    iconRes = R.drawable.ic_aib;
                    break;
                case "BOP":
                    iconRes = R.drawable.ic_bop;
                    break;
                default:
                    return;
            }
        }
        // This line is reached only when one of the three codes matched, so iconRes is always
        // assigned here.
        vh.destinationIconView.setImageResource(iconRes);
    }

    public final class RecentFriendViewHolder extends RecyclerView.ViewHolder {
        public final RecentFriendAdapter adapter = RecentFriendAdapter.this;
        public final TextView  nameView;
        public final TextView  mobileView;
        public final ImageView destinationIconView;
        public final CardView  cardView;

        public RecentFriendViewHolder(View v) {
            super(v);
            nameView            = (TextView) v.findViewById(R.id.txt_friend_name);
            mobileView          = (TextView) v.findViewById(R.id.txt_mobile_number);
            destinationIconView = (ImageView) v.findViewById(R.id.img_destination);
            cardView            = (CardView) v.findViewById(R.id.friend_card_view);
            // Row clicks go to a ClickDispatcher2 built from 8, this holder and the row view.
            v.setOnClickListener(new ClickDispatcher2(8,this,v));
        }
    }
}
