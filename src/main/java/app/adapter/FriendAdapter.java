/*
 * Lists friends from string maps in a RecyclerView, showing each friend's name, mobile number and
 * a button carrying the initials of the name. Each bind reads the "friendName" and "mobile" keys.
 * Each holder registers one click dispatcher on its row when it is created. The items field is not
 * final, so the owner may replace the list; every call reads the current one.
 */
package app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.List;
import java.util.Map;

public final class FriendAdapter extends RecyclerView.Adapter {
        public List<Map<String, String>> items;
        public FriendListener listener;

        public FriendAdapter(List<Map<String, String>> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            View itemView = t0_2.g(parent, R.layout.item_other_friend, parent, false);
            return new FriendViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FriendViewHolder viewHolder = (FriendViewHolder) holder;

            // A missing friendName key gives null. setText then shows empty text, but the initials
            // step below throws.
            String friendName = items.get(position).get("friendName");
            viewHolder.nameText.setText(friendName);

            String mobileNumber = items.get(position).get("mobile");
            // A missing mobile key leaves the number view empty without affecting the rest of the
            // row.
            viewHolder.mobileText.setText(mobileNumber);

            // The initials come from the first and last space-separated words, for example "Sara
            // Ali Noor" gives "S N". A one-word name repeats its letter, a blank name gives no
            // initials, and a null name throws.
            String[] profilePicture = friendName.trim().split(" +");
            String profileFirstName = profilePicture[0];
            String profileLastName = profilePicture[profilePicture.length - 1];
            String profile = profileFirstName.isEmpty() ? "" : profileFirstName.substring(0, 1).concat(" ").concat(profileLastName.substring(0, 1));
            // The button's text is overwritten on every bind, so a reused holder never shows
            // another friend's initials.
            viewHolder.avatarButton.setText(profile);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class FriendViewHolder extends RecyclerView.ViewHolder {
            public final FriendAdapter adapter = FriendAdapter.this;

            public final TextView nameText;

            public final TextView mobileText;

            public final Button avatarButton;

            public FriendViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.txt_friend_name);
                mobileText = itemView.findViewById(R.id.txt_mobile_number);
                avatarButton = itemView.findViewById(R.id.txt_profile_picture);

                // Built once per holder, with the code 7, this holder and the row view, so binding
                // adds no listeners.
                itemView.setOnClickListener(new ClickDispatcher2(
                        7,
                        this,
                        itemView
                ));

            }
        }

        public interface FriendListener {
            void onItemClick(int position);
        }
    }
