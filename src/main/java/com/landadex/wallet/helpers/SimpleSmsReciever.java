/*
 * Copies the digits of an incoming SMS into whichever input field a screen has asked for. A screen
 * that expects a code stores a target number in the prefReceivedSmsType preference. onReceive
 * joins the message parts, strips everything but digits, writes the result into the static field
 * matching that number, and then sets the preference to -1. The receiver and the screens share
 * state only through that preference and the static view fields. A screen must therefore set the
 * type before the message arrives and keep its field assigned until then.
 */
package com.landadex.wallet.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.BuyCouponActivity;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;
import com.landadex.wallet.ui.settings.QuickLoginSettings;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;

import transfer.TransferController;

import app.auth2.MessageDialog;

import app.auth2.Prefs;
import app.auth2.QrPayFlow;
import app.auth2.QrPayFlow;

import app.ui.handlers.RequestCardFlow;

public class SimpleSmsReciever extends BroadcastReceiver {
    /**
     * The empty public constructor lets the system create the receiver by reflection.
     */
    public SimpleSmsReciever() {
    }

    @Override
    public final void onReceive(Context mContext, Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;
        String numberOnly;
        if (bundle != null) {
            // The format extra is passed to createFromPdu so that each PDU is parsed in the
            // encoding it was sent with.
            String format = bundle.getString("format");
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus != null) {
                // An empty or missing PDU array returns early and leaves the pending type
                // untouched for the next message.
                if (pdus.length == 0) {
                    return;
                }
                msgs = new SmsMessage[pdus.length];
                StringBuilder body = new StringBuilder();
                // A long SMS arrives as several PDUs, and their bodies are appended in array order
                // to rebuild the full text.
                for (int i = 0; i < pdus.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                    body.append(msgs[i].getMessageBody());
                }
                // Every run of non-digits is removed, so all digits in the message are joined
                // together: "Code 48-21, ref 7" becomes "48217".
                numberOnly = body.toString().replaceAll("\\D+", "");
                // Each case null-checks its static field, so if the target screen is gone the
                // digits are dropped without notice.
                switch (Prefs.getInt2(mContext, "prefReceivedSmsType")) {
                    case 0: {
                        if (MessageDialog.sharedInput != null) {
                            MessageDialog.sharedInput.setText(numberOnly);
                        }
                        break;
                    }
                    case 1: {
                        if (TransferBetweenAccountActivity.pinCodeField != null) {
                            TransferBetweenAccountActivity.pinCodeField.setText(numberOnly);
                        }
                        break;
                    }
                    case 2: {
                        if (PayToActivity.sharedMobileField != null) {
                            PayToActivity.sharedMobileField.setText(numberOnly);
                        }
                        break;
                    }
                    case 3: {
                        if (QuickLoginSettings.otpInput != null) {
                            QuickLoginSettings.otpInput.setText(numberOnly);
                        }
                        break;
                    }
                    case 4: {
                        if (RequestCardFlow.otpInput != null) {
                            RequestCardFlow.otpInput.setText(numberOnly);
                        }
                        break;
                    }
                    case 5: {
                        if (BuyCouponActivity.pinEditText != null) {
                            BuyCouponActivity.pinEditText.setText(numberOnly);
                        }
                        break;
                    }
                    case 6: {
                        if (TransferController.pinField != null) {
                            TransferController.pinField.setText(numberOnly);
                        }
                        break;
                    }
                    case 7: {
                        if (PayToFriendActivity.fromShortcut) {
                        }
                        break;
                    }
                    case 8: {
                        if (TransferToBankActivity.pinCodeInput != null) {
                            TransferToBankActivity.pinCodeInput.setText(numberOnly);
                        }
                        break;
                    }
                    case 9: {
                        if (QrPayFlow.pinEditText != null) {
                            QrPayFlow.pinEditText.setText(numberOnly);
                        }
                        if (QrPayFlow.pinEditText != null) {
                            QrPayFlow.pinEditText.setText(numberOnly);
                        }
                        break;
                    }
                    case 10: {
                        if (BuyVouchersActivity.pinEditText != null) {
                            BuyVouchersActivity.pinEditText.setText(numberOnly);
                        }
                        break;
                    }
                    // Type 11 serves two bill screens and fills whichever of their two fields
                    // exist.
                    case 11: {
                        if (MyOpenBillsActivity.otpEditText != null) {
                            MyOpenBillsActivity.otpEditText.setText(numberOnly);
                        }
                        if (PayeeBillsActivity.otpField != null) {
                            PayeeBillsActivity.otpField.setText(numberOnly);
                        }
                        break;
                    }
                    case 12: {
                        if (TopUpActivity.otpEditText != null) {
                            TopUpActivity.otpEditText.setText(numberOnly);
                        }
                        break;
                    }
                    // Types 10 and 13 both target the voucher screen but fill different fields:
                    // pinEditText for 10 and otpEditText for 13.
                    case 13: {
                        if (BuyVouchersActivity.otpEditText != null) {
                            BuyVouchersActivity.otpEditText.setText(numberOnly);
                        }
                        break;
                    }
                }
                // No case matches -1, so only the first message after a screen sets the type is
                // routed. The reset happens even when the target field was null.
                Prefs.putInt2(-1, mContext, "prefReceivedSmsType");
            }
        }
    }
}
