/*
 * Routes click events from many screens through one listener class: the integer kind fixed at
 * construction selects a branch in onClick, and target is cast to the screen, view holder or
 * helper that branch expects. Most branches first apply a one-second repeat-tap guard using a
 * timestamp field kept on the target. They then validate input and show an error, build a JSON
 * body and pass it to AppController's sendSecureRequest, toggle list selection state, dismiss a
 * dialog, or start another activity. Kind and target must be paired correctly, because a
 * mismatched target throws ClassCastException on the first click.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.LanguageActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.SplashActivity;
import com.landadex.wallet.ui.cards.CardDeliveryActivity;
import com.landadex.wallet.ui.cards.RequestCardActivity;
import com.landadex.wallet.ui.confirmBalance.ConfirmBalanceActivity;
import com.landadex.wallet.ui.couponRedemptionMenu.CouponSearchActivity;
import com.landadex.wallet.ui.familyManagement.FamilyManagementActivity;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;
import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;
import com.landadex.wallet.ui.loyaltyPoints.WhereToRedeemActivity;
import com.landadex.wallet.ui.msaed.MsaedMainActivity;
import com.landadex.wallet.ui.palpayServicesMenu.DefinePayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.ResultsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.VoucherGroupActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToConfirmation;
import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;
import com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity;
import com.landadex.wallet.ui.registration.AttentionActivity;
import com.landadex.wallet.ui.registration.RegClientNameActivity;
import com.landadex.wallet.ui.registration.RegIdImageActivity;
import com.landadex.wallet.ui.registration.RegSetCredentials;
import com.landadex.wallet.ui.settings.ChangeTransferPinActivity;
import com.landadex.wallet.ui.settings.DeleteReactivateMobileActivity;
import com.landadex.wallet.ui.settings.ManageMobileDevicesActivity;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;
import com.landadex.wallet.utils.EditTextRegular;

import app.actions.BillPaymentController;
import app.auth.DatePickerListener;
import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.auth2.MessageDialog;
import app.auth2.Prefs;
import app.ui.dispatch.AgentChoiceCallback;
import app.listeners.DateOfBirthListener;
import app.listeners3.ItemListener;
import app.ui.handlers.RequestCardFlow;

import java.io.StringWriter;
import java.util.Calendar;

import org.json.JSONObject;
import adapter.ExtraClickHandler;

/**
 * One instance serves one button or row; the pair of kind and target is all the state it holds,
 * and both are final, so a listener cannot be retargeted after it is attached.
 */
public final class ClickRouter implements View.OnClickListener {
    /**
     * Branch selector read by onClick: 0 to 27 pick explicit cases, and any other value, negative
     * numbers included, runs the default branch, which expects the account-transfer screen as
     * target.
     */
    public final int kind;
    /**
     * Object the chosen branch casts and works on; its runtime type must match the kind, for
     * example kind 0 needs an agent-list view holder and kind 17 a top-up screen.
     */
    public final Object target;

