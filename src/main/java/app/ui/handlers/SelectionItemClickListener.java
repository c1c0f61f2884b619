/*
 * Handles a tap on a row in one of four pick lists, each owned by a screen or fragment passed in
 * as target. The kind value picks a case that casts target, indexes the owner's list with the
 * tapped position, copies the row's fields into the owner's state and views, and closes the
 * owner's pick dialog. Cases 0 and 1 drop repeated taps, within one second and half a second of
 * the last tap respectively.
 */
package app.ui.handlers;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import app.auth.AddBalanceFragment;
import app.auth2.AppUtils;
import app.auth2.Prefs;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.cards.CardDeliveryActivity;
import com.landadex.wallet.ui.loyaltyPoints.PointsReportActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;

import java.util.Map;

/**
 * Handles a pick from a selection list; {@code kind} selects the owning screen.
 */
public final class SelectionItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    /**
     * Typed Object so that either a fragment (kind 1) or an activity can own the list; it must
     * match the class its kind casts to.
     */
    public final Object target;

    public SelectionItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        switch (kind) {
            case 0: {
                CardDeliveryActivity activity = (CardDeliveryActivity) target;
                FrameLayout layout = CardDeliveryActivity.loadingLayout;
                // Ignore taps within a second of the previous one.
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) >= 1000) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    // Only the secondary id and text change; unlike the primary pick in
                    // ItemClickHandler, nothing dependent is cleared here.
                    activity.selectedSecondaryId = activity.secondaryOptions.get(index).get("id");
                    activity.secondaryText.setText(activity.secondaryOptions.get(index).get("name"));
                    activity.selectionDialog.dismiss();
                }
                return;
            }

            case 1: {
                AddBalanceFragment frag = (AddBalanceFragment) target;
                int b = AddBalanceFragment.NONE;
                // Ignore taps within half a second of the previous one.
                if ((SystemClock.elapsedRealtime() - frag.lastClickTime) >= 500) {
                    frag.lastClickTime = SystemClock.elapsedRealtime();
                    frag.accountSelected = true;
                    frag.params = (Map) frag.accounts.get(index);
                    frag.selectedAccountNum = frag.params.get("accountNumber");
                    frag.purchaseCurrency = frag.params.get("curCode");
                    // The balance line joins the balance label, the colon string and
                    // availableBalance, with no spaces added.
                    frag.balanceText.setText(frag.getString(R.string.balance).concat(frag.getString(R.string.colon)).concat(frag.params.get("availableBalance")));
                    // A nonzero language puts the account label before the name; zero puts the
                    // name, a space and then the label.
                    if (Prefs.getInt2(frag.activity, "prefLanguage") != 0) {
                        frag.accountNameText.setText(frag.activity.getString(R.string.account).concat(frag.params.get("AccountNameDisplayed")));
                    } else {
                        frag.accountNameText.setText(frag.params.get("AccountNameDisplayed").concat(" ").concat(frag.activity.getString(R.string.account)));
                    }
                    // The currency field shows the label for the row's curCode, the same code
                    // saved in purchaseCurrency above.
                    frag.currencyAmountField.setText(AppUtils.getCurrencyLabel(frag.activity, frag.params.get("curCode")));
                    frag.accountDialog.dismiss();
                }
                return;
            }

            case 2: {
                PointsReportActivity activity = (PointsReportActivity) target;
                // The stored searchText and the shown text come from different keys of the same
                // row: campaignId and campaignName.
                activity.searchText = activity.campaigns.get(index).get("campaignId");
                activity.campaignNameText.setText(activity.campaigns.get(index).get("campaignName"));
                activity.campaignDialog.dismiss();
                return;
            }

            default: {
                TransferToOtherActivity activity = (TransferToOtherActivity) target;
                // Kinds other than 0 to 2 land here, and the row map is stored as pendingParams as
                // it is.
                Map<String, String> picked = (Map) activity.eligibleCampaigns.get(index);
                activity.pendingParams = picked;
                activity.fromCampaignText.setText(picked.get("campaignName"));
                activity.dialog.dismiss();
                return;
            }
        }
    }
}
