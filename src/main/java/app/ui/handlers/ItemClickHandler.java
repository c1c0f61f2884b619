/*
 * Handles a tap on a row in one of six lists, each tied to one screen. The kind value selects a
 * case that casts owner to that screen's class and uses position as an index into the list the
 * screen keeps, so that list must hold rows in the same order the adapter shows them. Five cases
 * copy the picked row's fields into the screen's state and text views and then close its pick
 * dialog; case 1 opens a details screen instead. Cases 0, 4 and the default ignore taps that come
 * within a second of the last one.
 */
package app.ui.handlers;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import app.auth2.Prefs;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.cards.CardDeliveryActivity;
import com.landadex.wallet.ui.loyaltyPoints.PointsPerCampaignActivity;
import com.landadex.wallet.ui.loyaltyPoints.PointsPerCampaignDetailsActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferPointsToCashActivity;
import com.landadex.wallet.ui.msaed.paltelflow.PaltelAddPayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;
import com.landadex.wallet.ui.transfersMenu.TransferHistoryActivity;

import java.io.Serializable;
import java.util.Map;

/**
 * Handles a pick from a selection list; {@code kind} selects the owning screen.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * 0 is card delivery, 1 points per campaign, 2 points to cash, 3 add payee and 4 payment
     * history; any other value is handled as transfer history.
     */
    public final int kind;
    /**
     * Must be an instance of the class its kind expects, since each case casts it without a check;
     * a mismatch throws ClassCastException.
     */
    public final ScreenGuardActivity owner;

    public ItemClickHandler(ScreenGuardActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (kind) {
            case 0: {
                CardDeliveryActivity activity = (CardDeliveryActivity) owner;
                FrameLayout layout = CardDeliveryActivity.loadingLayout;
                // Ignore taps within a second of the previous one.
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) >= 1000) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    // The dependent value and its text are cleared before the new primary id is
                    // stored, so a dependent choice made under the old primary does not survive a
                    // change.
                    activity.dependentValue = "";
                    activity.dependentText.setText("");
                    activity.selectedPrimaryId = activity.primaryOptions.get(position).get("id");
                    activity.primaryText.setText(activity.primaryOptions.get(position).get("name"));
                    activity.selectionDialog.dismiss();
                }
                return;
            }

            case 1: {
                PointsPerCampaignActivity activity = (PointsPerCampaignActivity) owner;
                int b = PointsPerCampaignActivity.INITIAL_INDEX;
                Intent intent = new Intent(activity, PointsPerCampaignDetailsActivity.class);
                intent.putExtra("campaignId", activity.points.get(position).get("campaignId"));
                // The cast needs the row map's runtime class to be Serializable; otherwise it
                // throws ClassCastException before the screen starts.
                intent.putExtra("campaignDetails", (Serializable) activity.points.get(position));
                // If a details screen is already in the task, the screens above it are closed
                // rather than another copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                return;
            }

            case 2: {
                // Neither this case nor case 3 drops repeated taps; every tap stores the row map
                // itself as the selected campaign.
                TransferPointsToCashActivity activity = (TransferPointsToCashActivity) owner;
                Map<String, String> selected = activity.eligibleCampaigns.get(position);
                activity.selectedCampaign = selected;
                activity.campaignNameText.setText(selected.get("campaignName"));
                activity.dialog.dismiss();
                return;
            }

            case 3: {
                PaltelAddPayeeActivity activity = (PaltelAddPayeeActivity) owner;
                String picked = (String) ((Map) activity.areaCodes.get(position)).get("name");
                activity.areaCodeText.setText(picked);
                // Keeps only the last two characters of the row name, so "North 08" gives "08"; a
                // name shorter than two characters makes substring throw.
                activity.selectedAreaCode = picked.substring(picked.length() - 2);
                activity.phoneNumberLayout.setVisibility(View.VISIBLE);
                AppController.releaseMediaPlayer();
                activity.audioFiles = new java.util.ArrayList<>();
                // The prompt file depends only on whether AppController.gender equals "1"; any
                // other value picks the second file.
                if (AppController.gender.equals("1")) {
                    activity.audioFiles.add("msaeda_paltel/paltel4_msaeda.mp3");
                } else {
                    activity.audioFiles.add("msaed_paltel/paltel4_msaed.mp3");
                }
                AppController.playSoundQueue(activity.audioFiles, activity.activity);
                activity.areaCodeDialog.dismiss();
                return;
            }

            case 4: {
                PaymentHistoryActivity activity = (PaymentHistoryActivity) owner;
                int b = PaymentHistoryActivity.defaultIndex;
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) >= 1000) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    // position indexes filteredPayees, not a full payee list, so it matches a
                    // filtered adapter; the id and vendor name come from that same row.
                    activity.payeeId = (String) ((Map) activity.filteredPayees.get(position)).get("id");
                    activity.payeeText.setText((CharSequence) ((Map) activity.filteredPayees.get(position)).get("vendorName"));
                    activity.payeeDialog.dismiss();
                }
                return;
            }

            default: {
                TransferHistoryActivity activity = (TransferHistoryActivity) owner;
                String s = TransferHistoryActivity.fromDateValue;
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) >= 1000) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    activity.accountSelected = true;
                    // The whole row map is kept as accountLabels, and selectedAccount takes its
                    // accountNumber.
                    activity.accountLabels = (Map) activity.accounts.get(position);
                    activity.selectedAccount = activity.accountLabels.get("accountNumber");
                    // A nonzero language puts the account string first, so "Account" and "Savings"
                    // give "AccountSavings" with no space; zero gives "Savings Account".
                    if (Prefs.getInt2(activity.self, "prefLanguage") != 0) {
                        activity.fromAccountText.setText(activity.self.getString(R.string.account).concat(activity.accountLabels.get("AccountNameDisplayed")));
                    } else {
                        activity.fromAccountText.setText(activity.accountLabels.get("AccountNameDisplayed").concat(" ").concat(activity.self.getString(R.string.account)));
                    }
                    activity.accountDialog.dismiss();
                }
                return;
            }
        }
    }
}