    /**
     * Nothing is checked here, so a wrong kind and target pairing only shows up as a
     * ClassCastException when the view is first clicked.
     */
    public ClickRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The clicked view v is only read by kind 17, which casts it to TextView; every other branch
     * ignores it and works on target alone.
     */
    @Override
    public final void onClick(View v) {
        // Each case ends with return, so exactly one branch runs per click and no case falls
        // through into the next.
        switch (kind) {
            // Agent list row: when the adapter has no listener the tap is ignored; otherwise the
            // listener must be an AgentChoiceCallback whose target is the locate-agent screen, and
            // that screen supplies the agent list, the user name and the dialog slot.
            case 0: {
                AgentListAdapter.AgentViewHolder this_holder = (AgentListAdapter.AgentViewHolder) target;
                AgentListAdapter.AgentListener cb = this_holder.adapter.listener;
                if (cb != null) {
                    final int adapterPosition = this_holder.getAdapterPosition();
                    AgentChoiceCallback callback = (AgentChoiceCallback) cb;
                    LocateAgentActivity agentActivity = (LocateAgentActivity) callback.target;
                    final int i = adapterPosition;
                    {
                        // Preventing multiple clicks, using threshold of 1 second
                        if (SystemClock.elapsedRealtime() - agentActivity.lastClickTime < 1000) {
                            return;
                        } else {
                            agentActivity.lastClickTime = SystemClock.elapsedRealtime();
                        }
                        // Get selected agentId
                        String agentId = agentActivity.agents.get(i).get("agentId");

                        // The message is built as: greeting, space, the user name stored in Prefs
                        // under "name", " , " and two line breaks, then the first authorize text,
                        // the agent name, the second text, the agent name again with no space
                        // before it, and the third text. String.concat throws NullPointerException
                        // on a null argument, so every piece must be non-null.
                        String dialogMessage = agentActivity.getString(R.string.dear)
                                .concat(" ")
                                .concat(Prefs.getString(agentActivity.context, "name"))
                                .concat(" , \n\n")
                                .concat(agentActivity.getString(R.string.authorize_msg1))
                                .concat(" ")
                                .concat(agentActivity.agents.get(i).get("name"))
                                .concat(" ")
                                .concat(agentActivity.getString(R.string.authorize_msg2))
                                .concat(agentActivity.agents.get(i).get("name"))
                                .concat(" ")
                                .concat(agentActivity.getString(R.string.authorize_msg3));
                        AlertDialog.Builder dialogAlert = new AlertDialog.Builder(agentActivity);
                        // Inflate the dialog layout
                        View vs = View.inflate(agentActivity, R.layout.dialog_custom, null);
                        Button confirmButton, cancelButton;
                        TextView messageView;

                        confirmButton = vs.findViewById(R.id.btnOk);
                        cancelButton = vs.findViewById(R.id.btnCancel);
                        messageView = vs.findViewById(R.id.txtDialogMessage);

                        confirmButton.setText(agentActivity.getString(R.string.confirm));
                        messageView.setText(dialogMessage);

                        // The confirm button gets a ClickHandler with kind 12 that carries the
                        // chosen agent id, while the cancel button's ExtraClickHandler receives
                        // only the activity.
                        confirmButton.setOnClickListener(new ClickHandler(12, agentActivity, agentId));
                        cancelButton.setOnClickListener(new ExtraClickHandler(12, agentActivity));

                        dialogAlert.setView(vs);
                        // Not cancelable, so back and outside taps do not close it; only the two
                        // buttons can move the flow on.
                        dialogAlert.setCancelable(false);
                        // Kept on the activity's dialog field so the button handlers can reach and
                        // dismiss this same dialog later.
                        agentActivity.dialog = dialogAlert.create();
                        agentActivity.dialog.show();

                    }

                }
                return;
            }
            // Multi-select toggle for client rows: a position whose checked state reads false is
            // stored as true, and a checked one is removed, so only checked positions are kept.
            // Example: tapping row 3 twice gives put(3, true) and then delete(3).
            case 1: {
                SelectableAdapter.ClientViewHolder this_holder = (SelectableAdapter.ClientViewHolder) target;
                int defaultType = SelectableAdapter.ClientViewHolder.DEFAULT_TYPE;
                int position = this_holder.getAdapterPosition();
                if (!this_holder.adapter.checkedStates.get(this_holder.getAdapterPosition())){
                    this_holder.adapter.checkedStates.put(position, true);
                } else
                    this_holder.adapter.checkedStates.delete(position);
                // Rebinds every row so the checked look of all rows matches checkedStates after
                // the change.
                this_holder.adapter.notifyDataSetChanged();
                return;
            }
            // Payment history row: forwards the row position to the listener's onItemClick; with
            // no listener set the tap is ignored. The listener must be an AgentChoiceCallback for
            // the cast to succeed.
            case 2: {
                PaymentHistoryAdapter.PaymentHistoryViewHolder this_holder = (PaymentHistoryAdapter.PaymentHistoryViewHolder) target;
                PaymentHistoryAdapter.PaymentHistoryListener cb = this_holder.adapter.listener;
                if (cb != null) {
                    final int adapterPosition = this_holder.getAdapterPosition();
                    AgentChoiceCallback callback = (AgentChoiceCallback) cb;
                    final int i = adapterPosition;
                    {
                        callback.onItemClick(i);
                    }
                }
                return;
            }
            // Redeemable product row: same forwarding as the payment history row, but the listener
            // must be an ItemListener.
            case 3: {
                RedeemableProductAdapter.RedeemableProductViewHolder this_holder = (RedeemableProductAdapter.RedeemableProductViewHolder) target;
                RedeemableProductAdapter.RedeemableProductListener cb = this_holder.adapter.listener;
                if (cb != null) {
                    final int adapterPosition = this_holder.getAdapterPosition();
                    ItemListener callback = (ItemListener) cb;
                    final int i = adapterPosition;
                    {
                        callback.onItemClick(i);
                    }
                }
                return;
            }
            // Skill rows use the same toggle rule as client rows: a false state becomes true, and
            // a true one is removed from checkedStates.
            case 4: {
                SkillAdapter.SkillViewHolder this_holder = (SkillAdapter.SkillViewHolder) target;
                int defaultState = SkillAdapter.SkillViewHolder.DEFAULT_STATE;
                int position = this_holder.getAdapterPosition();
                if (!this_holder.adapter.checkedStates.get(this_holder.getAdapterPosition())){
                    this_holder.adapter.checkedStates.put(position, true);
                } else
                    this_holder.adapter.checkedStates.delete(position);
                this_holder.adapter.notifyDataSetChanged();
                return;
            }
            case 5:
                ((BarcodeReaderActivity) target).codeScanner.e();
                return;
            case 6: {
                // Opens MainActivity above the home screen with no extras and no flags, so the
                // home screen stays in the back stack.
                HomeActivity this_activity = (HomeActivity) target;
                boolean subScreenOpen = HomeActivity.subScreenOpen;
                this_activity.startActivity(new Intent(this_activity, MainActivity.class));
                return;
            }
            case 7: {
                // Language chooser: after the tap guard, a Message bound to the activity's
                // messageHandler is given to MessageDialog, which is itself the click listener of
                // both buttons, so the dialog decides what to send for each choice.
                LanguageActivity this_activity = (LanguageActivity) target;
                int languageIndex = LanguageActivity.DEFAULT_LANGUAGE_INDEX;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.lastClickTime < 1000) {
                    return;
                }
                this_activity.lastClickTime = SystemClock.elapsedRealtime();
                Message msg = Message.obtain(this_activity.messageHandler);
                // Show the alert dialog
                MessageDialog messageDialog = new MessageDialog(this_activity.activity);
                String message = this_activity.getString(R.string.language_prompt);
                // setupLayout must run before the findViewById calls, because the message view and
                // buttons come from that layout.
                messageDialog.setupLayout(R.layout.dialog_custom);
                messageDialog.message = msg;
                messageDialog.messageView = messageDialog.findViewById(R.id.txtDialogMessage);
                messageDialog.okButton = messageDialog.findViewById(R.id.btnOk);
                messageDialog.cancelButton = messageDialog.findViewById(R.id.btnCancel);
                messageDialog.messageView.setText(message);
                // The positive button is relabeled English and the negative one Arabic, so the
                // dialog's two buttons act as the two language choices and not as OK and cancel.
                messageDialog.okButton.setText(R.string.lang_english);
                messageDialog.cancelButton.setText(R.string.lang_arabic);
                messageDialog.okButton.setOnClickListener(messageDialog);
                messageDialog.cancelButton.setOnClickListener(messageDialog);
                messageDialog.show();
                return;
            }
            case 8: {
                // One-time code confirmation for a card request, guarded by the helper's own
                // lastTapTime rather than a screen field.
                RequestCardFlow this_helper = (RequestCardFlow) target;
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_helper.lastTapTime < 1000) {
                    return;
                }
                this_helper.lastTapTime = SystemClock.elapsedRealtime();

                String x;
                // otpInput is a static field of RequestCardFlow, so it holds whichever input was
                // set most recently, not one tied to this helper instance.
                x = RequestCardFlow.otpInput.getText().toString().trim();

                // Close the dialog
                this_helper.dialog.dismiss();
                // Save data for later use
                this_helper.otp = x;
                StringWriter wr = new StringWriter();
                try {
                    // Confirm request card
                    JsonWriter jWriter = new JsonWriter(wr);
                    jWriter.beginObject();

                    // The body carries refnum, pin, requestToken and requestId; the pin is the
                    // code just typed and saved into otp, and the other three come from the
                    // helper.
                    jWriter.name("refnum").value(this_helper.refNum);
                    jWriter.name("pin").value(this_helper.otp);
                    jWriter.name("requestToken").value(this_helper.requestToken);
                    jWriter.name("requestId").value(this_helper.requestId);

                    jWriter.endObject();
                    jWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The network check comes after the dialog is closed and the code saved, so when
                // offline only the connectivity message appears and the user must start over to
                // retry.
                if (AppUtils.isNetworkAvailable(this_helper.activity)) {
                    // Both loading layouts are static and may be null when their screen is not
                    // alive, so each is shown only if present; whichever screen started the flow
                    // shows its spinner.
                    if (RequestCardActivity.loadingLayout != null) RequestCardActivity.loadingLayout.setVisibility(View.VISIBLE);
                    if (CardDeliveryActivity.loadingLayout != null) CardDeliveryActivity.loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(this_helper.requestService, "confirmRequsetCard", "/api/v1.0/cards/confirmRequestCard", 1, "POST", wr.toString().trim(), true);
                } else {
                    String msg = this_helper.activity.getString(R.string.toast_info_connectivity);
                    this_helper.dialogHelper.showInfo(msg);
                }
                return;
            }
            case 9: {
                // Top-up code submit: after the tap guard, an empty code shows the enter-code
                // error, and any other text calls submitTopUp on the screen.
                ConfirmBalanceActivity this_activity = (ConfirmBalanceActivity) target;
                int noResult = ConfirmBalanceActivity.NO_RESULT;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.lastTapTime < 1000) {
                    return;
                }
                this_activity.lastTapTime = SystemClock.elapsedRealtime();

                // The text is not trimmed here, so a code made only of spaces counts as filled and
                // is passed to submitTopUp.
                if (!this_activity.topupCode.getTextConvert().toString().isEmpty()) {
                    this_activity.submitTopUp();
                } else {
                    // Invalid input
                    String message = this_activity.getString(R.string.enter_top_up_code);
                    this_activity.messageDisplayer.showError(message);
                }
                return;
            }
            case 10: {
                // Coupon redemption confirm: builds the redeem payload from the screen's serial,
                // transaction id and buildRedeemPayload result and sends it as POST.
                CouponSearchActivity this_activity = (CouponSearchActivity) target;
                int defaultResult = CouponSearchActivity.DEFAULT_RESULT;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.lastClickTime < 1000) {
                    return;
                }
                this_activity.lastClickTime = SystemClock.elapsedRealtime();

