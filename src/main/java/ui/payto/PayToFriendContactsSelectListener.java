/*
 * Reacts to a picked entry in the friend picker. Mode 0 handles the contacts list: it stores the
 * chosen map as the activity's payment parameters and opens the pay-to-friend screen with that
 * mobile number. Any other mode handles the recent-friends list: it stores the chosen entry and
 * passes its mobile number and destination to AppController.checkPayToFriend together with the
 * activity's API client and loading layout.
 */
package ui.payto;

import android.content.Intent;

import app.adapter.FriendAdapter;
import app.adapter.RecentFriendAdapter;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;

public final class PayToFriendContactsSelectListener implements FriendAdapter.FriendListener, RecentFriendAdapter.RecentFriendListener {

    // 0: a contact was picked; otherwise: a recent friend was picked
    public final int mode;
    public final PayToFriendContactsActivity activity;

    public PayToFriendContactsSelectListener(PayToFriendContactsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        switch (mode) {
            case 0:
                activity.hasPaymentDetails = true;
                // An empty filtered list is treated as no active search, so position is read from
                // the full contact list. Otherwise it indexes the filtered list that the adapter
                // shows.
                activity.paymentParams = activity.filteredContacts.size() == 0 ? (java.util.Map<String, String>) activity.contactItems.get(position) : (java.util.Map<String, String>) activity.filteredContacts.get(position);
                Intent intent = new Intent(activity, PayToFriendActivity.class);
                intent.putExtra("extraTitle", PayToFriendContactsActivity.extraTitle);
                intent.putExtra("typeId", 0);
                intent.putExtra("isFriendChecked", false);
                // Spaces, hyphens and parentheses are stripped: "(012) 345-6789" becomes
                // "0123456789".
                intent.putExtra("mobile", activity.paymentParams.get("mobile").replaceAll("[\\s\\-()]", ""));
                activity.startActivity(intent);
                break;
            default:
                activity.hasPaymentDetails = true;
                activity.paymentParams = activity.recentFriends.get(position);
                // Only hyphens are removed from a recent friend's number before the check.
                AppController.checkPayToFriend(activity.recentFriends.get(position).get("mobile").replace("-", ""), activity.apiClient, activity.loadingLayout, activity.paymentParams.get("destination"));
                break;
        }
    }
}
