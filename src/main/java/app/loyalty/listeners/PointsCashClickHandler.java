/*
 * Handles two more clicks on the points-to-cash screen, both debounced and stamped on
 * lastUpdateTime and both answered through presenter. Kind 0 asks for the per-campaign points
 * summary of the active account. Any other kind closes the confirmation dialog and posts the
 * completion of a cash redemption using pointsToRedeem and token, which must already be set on the
 * activity. The same account is sent as both source and transfer target.
 */
package app.loyalty.listeners;

import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;

import app.auth2.AppUtils;
import app.auth2.Prefs;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.loyaltyPoints.TransferPointsToCashActivity;

import java.io.StringWriter;

import core.PrefCrypto;

public final class PointsCashClickHandler implements View.OnClickListener {
    public final TransferPointsToCashActivity activity;
    public final int kind;

    public PointsCashClickHandler(TransferPointsToCashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        TransferPointsToCashActivity a = activity;
        switch (kind) {
            case 0: {
                // Clicks within 1000 ms of the last recorded one are ignored. The timestamp is
                // stamped at once, so a rapid second tap cannot send a duplicate request.
                if (SystemClock.elapsedRealtime() - a.lastUpdateTime < 1000) break;
                a.lastUpdateTime = SystemClock.elapsedRealtime();
                // Unlike the other branch, connectivity is checked before the overlay is shown and
                // before the body is built.
                if (!AppUtils.isNetworkAvailable(a.activeActivity)) {
                    a.apiService.showInfo(a.getString(R.string.toast_info_connectivity));
                    break;
                }
                a.loadingLayout.setVisibility(View.VISIBLE);
                String account = PrefCrypto.decrypt("prefActiveAcctNum",
                        Prefs.getString(a.activeActivity, "prefActiveAcctNum"));
                StringWriter sw = new StringWriter();
                try {
                    JsonWriter jw = new JsonWriter(sw);
                    jw.beginObject();
                    jw.name("account").value(account);
                    jw.endObject();
                    jw.close();
                    a.loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(
                            a.presenter, "pointsPerCampaign", "/api/lps/clientpoints/summary",
                            1, "POST", sw.toString().trim(), true);
                } catch (Exception e) { }
                break;
            }
            default: {
                if (SystemClock.elapsedRealtime() - a.lastUpdateTime < 1000) break;
                a.lastUpdateTime = SystemClock.elapsedRealtime();
                // The dialog is dismissed before the network check, so with no connectivity the
                // user sees only the info message and the dialog is gone.
                a.dialog.dismiss();
                String account = PrefCrypto.decrypt("prefActiveAcctNum",
                        Prefs.getString(a.activeActivity, "prefActiveAcctNum"));
                String campaignId = a.selectedCampaign.get("campaignId");
                StringWriter sw = new StringWriter();
                try {
                    JsonWriter jw = new JsonWriter(sw);
                    jw.beginObject();
                    jw.name("account").value(account);
                    // Fields unused by a cash redemption are sent as "0", and transType "4" marks
                    // this kind of completion.
                    jw.name("amountToDonate").value("0");
                    jw.name("campaignId").value(campaignId);
                    jw.name("charityCampaignId").value("0");
                    jw.name("merchantId").value("0");
                    jw.name("points").value(a.pointsToRedeem);
                    jw.name("posCode").value("0");
                    jw.name("productId").value("0");
                    jw.name("token").value(a.token);
                    jw.name("transType").value("4");
                    // The decrypted active account is sent again here as the target.
                    jw.name("transferToAccount").value(account);
                    jw.endObject();
                    jw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!AppUtils.isNetworkAvailable(a.activeActivity)) {
                    a.apiService.showInfo(a.getString(R.string.toast_info_connectivity));
                    break;
                }
                a.loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(
                        a.presenter, "completeTransfer", "/api/lps/redemptions/complete",
                        1, "POST", sw.toString().trim(), true);
                break;
            }
        }
    }
}
