/*
 * Handles the buttons of the points-to-cash screen. Kind 0 validates the chosen campaign and point
 * count, builds a JSON body with campaign, account and pointsToRedeem, and posts it to the
 * startCash endpoint with presenter as the callback while the loading overlay is shown. The other
 * kinds close the dialog and clear the campaign and points inputs. The completion request for this
 * flow is sent by PointsCashClickHandler.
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

public final class PointsCashActionHandler implements View.OnClickListener {
    public final TransferPointsToCashActivity activity;
    public final int kind;

    public PointsCashActionHandler(TransferPointsToCashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        TransferPointsToCashActivity a = activity;
        switch (kind) {
            case 0: {
                // Clicks within 1000 ms of lastUpdateTime are ignored; that timestamp is stamped
                // by PointsCashClickHandler, not in this branch.
                if (SystemClock.elapsedRealtime() - a.lastUpdateTime < 1000) break;

                // Earlier field errors are cleared first, so only this run's result is shown.
                AppUtils.clearFormErrors(a.activeActivity);

                String campaignId = a.selectedCampaign.get("campaignId");
                String pointsStr  = a.pointsInput.getTextConvert().toString();
                String availPts   = a.selectedCampaign.get("availablePoints");
                // The active account number is stored encrypted in preferences under this key and
                // is decrypted with the same key name.
                String account    = PrefCrypto.decrypt("prefActiveAcctNum",
                        Prefs.getString(a.activeActivity, "prefActiveAcctNum"));

                // Checks run in order and the first failure shows its message: no campaign, no
                // points, non-numeric points, then points above the available count. For example,
                // available "120" and input "150" gives invalid_available. When availablePoints is
                // null, the numeric and range checks are skipped.
                boolean ok = true;
                if (a.campaignNameText.getText().toString().length() == 0) {
                    ok = false;
                    a.apiService.showError(a.getString(R.string.toast_error_campaign_required));
                } else if (pointsStr.length() == 0) {
                    ok = false;
                    a.apiService.showError(a.getString(R.string.toast_error_num_points));
                } else if (availPts != null && !isNumber(pointsStr)) {
                    ok = false;
                    a.apiService.showError(a.getString(R.string.toast_error_num_points));
                } else if (availPts != null
                        && Double.parseDouble(pointsStr) > Double.parseDouble(availPts)) {
                    ok = false;
                    a.apiService.showError(a.getString(R.string.invalid_available));
                }

                if (!ok) break;

                // Every value is written as a JSON string, so points "50" is sent as
                // "pointsToRedeem":"50", not as a number.
                StringWriter sw = new StringWriter();
                try {
                    JsonWriter jw = new JsonWriter(sw);
                    jw.beginObject();
                    jw.name("campaign").value(campaignId);
                    jw.name("account").value(account);
                    jw.name("pointsToRedeem").value(pointsStr);
                    jw.endObject();
                    jw.close();
                } catch (Exception e) { e.printStackTrace(); }

                // Connectivity is checked only after the body is built; with no network an info
                // message is shown and the overlay stays hidden.
                if (!AppUtils.isNetworkAvailable(a.activeActivity)) {
                    a.apiService.showInfo(a.getString(R.string.toast_info_connectivity));
                    break;
                }
                a.loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(
                        a.presenter, "startCash", "/api/lps/redemptions/startCash",
                        1, "POST", sw.toString().trim(), true);
                break;
            }
            case 1:
                a.dialog.dismiss();
                a.campaignNameText.setText("");
                a.pointsInput.setText("");
                break;
            // Behaves the same as kind 1.
            default:
                a.dialog.dismiss();
                a.campaignNameText.setText("");
                a.pointsInput.setText("");
                break;
        }
    }

    /**
     * True when Double.parseDouble accepts s: "12.5" and "1e3" pass, "abc" fails. Surrounding
     * whitespace is accepted because parseDouble trims it.
     */
    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
