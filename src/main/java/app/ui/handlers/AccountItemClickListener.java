/*
 * Routes a click on an item in a selection list to one of six screens or controllers, chosen by
 * the integer given at construction. It copies the picked row's values into that target's fields
 * and views. Every branch casts the stored target to its own type and ignores the click if less
 * than 1000 ms have passed since that target's last accepted click. It then reads the row at the
 * clicked position from the target's list of string maps, updates text fields and dismisses the
 * target's dialog.
 */
package app.ui.handlers;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.cards.CardDeliveryActivity;
import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;
import com.landadex.wallet.ui.msuCardDelivery.MsuCardDeliveryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.Map;

import transfer.TransferController;
import app.auth2.AppUtils;
import app.auth2.Prefs;

/**
 * One instance serves one list. The pair (index, target) fixed at construction decides both the
 * branch and the object it edits, so a listener built with a mismatched pair fails with
 * ClassCastException on the first click.
 */
public final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Branch selector: 0 CardDeliveryActivity, 1 LocateAgentActivity, 2 MsuCardDeliveryActivity, 3
     * BuyVouchersActivity, 4 TransferController. Any other value, negatives included, goes to the
     * TransferToBankActivity branch.
     */
    public final int index;
    /**
     * Receiver whose lastClickTime, list, views and dialog the chosen branch reads and writes; the
     * listener holds a strong reference to it for as long as the listener lives.
     */
    public final Object target;

    public AccountItemClickListener(int opcode, Object obj) {
        this.index = opcode;
        this.target = obj;
    }

    /**
     * Only position is used; parent, view and id are ignored, so the row always comes from the
     * target's own list rather than from the adapter. Each accepted click stores a fresh
     * lastClickTime before any other change.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int which = this.index;
        Object receiver = this.target;
        switch (which) {
            case 0:
                CardDeliveryActivity cardDeliveryActivity = (CardDeliveryActivity) receiver;
                FrameLayout cardLoadingLayout = CardDeliveryActivity.loadingLayout;
                cardDeliveryActivity.getClass();
                // Debounce example: with lastClickTime 5000, a click at 5600 gives 600 and is
                // dropped, while a click at 6100 gives 1100, passes, and stores 6100. A dropped
                // click leaves every field and the dialog unchanged.
                if (SystemClock.elapsedRealtime() - cardDeliveryActivity.lastClickTime >= 1000) {
                    cardDeliveryActivity.lastClickTime = SystemClock.elapsedRealtime();
                    // The row's "id" is the value kept for later use, and "name" is only
                    // displayed; a row without "id" stores null.
                    cardDeliveryActivity.selectedId = cardDeliveryActivity.itemList.get(position).get("id");
                    cardDeliveryActivity.selectedText.setText(cardDeliveryActivity.itemList.get(position).get("name"));
                    cardDeliveryActivity.dialog.dismiss();
                    return;
                }
                return;
            case 1:
                LocateAgentActivity locateAgentActivity = (LocateAgentActivity) receiver;
                int agentIndex = LocateAgentActivity.INITIAL_INDEX;
                locateAgentActivity.getClass();
                if (SystemClock.elapsedRealtime() - locateAgentActivity.lastClickTime >= 1000) {
                    locateAgentActivity.lastClickTime = SystemClock.elapsedRealtime();
                    // Governorate and city selections, both ids and displayed texts, are reset on
                    // every region pick, so after a region choice those two fields stay empty
                    // until picked again.
                    locateAgentActivity.selectedGovernorateId = "";
                    locateAgentActivity.selectedCityId = "";
                    locateAgentActivity.governorateText.setText("");
                    locateAgentActivity.cityText.setText("");
                    // Rows here come from a raw list, so each row is cast to Map and its value to
                    // String; a non-String "id" throws ClassCastException.
                    locateAgentActivity.selectedRegionId = (String) ((Map) locateAgentActivity.regions.get(position)).get("id");
                    locateAgentActivity.regionText.setText((CharSequence) ((Map) locateAgentActivity.regions.get(position)).get("name"));
                    locateAgentActivity.dialog.dismiss();
                    return;
                }
                return;
            case 2:
                MsuCardDeliveryActivity msuCardDeliveryActivity = (MsuCardDeliveryActivity) receiver;
                FrameLayout msuLoadingLayout = MsuCardDeliveryActivity.loadingLayout;
                msuCardDeliveryActivity.getClass();
                if (SystemClock.elapsedRealtime() - msuCardDeliveryActivity.lastClickTime >= 1000) {
                    msuCardDeliveryActivity.lastClickTime = SystemClock.elapsedRealtime();
                    msuCardDeliveryActivity.cityId = msuCardDeliveryActivity.cities.get(position).get("id");
                    msuCardDeliveryActivity.cityText.setText(msuCardDeliveryActivity.cities.get(position).get("name"));
                    // Picking a city clears the chosen agent id and name, so an agent picked under
                    // the previous city does not stay selected.
                    msuCardDeliveryActivity.agentId = "";
                    msuCardDeliveryActivity.agentNameText.setText("");
                    msuCardDeliveryActivity.alertDialog.dismiss();
                    return;
                }
                return;
            case 3:
                BuyVouchersActivity buyVouchersActivity = (BuyVouchersActivity) receiver;
                EditText otpField = BuyVouchersActivity.otpEditText;
                buyVouchersActivity.getClass();
                if (SystemClock.elapsedRealtime() - buyVouchersActivity.lastClickTime >= 1000) {
                    buyVouchersActivity.lastClickTime = SystemClock.elapsedRealtime();
                    // isProcessing is set before the row is read, so it is already true if a later
                    // step throws.
                    buyVouchersActivity.isProcessing = true;
                    Map<String, String> map = (Map) buyVouchersActivity.pendingItems.get(position);
                    // The whole row map is kept as currencyMap and its "accountNumber" as
                    // pendingLabel; the following lines read balance, display name and curCode
                    // from that map.
                    buyVouchersActivity.currencyMap = map;
                    buyVouchersActivity.pendingLabel = map.get("accountNumber");
                    // Builds "<balance> <colon> <availableBalance>" with single spaces; for
                    // example, label "B", colon ":" and balance "12.50" give "B : 12.50". concat
                    // throws NullPointerException if availableBalance is missing.
                    buyVouchersActivity.feeText.setText(buyVouchersActivity.getString(R.string.balance).concat(" ").concat(buyVouchersActivity.getString(R.string.colon)).concat(" ").concat(buyVouchersActivity.currencyMap.get("availableBalance")));
                    // A prefLanguage of 0 puts the display name first, then a space and the
                    // account label. Any other value puts the account label directly before the
                    // name with no space, so label "Acc" and name "Main" give "Main Acc" or
                    // "AccMain".
                    if (Prefs.getInt2(buyVouchersActivity.context, "prefLanguage") != 0) {
                        buyVouchersActivity.amountText.setText(buyVouchersActivity.context.getString(R.string.account).concat(buyVouchersActivity.currencyMap.get("AccountNameDisplayed")));
                    } else {
                        buyVouchersActivity.amountText.setText(buyVouchersActivity.currencyMap.get("AccountNameDisplayed").concat(" ").concat(buyVouchersActivity.context.getString(R.string.account)));
                    }
                    String voucherCurrency = buyVouchersActivity.currencyMap.get("curCode");
                    // getClass() acts as a null check here: a row without "curCode" throws
                    // NullPointerException before the hash is taken.
                    voucherCurrency.getClass();
                    // String-switch pattern: the hash picks a candidate and equals confirms it, so
                    // a different string with the same hash still yields -1. "376" maps to 0,
                    // "400" to 1, "840" to 2, and anything else to -1.
                    int voucherHash = voucherCurrency.hashCode();
                    int voucherCurrencyIndex = -1;
                    if (voucherHash != 50770) {
                        if (voucherHash == 51508) {
                            if (voucherCurrency.equals("400")) {
                                voucherCurrencyIndex = 1;
                            }
                        } else if (voucherHash == 55476 && voucherCurrency.equals("840")) {
                            voucherCurrencyIndex = 2;
                        }
                    } else if (voucherCurrency.equals("376")) {
                        voucherCurrencyIndex = 0;
                    }
                    // Each matched code sets its own amount label and shows that code's
                    // precomputed amount from the activity. For -1 both inputs keep their previous
                    // text, while the container below is still shown.
                    if (voucherCurrencyIndex == 0) {
                        buyVouchersActivity.amountInput.setText(buyVouchersActivity.getString(R.string.amount_ils));
                        buyVouchersActivity.feeInput.setText(String.valueOf(buyVouchersActivity.convertedAmount376));
                    } else if (voucherCurrencyIndex == 1) {
                        buyVouchersActivity.amountInput.setText(buyVouchersActivity.getString(R.string.amount_jod));
                        buyVouchersActivity.feeInput.setText(String.valueOf(buyVouchersActivity.convertedAmount400));
                    } else if (voucherCurrencyIndex == 2) {
                        buyVouchersActivity.amountInput.setText(buyVouchersActivity.getString(R.string.amount_usd));
                        buyVouchersActivity.feeInput.setText(String.valueOf(buyVouchersActivity.convertedAmount840));
                    }
                    // The input container is shown and the dialog dismissed for every accepted
                    // pick, whether or not the currency matched.
                    buyVouchersActivity.inputContainer.setVisibility(View.VISIBLE);
                    buyVouchersActivity.currentDialog.dismiss();
                    return;
                }
                return;
            case 4:
                TransferController transferController = (TransferController) receiver;
                transferController.getClass();
                if (SystemClock.elapsedRealtime() - transferController.lastClickTime >= 1000) {
                    transferController.lastClickTime = SystemClock.elapsedRealtime();
                    // Same flow as the voucher branch, applied to the controller: submitting is
                    // set, the row is stored in accountData, and labels are built from the
                    // controller's activity resources.
                    transferController.submitting = true;
                    transferController.accountData = (Map) transferController.accountsToDisplay.get(position);
                    transferController.selectedAccountNumber = transferController.accountData.get("accountNumber");
                    transferController.titleView.setText(transferController.activity.getString(R.string.balance).concat(" ").concat(transferController.activity.getString(R.string.colon)).concat(" ").concat(transferController.accountData.get("availableBalance")));
                    if (Prefs.getInt2(transferController.activity, "prefLanguage") != 0) {
                        transferController.messageView.setText(transferController.activity.getString(R.string.account).concat(transferController.accountData.get("AccountNameDisplayed")));
                    } else {
                        transferController.messageView.setText(transferController.accountData.get("AccountNameDisplayed").concat(" ").concat(transferController.activity.getString(R.string.account)));
                    }
                    String controllerCurrency = transferController.accountData.get("curCode");
                    controllerCurrency.getClass();
                    int controllerHash = controllerCurrency.hashCode();
                    int controllerCurrencyIndex = -1;
                    if (controllerHash != 50770) {
                        if (controllerHash == 51508) {
                            if (controllerCurrency.equals("400")) {
                                controllerCurrencyIndex = 1;
                            }
                        } else if (controllerHash == 55476 && controllerCurrency.equals("840")) {
                            controllerCurrencyIndex = 2;
                        }
                    } else if (controllerCurrency.equals("376")) {
                        controllerCurrencyIndex = 0;
                    }
                    // "376" shows convertedAmount, "400" secondaryAmount and "840" requiredAmount
                    // in targetField; an unmatched code leaves sourceField and targetField as they
                    // were.
                    if (controllerCurrencyIndex == 0) {
                        transferController.sourceField.setText(transferController.activity.getString(R.string.amount_ils));
                        transferController.targetField.setText(String.valueOf(transferController.convertedAmount));
                    } else if (controllerCurrencyIndex == 1) {
                        transferController.sourceField.setText(transferController.activity.getString(R.string.amount_jod));
                        transferController.targetField.setText(String.valueOf(transferController.secondaryAmount));
                    } else if (controllerCurrencyIndex == 2) {
                        transferController.sourceField.setText(transferController.activity.getString(R.string.amount_usd));
                        transferController.targetField.setText(String.valueOf(transferController.requiredAmount));
                    }
                    transferController.container.setVisibility(View.VISIBLE);
                    transferController.dialog.dismiss();
                    return;
                }
                return;
            default:
                // Any index other than 0 to 4 lands here, so the target must be a
                // TransferToBankActivity.
                TransferToBankActivity transferToBankActivity = (TransferToBankActivity) receiver;
                EditTextRegular bankPinField = TransferToBankActivity.pinCodeInput;
                transferToBankActivity.getClass();
                if (SystemClock.elapsedRealtime() - transferToBankActivity.lastClickTime >= 1000) {
                    transferToBankActivity.lastClickTime = SystemClock.elapsedRealtime();
                    // Marks a source account as chosen and stores its number and available balance
                    // as Strings; availableBalance is then reused for the balance line below.
                    transferToBankActivity.fromAccountSelected = true;
                    transferToBankActivity.fromAccount = (String) ((Map) transferToBankActivity.accountList.get(position)).get("accountNumber");
                    transferToBankActivity.availableBalance = (String) ((Map) transferToBankActivity.accountList.get(position)).get("availableBalance");
                    transferToBankActivity.balanceText.setText(transferToBankActivity.getString(R.string.balance).concat(" ").concat(transferToBankActivity.getString(R.string.colon)).concat(" ").concat(transferToBankActivity.availableBalance));
                    // The currency field shows whatever name AppUtils.getCurrencyName gives for
                    // the row's curCode, instead of branching on fixed codes as the other two
                    // account branches do.
                    transferToBankActivity.fromAmountCurrencyInput.setText(AppUtils.getCurrencyName(transferToBankActivity.context, (String) ((Map) transferToBankActivity.accountList.get(position)).get("curCode")));
                    // The amount input is cleared on every account pick, so an amount typed
                    // earlier does not remain beside the new account's currency.
                    transferToBankActivity.amountInput.setText("");
                    // Same language rule as the other branches: prefLanguage 0 gives name, space,
                    // account label; other values give the label directly followed by the name.
                    if (Prefs.getInt2(transferToBankActivity.context, "prefLanguage") != 0) {
                        transferToBankActivity.fromAccountText.setText(transferToBankActivity.context.getString(R.string.account).concat((String) ((Map) transferToBankActivity.accountList.get(position)).get("AccountNameDisplayed")));
                    } else {
                        transferToBankActivity.fromAccountText.setText(((String) ((Map) transferToBankActivity.accountList.get(position)).get("AccountNameDisplayed")).concat(" ").concat(transferToBankActivity.context.getString(R.string.account)));
                    }
                    transferToBankActivity.dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
