/*
 * Drives the two-step points transfer on the transfer-to-other screen. Kind 0 validates the form
 * and posts startTransfer with campaign, account, points, the transfer type and either the phone
 * or the account number. Any other kind is the confirmation: it closes the dialog and posts the
 * completion using transferToken, recipientAccount and pointsToRedeem, which must already be set
 * on the activity. Both requests answer to apiClient under the tags "startTransfer" and
 * "completeTransfer", and the loading overlay is shown only when the network is up.
 */
package app.loyalty.listeners;

import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;

import app.auth2.AppUtils;
import app.auth2.Prefs;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;

import java.io.StringWriter;

import core.PrefCrypto;

public final class TransferClickHandler implements View.OnClickListener {
    public final TransferToOtherActivity activity;
    public final int kind;

    public TransferClickHandler(TransferToOtherActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        TransferToOtherActivity a = activity;
        switch (kind) {
            case 0: {
                // The sender's account comes from encrypted preferences and is decrypted with its
                // key name.
                String account    = PrefCrypto.decrypt("prefActiveAcctNum",
                        Prefs.getString(a.context, "prefActiveAcctNum"));
                String campaignId = a.pendingParams.get("campaignId");
                String availPts   = a.pendingParams.get("availablePoints");
                String pointsStr  = a.numPointsInput.getTextConvert().toString();
                String mobile     = a.mobileNumInput.getTextConvert().toString();
                String acctNum    = a.accountNumInput.getTextConvert().toString();

                // In this chain only the first failure is reported, in this order: campaign empty,
                // points empty, points zero, points above available, transfer method empty. For
                // example, "0" gives toast_err_valid_amount, and "30" with available "20" gives
                // invalid_available.
                boolean ok = true;
                if (a.fromCampaignText.getText().toString().length() == 0) {
                    ok = false;
                    a.messageHelper.showError(a.getString(R.string.toast_error_campaign_required));
                } else if (pointsStr.length() == 0) {
                    ok = false;
                    a.messageHelper.showError(a.getString(R.string.toast_error_num_points));
                } else if (Double.parseDouble(pointsStr) == 0.0) {
                    ok = false;
                    a.messageHelper.showError(a.getString(R.string.toast_err_valid_amount));
                } else if (Double.parseDouble(pointsStr) > Double.parseDouble(availPts)) {
                    ok = false;
                    a.messageHelper.showError(a.getString(R.string.invalid_available));
                } else if (!(a.transferByText.getText().toString().length() != 0)) {
                    ok = false;
                    a.messageHelper.showError(a.getString(R.string.toast_error_transfer_using));
                }

                // These checks run whatever the chain above decided, so one click can show two
                // errors. Type 1 needs a mobile number of at least 10 characters, so "912345678"
                // (9) is rejected; type 2 needs an account number of at least 5.
                if (a.transferType == 1) {
                    if (mobile.length() == 0) {
                        ok = false;
                        a.messageHelper.showError(a.getString(R.string.toast_error_mobile_required));
                    } else if (mobile.length() <= 9) {
                        ok = false;
                        a.messageHelper.showError(a.getString(R.string.toast_error_valid_mobile));
                    }
                }
                if (a.transferType == 2) {
                    if (acctNum.length() == 0) {
                        ok = false;
                        a.messageHelper.showError(a.getString(R.string.toast_error_account_num));
                    } else if (acctNum.length() < 5) {
                        ok = false;
                        a.messageHelper.showError(a.getString(R.string.account_number_letters));
                    }
                }

                if (!ok) break;

                StringWriter sw = new StringWriter();
                try {
                    JsonWriter jw = new JsonWriter(sw);
                    jw.beginObject();
                    jw.name("campaign").value(campaignId);
                    jw.name("account").value(account);
                    jw.name("pointsToTransfer").value(pointsStr);
                    // "use" is written as a JSON number, while the points are written as a string.
                    jw.name("use").value(a.transferType);
                    // Only type 1 sends the mobile number; any other type sends the account input.
                    if (a.transferType == 1) {
                        jw.name("phoneOrAccount").value(mobile);
                    } else {
                        jw.name("phoneOrAccount").value(acctNum);
                    }
                    jw.endObject();
                    jw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Connectivity is checked after validation and body building; when offline, only
                // an info message is shown.
                if (!AppUtils.isNetworkAvailable(a.context)) {
                    a.messageHelper.showInfo(a.getString(R.string.toast_info_connectivity));
                    break;
                }
                a.loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(
                        a.apiClient, "startTransfer", "/api/lps/redemptions/startTransfer",
                        1, "POST", sw.toString().trim(), true);
                break;
            }
            default: {
                // The 1000 ms debounce shares lastClickTime with ContactsPermissionClickHandler.
                if (SystemClock.elapsedRealtime() - a.lastClickTime < 1000) break;
                a.lastClickTime = SystemClock.elapsedRealtime();
                // The dialog is closed before the network check, so an offline confirm leaves the
                // user with the info message only.
                a.dialog.dismiss();

                String account = PrefCrypto.decrypt("prefActiveAcctNum",
                        Prefs.getString(a.context, "prefActiveAcctNum"));
                String campaignId = a.pendingParams.get("campaignId");
                StringWriter sw = new StringWriter();
                try {
                    JsonWriter jw = new JsonWriter(sw);
                    jw.beginObject();
                    jw.name("account").value(account);
                    // Fields unused by a points transfer are sent as "0", and transType "2" marks
                    // this completion, unlike the "4" sent for a cash redemption.
                    jw.name("amountToDonate").value("0");
                    jw.name("campaignId").value(campaignId);
                    jw.name("charityCampaignId").value("0");
                    jw.name("merchantId").value("0");
                    jw.name("points").value(a.pointsToRedeem);
                    jw.name("posCode").value("0");
                    jw.name("productId").value("0");
                    jw.name("token").value(a.transferToken);
                    jw.name("transType").value("2");
                    jw.name("transferToAccount").value(a.recipientAccount);
                    jw.endObject();
                    jw.close();
                } catch (Exception e) { e.printStackTrace(); }

                if (!AppUtils.isNetworkAvailable(a.context)) {
                    a.messageHelper.showInfo(a.getString(R.string.toast_info_connectivity));
                    break;
                }
                a.loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(
                        a.apiClient, "completeTransfer", "/api/lps/redemptions/complete",
                        1, "POST", sw.toString().trim(), true);
                break;
            }
        }
    }
}
