package app.listeners3;

import android.app.Dialog;

import java.util.HashMap;
import java.util.List;

import app.adapter.RecentFriendAdapter;
import app.auth2.QrPayFlow;

/**
 * The pick in the list of a friend's accounts when a scanned number matched several: the chosen
 * account becomes the destination and the transfer is prepared, as for a single match.
 */
public final class FriendSelectListener implements RecentFriendAdapter.RecentFriendListener {
    public final QrPayFlow flow;
    public final List<HashMap<String, String>> accounts;
    public final Dialog dialog;

    public FriendSelectListener(QrPayFlow flow, List<HashMap<String, String>> accounts, Dialog dialog) {
        this.flow = flow;
        this.accounts = accounts;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(int position) {
        HashMap<String, String> account = accounts.get(position);
        String destinationCode = account.get("destinationCode");
        String name = account.get("clientFullName");
        flow.destinationCode = destinationCode == null || destinationCode.equals("null") ? "" : destinationCode;
        flow.toName = name == null || name.equals("null") ? "" : name;
        dialog.dismiss();
        flow.sendPreTransfer();
    }
}