                JSONObject jsonRedeem = new JSONObject();
                try {
                    // Build payload
                    jsonRedeem.put("vendorId", 61);
                    jsonRedeem.put("serial", this_activity.serialNumber);
                    // transactionId is parsed as an int, so "1234" becomes 1234; a non-numeric or
                    // null value throws, the catch logs it, and neither the spinner nor the
                    // request happens.
                    jsonRedeem.put("transId", Integer.parseInt(this_activity.transactionId));
                    jsonRedeem.put("items", this_activity.buildRedeemPayload());
                    // Show layout
                    this_activity.loadingLayout.setVisibility(View.VISIBLE);
                    // Submit for confirmation
                    AppController.getInstance().sendSecureRequest(this_activity.apiClient, "redeemOrder", "/api/v1.0/prepaid/redeemOrder", 1, "POST", jsonRedeem.toString().trim(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed after the try block, so the dialog closes whether the request was sent or
                // building the payload threw.
                this_activity.dialog.dismiss();
                return;
            }
            case 11: {
                // Add-member button: after the tap guard, opens the minor registration screen
                // titled with the add_member string.
                FamilyManagementActivity this_activity = (FamilyManagementActivity) target;
                String serviceTitle = FamilyManagementActivity.serviceTitle;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.lastClickTime < 1000) {
                    return;
                }
                this_activity.lastClickTime = SystemClock.elapsedRealtime();
                Intent serviceFlowIntent  = new Intent(this_activity.context, MinorRegistrationActivity.class);
                serviceFlowIntent.putExtra("extraTitle", this_activity.getString(R.string.add_member));
                // Clear activities on top of the target
                serviceFlowIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this_activity.startActivity(serviceFlowIntent);
                return;
            }
            case 12: {
                WhereToRedeemActivity this_activity = (WhereToRedeemActivity) target;
                this_activity.governateView.setText("");
                this_activity.cityView.setText("");
                this_activity.redemptionTypeView.setText("");
                this_activity.branchRecycler.setVisibility(View.GONE);
                this_activity.redeemAtTitle.setVisibility(View.GONE);
                this_activity.listHeaderLayout.setVisibility(View.GONE);
                this_activity.listHeaderProductLayout.setVisibility(View.GONE);
                this_activity.productRecycler.setVisibility(View.GONE);
                this_activity.whatToRedeemTitle.setVisibility(View.GONE);
                this_activity.noResultView.setVisibility(View.GONE);
                return;
            }
            case 13: {
                // Any Activity works as target here, because it is only passed on as the context
                // for openFlowForCompany.
                Activity this_activity = (Activity) target;
                int flowNone = MsaedMainActivity.FLOW_NONE;
                // The company comes from the shared selectedAssistantPayee, which must already be filled when
                // this button is shown.
                MsaedMainActivity.openFlowForCompany(this_activity, AppController.selectedAssistantPayee.code);
                return;
            }
            case 14: {
                // Opens the define-payee screen, passing on the title stored in Prefs under
                // "extraTitle" so that screen shows the title saved by an earlier step.
                ResultsActivity this_activity = (ResultsActivity) target;
                int defaultFlag = ResultsActivity.defaultFlag;
                // Payment flow
                this_activity.startActivity(new Intent(this_activity, DefinePayeeActivity.class)
                        .putExtra("extraTitle", Prefs.getString(this_activity, "extraTitle")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return;
            }
            case 15:
                ((BillPaymentController) target).dialog.dismiss();
                return;
            case 16: {
                // Delivery date button: after the tap guard, shows a spinner-style date picker
                // that starts on today and cannot go earlier than the current moment.
                CouponDeliveryDataActivity this_activity = (CouponDeliveryDataActivity) target;
                int defaultValue = CouponDeliveryDataActivity.DEFAULT_VALUE;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.lastClickTime < 1000) {
                    return;
                }
                this_activity.lastClickTime = SystemClock.elapsedRealtime();

                // On API 24 (N) and below the legacy picker is created with DateOfBirthListener
                // and stored in dialogHelper; newer versions use the platform DatePickerDialog
                // with DatePickerListener, stored in datePickerDialog. Both listeners get the flag
                // 1 and the activity.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    this_activity.dialogHelper =
                            new LegacyDatePickerDialog(this_activity.context,
                                    new DateOfBirthListener(this_activity, 1),
                                    Calendar.getInstance().
                                            get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    // setMinDate uses the current time in milliseconds, so days before today are
                    // disabled in the picker.
                    this_activity.dialogHelper.getDatePicker().
                            setMinDate(Calendar.getInstance().getTimeInMillis());
                    this_activity.dialogHelper.getDatePicker().setCalendarViewShown(false);
                    this_activity.dialogHelper.getDatePicker().setSpinnersShown(true);
                    this_activity.dialogHelper.show();
                } else {
                    this_activity.datePickerDialog =
                            new DatePickerDialog(this_activity.context,
                                    new DatePickerListener(1, this_activity),
                                    Calendar.getInstance().
                                            get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    this_activity.datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                    this_activity.datePickerDialog.getDatePicker().setCalendarViewShown(false);
                    this_activity.datePickerDialog.getDatePicker().setSpinnersShown(true);
                    this_activity.datePickerDialog.show();
                }
                return;
            }
            case 17: {
                // Amount preset tap: the clicked view must be a TextView, and its text is copied
                // into the amount field.
                TopUpActivity this_activity = (TopUpActivity) target;
                TextView view = (TextView) v;
                this_activity.amountInput.setText(view.getText().toString());
                // Moves the cursor to the end of the new text; example: tapping a preset reading
                // "50" leaves the field as "50" with the cursor at index 2.
                this_activity.amountInput.setSelection(this_activity.amountInput.getTextConvert().length());
                return;
            }
            case 18: {
                // Closes the dialog and then finishes the voucher group screen, so this button
                // leaves the screen altogether.
                VoucherGroupActivity this_holder = (VoucherGroupActivity) target;
                VoucherGroupActivity activity = this_holder;
                // Close the dialog
                activity.dialog.dismiss();
                activity.finish();
                return;
            }
            case 19: {
                // Pay-to-friend confirmation: almost all data lives in static fields of
                // PayToConfirmation, so these values are shared across instances of that screen.
                PayToConfirmation this_activity = (PayToConfirmation) target;
                EditTextRegular pinField = PayToConfirmation.pinCodeField;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.timestamp < 1000) {
                    return;
                }
                this_activity.timestamp = SystemClock.elapsedRealtime();
                // Continue when the auth type is "1" or a pin code was entered
                if ("1".equals(this_activity.authType) ||
                        !TextUtils.isEmpty(PayToConfirmation.smsCode = PayToConfirmation.pinCodeField.getTextConvert().toString())) {
                    // Prepare confirm request
                    StringWriter confirmRequest = new StringWriter();
                    try {
                        // Build confirmation data to sms code
                        JsonWriter jsonWriter = new JsonWriter(confirmRequest);
                        jsonWriter.beginObject();
                        // The body carries pin, transferId, transferToken, refnum, toName and
                        // destinationCode, all read from the static fields.
                        jsonWriter.name("pin").value(PayToConfirmation.smsCode);
                        jsonWriter.name("transferId").value(PayToConfirmation.transferId);
                        jsonWriter.name("transferToken").value(PayToConfirmation.transferToken);
                        jsonWriter.name("refnum").value(PayToConfirmation.refNum);
                        jsonWriter.name("toName").value(PayToConfirmation.recipientName);
                        jsonWriter.name("destinationCode").value(PayToConfirmation.destinationCode);
                        jsonWriter.endObject();
                        jsonWriter.close();
                        // Display progress dialog
                        PayToConfirmation.loadingLayout.setVisibility(View.VISIBLE);
                        // Send confirmation request to the server
                        AppController.getInstance().sendSecureRequest(PayToConfirmation.apiRequest, "confirmFriendTransfer", "/api/v1.0/palpayaccount/confirmPayToFriendTransfer", 1, "POST", confirmRequest.toString().trim(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Invalid pin code
                    String message = this_activity.getString(R.string.enter_pin_code);
                    this_activity.toaster.showError(message);
                }
                return;
            }
            case 20:
                ((PayToFriendContactsActivity) target).dialog.dismiss();
                return;
            case 21: {
                // Payment slip close: dismisses the dialog, then picks where to go next from the
                // shortcut flag and the "externalCall" preference.
                PaymentConfirmationSlipActivity activity = (PaymentConfirmationSlipActivity) target;
                // Close the dialog
                activity.dialog.dismiss();
                Intent intent;
                // Check if the call is internal NOT from shortcut
                if (!PayToActivity.fromShortcut) {
                    // Check if it is external call
                    if (Prefs.getBoolean(activity.activity, "externalCall")) {
                        // The stored QR code and the externalCall flag are cleared before handing
                        // the result back, so a later payment does not take the external return
                        // path again.
                        Prefs.putString(activity.activity, "qrCode", "");
                        Prefs.putBoolean(activity.activity, "externalCall", false);
                        // Return to source app
                        SplashActivity.splashHelper.finishWithResult(activity.message, activity.refNum, true);
                        return;
                    } else {
                        // Return back to home
                        intent = new Intent(activity.activity, HomeActivity.class);
                    }
                } else {
                    // Return to the pay-to screen with shortcut flag
                    intent = new Intent(activity.activity, PayToActivity.class).
                            putExtra("fromShortcut", true).putExtra("destID", "2");
                }
                // setFlags replaces any flags already on the intent with CLEAR_TOP alone, for both
                // the home and the pay-to target.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                return;
            }
            case 22: {
                AttentionActivity this_activity = (AttentionActivity) target;
                // Mirrors the agreement checkbox into flag on every click, so flag always follows
                // the box's current checked state.
                this_activity.flag = this_activity.agreeCheckBox.isChecked();
                return;
            }
            case 23: {
                // Name entry step of registration: validates the English name parts and the
                // optional Arabic full name, stores them in static AppController fields, then
                // moves on to setting credentials.
                RegClientNameActivity this_activity = (RegClientNameActivity) target;
                int defaultCode = RegClientNameActivity.DEFAULT_CODE;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.lastClickTime < 1000) {
                    return;
                }
                this_activity.lastClickTime = SystemClock.elapsedRealtime();

                String enFirstName, enFatherName, enGrandFatherName, enFamilyName, arFullName;
                boolean valid = false;

                enFirstName = androidx.fragment.app.t0_2.i(this_activity.firstNameField);
                enFatherName = androidx.fragment.app.t0_2.i(this_activity.fatherNameField);
                enGrandFatherName = androidx.fragment.app.t0_2.i(this_activity.grandFatherNameField);
                enFamilyName = androidx.fragment.app.t0_2.i(this_activity.familyNameField);
                arFullName = androidx.fragment.app.t0_2.i(this_activity.fullNameArabicField);
                // The pattern allows only Latin letters, digits, hyphen and space, and it also
                // accepts the empty string.
                String alpha_num = "^[a-zA-Z0-9- ]*$";
                String errorMessage = "";

                // Check for empty values and it contains alphanumeric value
                if (TextUtils.isEmpty(enFirstName)) {
                    errorMessage = this_activity.getString(R.string.toast_reguired_first_name);
                } else if (AppUtils.mismatches(alpha_num, enFirstName)) {
                    errorMessage = this_activity.getString(R.string.toast_error_first_name_en);
                } else if (TextUtils.isEmpty(enFatherName)) {
                    errorMessage = this_activity.getString(R.string.toast_reguired_father_name);
                } else if (AppUtils.mismatches(alpha_num, enFatherName)) {
                    errorMessage = this_activity.getString(R.string.toast_error_father_name_en);
                } else if (AppUtils.mismatches(alpha_num, enGrandFatherName)) {
                    errorMessage = this_activity.getString(R.string.toast_error_grand_father_name_en);
                } else if (TextUtils.isEmpty(enFamilyName)) {
                    errorMessage = this_activity.getString(R.string.toast_reguired_family_name);
                } else if (AppUtils.mismatches(alpha_num, enFamilyName)) {
                    errorMessage = this_activity.getString(R.string.toast_error_family_name_en);
                } else if ((Prefs.getInt(this_activity.activity, "prefLanguage") == 1) && (!TextUtils.isEmpty(arFullName) && !AppUtils.mismatches(alpha_num, arFullName))) {
                    errorMessage = this_activity.getString(R.string.toast_error_full_name_ar);
                } else
                    valid = true;

                if (!valid) {
                    this_activity.messageHelper.showError(errorMessage);
                } else {
                    // Combine names
                    String new_name, name;
                    // The grandfather name is included only when filled. Example: parts A, B,
                    // empty and D give "A B D"; with C as grandfather they give "A B C D".
                    new_name = !TextUtils.isEmpty(enGrandFatherName) ? enFirstName.concat(" ").concat(enFatherName).concat(" ").concat(enGrandFatherName) : enFirstName.concat(" ").concat(enFatherName);
                    name = new_name.concat(" ").concat(enFamilyName);

                    AppController.enFullName = name;
                    AppController.firstName = enFirstName;
                    AppController.fatherName = enFatherName;
                    AppController.grandFatherName = enGrandFatherName;
                    AppController.familyName = enFamilyName;
                    // arFullName is updated only when prefLanguage is 1, yet the field is refilled
                    // from AppController.arFullName in every case, so in the other language it
                    // shows whatever value was stored before.
                    if (Prefs.getInt(this_activity.activity, "prefLanguage") == 1) AppController.arFullName = arFullName;
                    this_activity.fullNameArabicField.setText(AppController.arFullName);

                    this_activity.startActivity(new Intent(this_activity.activity, RegSetCredentials.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                return;
            }
            case 24: {
                // ID image pick: works only while the loading layout is GONE (INVISIBLE does not
                // count); the tap guard is checked only after that test.
                RegIdImageActivity this_activity = (RegIdImageActivity) target;
                // Only when the loading layout is hidden
                if (this_activity.loadingLayout.getVisibility() == View.GONE) {
                    // Mis-clicking prevention, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - this_activity.lastClickTime < 1000) {
                        return;
                    } else {
                        this_activity.lastClickTime = SystemClock.elapsedRealtime();
                    }
                    // Open gallery
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chosen image comes back through the activity's onActivityResult with
                    // request code 50, so that handler must check for the same number.
                    this_activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 50);
                }
                return;
            }
            case 25: {
                // Transfer PIN set or change, chosen by fromSettings, which also selects the
                // request path and the body fields.
                ChangeTransferPinActivity this_activity = (ChangeTransferPinActivity) target;
                int defaultState = ChangeTransferPinActivity.DEFAULT_STATE;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.lastTapTime < 1000) {
                    return;
                }
                this_activity.lastTapTime = SystemClock.elapsedRealtime();
                boolean valid = false;
                String oldPin = this_activity.oldPinView.getText().toString().trim(), newPin = this_activity.newPinView.getText().toString().trim(),
                        message = this_activity.getString(R.string.toast_error_required);

                // Pin set
                if (!this_activity.fromSettings) {
                    // Check if the pin is filled with required length
                    if (!TextUtils.isEmpty(oldPin)) {
                        if (oldPin.length() < 4) {
                            // Invalid pin length
                            valid = false;
                            message = this_activity.getString(R.string.pin_code_invalid);
                        } else if (!TextUtils.isEmpty(newPin)) {
                            if (newPin.length() < 4) {
                                // Invalid pin length
                                valid = false;
                                message = this_activity.getString(R.string.pin_code_invalid);
                            } else if (!oldPin.equals(newPin)) {
                                // Pin and its confirmation mismatch
                                valid = false;
                                message = this_activity.getString(R.string.toast_error_pin_mismatch);
                            } else {
                                // No error found, valid to continue
                                valid = true;
                            }
                        } else {
                            valid = false;
                            message = this_activity.getString(R.string.toast_error_required);
                        }
                    } else {
                        valid = false;
                        message = this_activity.getString(R.string.toast_error_required);
                    }
                } else {
                    // Pin change
                    if (TextUtils.isEmpty(oldPin)) {
                        // Required old pin
                        valid = false;
                        message = this_activity.getString(R.string.toast_required_old_pin);
                    } else if (oldPin.length() < 4) {
                        // Invalid pin length
                        valid = false;
                        message = this_activity.getString(R.string.pin_code_invalid);
                    } else if (TextUtils.isEmpty(newPin)) {
                        // Required new pin
                        valid = false;
                        message = this_activity.getString(R.string.toast_required_new_pin);
                    } else if (newPin.length() < 4) {
                        // Invalid pin length
                        valid = false;
                        message = this_activity.getString(R.string.pin_code_invalid);
                    } else if (oldPin.equals(newPin)) {
                        // Old and the new pin are similar
                        valid = false;
                        message = this_activity.getString(R.string.toast_error_pin_old_new_same);
                    } else
                        valid = true;
                }
                if (!valid) {
                    this_activity.toaster.showError(message);
                } else {
                    // No error found, valid to continue then hide the keyboard
                    AppUtils.hideKeyboard(this_activity.activity);
                    // Send request to the server
                    StringWriter wr = androidx.fragment.app.s0.d(this_activity.loadingLayout, 0);
                    try {
                        JsonWriter jWriter = new JsonWriter(wr);
                        jWriter.beginObject();

                        // Set mode posts only newPin to users/pinSet; change mode posts oldPin and
                        // newPin to users/pinChange.
                        String path = "users/pinSet";
                        if (this_activity.fromSettings) {
                            path = "users/pinChange";
                            jWriter.name("oldPin").value(oldPin);
                        }
                        jWriter.name("newPin").value(newPin);

                        jWriter.endObject();

                        jWriter.close();
                        // Create request to the server
                        AppController.getInstance().sendSecureRequest(this_activity.apiClient, "pinChange", "/api/v1.0/".concat(path), 1, "POST", wr.toString().trim(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 26: {
                // Device deactivation confirm: after the tap guard, shows the spinner and sends
                // the device id as the body {"id": deviceId}.
                DeleteReactivateMobileActivity this_activity = (DeleteReactivateMobileActivity) target;
                int defaultFlag = DeleteReactivateMobileActivity.DEFAULT_FLAG;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.lastClickTime < 1000) {
                    return;
                } else {
                    this_activity.lastClickTime = SystemClock.elapsedRealtime();
                    // Send delete device request
                    try {
                        this_activity.loadingLayout.setVisibility(View.VISIBLE);
                        StringWriter requestWriter = new StringWriter();
                        JsonWriter jsonWriter = new JsonWriter(requestWriter);
                        jsonWriter.beginObject();

                        jsonWriter.name("id").value(this_activity.deviceId);

                        jsonWriter.endObject();
                        jsonWriter.close();
                        // Create request to the server
                        AppController.getInstance().sendSecureRequest(this_activity.requestHandler, "deleteDevices", "/api/v1.0/users/deactivateDevice",
                                2, "PUT", requestWriter.toString().trim(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Close dialog
                    this_activity.dialog.dismiss();
                }
                return;
            }
            case 27:
                ((ManageMobileDevicesActivity) target).dialog.dismiss();
                return;
            default: {
                // Account transfer confirm, reached for every kind not listed above: reads the PIN
                // from the static field, closes the dialog and sends the confirmation.
                TransferBetweenAccountActivity this_activity = (TransferBetweenAccountActivity) target;
                EditTextRegular pinField = TransferBetweenAccountActivity.pinCodeField;
                // Mis-clicking prevention, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - this_activity.lastClickTime < 1000) {
                    return;
                } else {
                    this_activity.lastClickTime = SystemClock.elapsedRealtime();
                    // Get pin
                    this_activity.pinCode = TransferBetweenAccountActivity.pinCodeField.getTextConvert().toString();
                    // Close the dialog
                    this_activity.dialog.dismiss();
                    try {
                        // Build confirmation data to sms code
                        StringWriter confirmRequest = new StringWriter();
                        JsonWriter jsonWriter = new JsonWriter(confirmRequest);
                        jsonWriter.beginObject();
                        // The body carries pin, refnum, transferId and transferToken from this
                        // screen.
                        jsonWriter.name("pin").value(this_activity.pinCode);
                        jsonWriter.name("refnum").value(this_activity.refNum);
                        jsonWriter.name("transferId").value(this_activity.transferId);
                        jsonWriter.name("transferToken").value(this_activity.transferToken);
                        jsonWriter.endObject();
                        jsonWriter.close();
                        // Send confirmation request to the server
                        if (AppUtils.isNetworkAvailable(this_activity.activityContext)) {
                            this_activity.loadingLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance().sendSecureRequest(this_activity.apiRequest,
                                    "confirmTransfer", "/api/v1.0/palpayaccount/confirmTransfer",
                                    1, "POST", confirmRequest.toString().trim(), true);
                        } else {
                            // No internet connection, internet connection string resource will be used
                            String connectionMessage = this_activity.getString(R.string.toast_info_connectivity);
                            this_activity.toaster.showInfo(connectionMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }

}
