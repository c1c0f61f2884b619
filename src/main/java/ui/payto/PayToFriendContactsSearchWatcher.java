/*
 * Filters the picker's two lists, other friends and device contacts, as the search text changes.
 * After each edit, every list that has entries is rebuilt from its full source. An entry is kept
 * when its "friendName" contains the text, ignoring case. The filtered list is handed to that
 * list's adapter, and the matching empty-state label is shown when nothing matches.
 */
package ui.payto;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;

public final class PayToFriendContactsSearchWatcher implements TextWatcher {

    public final PayToFriendContactsActivity activity;

    public PayToFriendContactsSearchWatcher(PayToFriendContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // An empty source list is skipped, so its adapter and label stay as they were.
        if (activity.otherFriends.size() > 0) {
            String text = s.toString();
            // The filtered list is cleared first, so each edit starts again from the full list
            // rather than narrowing the last result.
            activity.filteredFriends.clear();

            for (int i = 0; i < activity.otherFriends.size(); i++) {
                // With empty search text every name matches. Typing "an" keeps "Dana" and "Anil".
                if (activity.otherFriends.get(i).get("friendName").toLowerCase().contains(text.toLowerCase())) {
                    activity.filteredFriends.add(activity.otherFriends.get(i));
                    // Each entry sets the empty-state label; its final visibility is set after
                    // the loop from whether any entry matched.
                    activity.noOtherFriendsText.setVisibility(View.GONE);
                } else if (!activity.otherFriends.get(i).get("friendName").toLowerCase().contains(text.toLowerCase())) {
                    activity.noOtherFriendsText.setVisibility(View.VISIBLE);
                }
            }
            // The label is visible only when no friend matched.
            activity.noOtherFriendsText.setVisibility(activity.filteredFriends.isEmpty() ? View.VISIBLE : View.GONE);

            // The adapter is given the same list object that is cleared and refilled on the next
            // edit.
            activity.otherFriendsAdapter.items = activity.filteredFriends;
            activity.otherFriendsAdapter.notifyDataSetChanged();
        }

        if (activity.contactItems.size() > 0) {
            String filterString = s.toString();
            activity.filteredContacts.clear();

            for (int i = 0; i < activity.contactItems.size(); i++) {
                // Contact entries are read as string maps keyed by "friendName".
                if (((java.util.Map<String, String>) activity.contactItems.get(i)).get("friendName").toLowerCase().contains(filterString.toLowerCase())) {
                    activity.filteredContacts.add(activity.contactItems.get(i));
                    activity.noContactsText.setVisibility(View.GONE);
                } else if (!((java.util.Map<String, String>) activity.contactItems.get(i)).get("friendName").toLowerCase().contains(filterString.toLowerCase())) {
                    activity.noContactsText.setVisibility(View.VISIBLE);
                }
            }
            // An empty result shows the no-contacts label, otherwise it is hidden.
            activity.noContactsText.setVisibility(activity.filteredContacts.isEmpty() ? View.VISIBLE : View.GONE);

            // notifyDataSetChanged after the swap makes the list redraw with the filtered
            // contacts.
            activity.contactsAdapter.items = activity.filteredContacts;
            activity.contactsAdapter.notifyDataSetChanged();
        }
    }
}
