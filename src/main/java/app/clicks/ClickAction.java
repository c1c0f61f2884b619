/*
 * Handles taps for many screens through one View.OnClickListener. Each instance pairs an integer
 * action code with a target object. onClick switches on the code, casts the target to the type
 * that case expects, and runs that screen's step: clear a field, toggle a password, dismiss a
 * dialog, open an activity, request a permission, or validate a form and post a JSON body. Most
 * cases share one debounce scheme built on SystemClock.elapsedRealtime and a last-tap field held
 * on the target, so all such state lives in the targets. The two fields are set once in the
 * constructor and never change.
 */
package app.clicks;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.JsonWriter;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.LanguageActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.cards.CardDetailsActivity;
import com.landadex.wallet.ui.cards.RequestCardActivity;
import com.landadex.wallet.ui.confirmBalance.ConfirmBalanceActivity;
import com.landadex.wallet.ui.familyManagement.AddEditMemberActivity;
import com.landadex.wallet.ui.familyManagement.ManageFamilyMemberActivity;
import com.landadex.wallet.ui.loyaltyPoints.PointsReportActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PayeeRequestStatusActivity;
import com.landadex.wallet.ui.palpayServicesMenu.ResultsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.merchant.MerchantTopupActivity;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpActivity;
import com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity;
import com.landadex.wallet.ui.registration.AttentionActivity;
import com.landadex.wallet.ui.registration.DeclarationNoOtherWalletActivity;
import com.landadex.wallet.ui.registration.RegContactInfoActivity;
import com.landadex.wallet.ui.registration.RegIdImageActivity;
import com.landadex.wallet.ui.registration.RegIdNumberActivity;
import com.landadex.wallet.ui.registration.RegSelfieActivity;
import com.landadex.wallet.ui.registration.RegTermsActivity;
import com.landadex.wallet.ui.registration.RegistrationMainActivity;
import com.landadex.wallet.ui.settings.DeleteReactivateMobileActivity;
import com.landadex.wallet.ui.settings.ManageMobileDevicesActivity;
import com.landadex.wallet.utils.EditTextRegular;

import app.actions.BillPaymentController;
import app.adapter.ApprovedPayeeAdapter;
import app.adapter.ClickRouter;
import app.adapter.SkillAdapter;
import app.adapter.SwitchClickListener;
import app.auth.CardsFragment;
import app.auth.ResendActivationFragment;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.dialogs.ClickActionListener;
import app.dialogs.DismissDialogListener;
import app.otp.ActiveOtpFragment;
import app.inputcontent.ActionDispatcher;
import compat.PermissionCompat;
import compat.PermissionHelper;
import core.PrefCrypto;
import app.ui.handlers.RequestCardFlow;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * A single listener class covers every screen listed in the switch. The caller picks the behaviour
 * by passing a code together with a target of the matching type.
 */
public final class ClickAction implements View.OnClickListener {
    /**
     * Selects the switch case. Codes 0 through 28 have their own cases. Any other value, including
     * negatives and 29 or higher, falls to the default branch, which expects a
     * ManageMobileDevicesActivity.
     */
    public final int action;
    /**
     * Cast to a different type in each case. If it does not match the type that case expects, a
     * ClassCastException is thrown on the case's first line. A null target passes the cast but
     * fails on the first field access.
     */
    public final Object target;

    /**
     * Stores the pair as given. Nothing is checked here, so a mismatched code and target only
     * shows up when the view is tapped.
     */
    public ClickAction(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Runs on the UI thread for each tap. Debounced cases use return to leave early. Other cases
     * end with break, and case 19 can also break out of its catch block. Both paths skip whatever
     * code remains for that tap.
     */
    @Override
    public final void onClick(View v) {
        // Only cases 13, 14, 19 and 24 set this to 0. They do so when a validation check fails,
        // which skips building and sending the request. Because the checks form an if/else chain,
        // only the first failing check's message is shown.
        int p = 1; // means proceed
        Object obj = target;

        switch (action) {
            case 0:
                // The target carries the field to clear. afterClear runs whenever the field
                // exists, even if getText returned null and nothing was cleared.
                ClickHandler clickHandler = (ClickHandler) obj;
                final EditText editText = clickHandler.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        // Empties the existing Editable in place instead of setting a new text
                        // object.
                        text.clear();
                    }
                    clickHandler.afterClear();
                }
                break;
            // Pauses the Player target. No other state is touched.
            case 1:
                ((Player) obj).pause();
                break;
            case 2:
                // Toggles between hidden and plain text by swapping the transformation method. The
                // cursor position is saved first so it can be put back after the swap.
                PasswordToggler toggler = (PasswordToggler) obj;
                TextView passwordField = toggler.passwordField;
                if (passwordField != null) {
                    // getSelectionEnd returns -1 when the field has no selection. The check below
                    // then skips restoring it.
                    int selectionEnd = passwordField.getSelectionEnd();

                    // If the field currently masks with PasswordTransformationMethod, the method
                    // becomes null and the text shows in plain form. Otherwise the shared masking
                    // instance is applied. The null test inside the condition is already
                    // guaranteed by the outer if.
                    toggler.passwordField.setTransformationMethod(
                            (toggler.passwordField != null
                                    && toggler.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod
                            )
                            ? null
                            : PasswordTransformationMethod.getInstance()
                    );

                    if (selectionEnd >= 0) {
                        toggler.passwordField.setSelection(selectionEnd);
                    }

                    // Called after the swap, so the toggler sees the field's new transformation
                    // method.
                    toggler.updateState();
                }
                break;
            case 3:
                ApprovedPayeeAdapter.ApprovedPayeeViewHolder approvedPayeeViewHolder = (ApprovedPayeeAdapter.ApprovedPayeeViewHolder) obj;
                ApprovedPayeeAdapter.ApprovedPayeeCallback callback = approvedPayeeViewHolder.adapter.callback;
                // A tap with no callback registered does nothing. A registered callback must be an
                // ActionDispatcher, or the cast throws. It receives the holder's adapter position
                // at the moment of the tap.
                if (callback != null) {
                    ((ActionDispatcher) callback).onItemClick(approvedPayeeViewHolder.getAdapterPosition());
                }
                break;
            case 4:
                SkillAdapter.SkillViewHolder skillViewHolder = (SkillAdapter.SkillViewHolder) obj;
                int DEFAULT_STATE = SkillAdapter.SkillViewHolder.DEFAULT_STATE;
                int position = skillViewHolder.getAdapterPosition();
                SkillAdapter skillAdapter = skillViewHolder.adapter;
                // SparseBooleanArray.get returns false for missing keys, so an unselected row is
                // simply absent. The tap flips whatever the current state is.
                boolean select = !skillAdapter.checkedStates.get(skillViewHolder.getAdapterPosition());
                SparseBooleanArray checkedStates = skillAdapter.checkedStates;
                if (select) {
                    checkedStates.put(position, true);
                } else {
                    // Removing the key rather than storing false keeps only selected positions in
                    // the array. Its size therefore equals the number of selected rows.
                    checkedStates.delete(position);
                }
                // Rebinds every row so each one redraws from checkedStates.
                skillAdapter.notifyDataSetChanged();
                break;
            case 5:
                BarcodeReaderActivity barcodeReaderActivity = (BarcodeReaderActivity) obj;
                Handler mainHandler = BarcodeReaderActivity.mainHandler;
                // Closes the reader activity. The static handler read above is not used in this
                // case.
                barcodeReaderActivity.finish();
                break;
            case 6:
                LanguageActivity languageActivity = (LanguageActivity) obj;
                int languageCode = LanguageActivity.DEFAULT_CODE;
                // Debounce: a tap within 1000 ms of the last accepted tap is dropped. The return
                // happens before the timestamp is updated, so the window runs from the last
                // accepted tap, not the last tap. Example: accepted at 5000 ms, then taps at 5600
                // (600 < 1000, dropped) and 6100 (1100, accepted and stamped).
                if (SystemClock.elapsedRealtime() - languageActivity.lastClickTime < 1000L) {
                    return;
                }
                languageActivity.lastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(languageActivity.activity, RegistrationMainActivity.class);
                languageActivity.startActivity(intent);
                break;
            case 7:
                MainActivity main = (MainActivity) obj;
                boolean isMainFragment = MainActivity.isMainFragment;
                String appPackageName = main.getPackageName();
                try {
                    // First tries the store app's details URI for this package. If no activity
                    // handles it, ActivityNotFoundException triggers the web details page for the
                    // same package instead.
                    main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException unused) {
                    main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Runs after either launch attempt succeeds, so the dialog closes in both paths.
                main.dialog.dismiss();
                break;
            case 8:
                CardDetailsActivity cardDetailsActivity = (CardDetailsActivity) obj;
                cardDetailsActivity.dialog.dismiss();
                break;
            case 9:
                RequestCardFlow requestCardFlow = (RequestCardFlow) obj;
                // Same 1000 ms debounce as above, using this flow's lastTapTime.
                if (SystemClock.elapsedRealtime() - requestCardFlow.lastTapTime < 1000L) {
                    return;
                }
                requestCardFlow.lastTapTime = SystemClock.elapsedRealtime();

                // The dialog is dismissed before HomeActivity is started with fragment_id 650 as
                // an extra.
                requestCardFlow.dialog.dismiss();
                requestCardFlow.activity.startActivity(
                        new Intent(requestCardFlow.activity, HomeActivity.class)
                                .putExtra("fragment_id", 650)
                );
                break;
            case 10:
                ConfirmBalanceActivity confirmBalanceActivity = (ConfirmBalanceActivity) obj;
                int NO_RESULT = ConfirmBalanceActivity.NO_RESULT;
                // Same 1000 ms debounce, stamped on the activity's lastTapTime.
                if (SystemClock.elapsedRealtime() - confirmBalanceActivity.lastTapTime < 1000L) {
                    return;
                }
                confirmBalanceActivity.lastTapTime = SystemClock.elapsedRealtime();

                // With the camera permission granted, the barcode reader opens directly. Without
                // it, a permission request is sent instead, and the user has to tap again after
                // granting.
                if (PermissionCompat.checkSelfPermission(confirmBalanceActivity.self, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    ConfirmBalanceActivity self = confirmBalanceActivity.self;
                    int permissionCode = PermissionHelper.DEFAULT_CODE;
                    // When the system says a rationale is due, the user has declined before. The
                    // error message is shown and the permission is requested again on this tap.
                    if (PermissionHelper.Rationale.shouldShowRationale(self, "android.permission.CAMERA")) {
                        confirmBalanceActivity.messageDisplayer.showError(confirmBalanceActivity.getString(R.string.toast_error_camera_permission));
                        // Both branches request CAMERA with code 20. The rationale branch also
                        // shows an error message first.
                        PermissionHelper.requestPermissions(self, new String[]{"android.permission.CAMERA"}, 20);
                    } else {
                        PermissionHelper.requestPermissions(confirmBalanceActivity.self, new String[]{"android.permission.CAMERA"}, 20);
                    }
                } else {
                    // Opens the reader for a result, also under code 20, with extraBrowseImage set
                    // to false.
                    confirmBalanceActivity.startActivityForResult(new Intent(confirmBalanceActivity, BarcodeReaderActivity.class).putExtra("extraBrowseImage", false), 20);
                }
                break;
            case 11:
                ManageFamilyMemberActivity manageFamilyMemberActivity = (ManageFamilyMemberActivity) obj;
                int familyCode = ManageFamilyMemberActivity.DEFAULT_CODE;
                // Same 1000 ms debounce, stamped on lastClickTime.
                if (SystemClock.elapsedRealtime() - manageFamilyMemberActivity.lastClickTime < 1000L) {
                    return;
                }
                manageFamilyMemberActivity.lastClickTime = SystemClock.elapsedRealtime();

                Intent memberIntent = new Intent(manageFamilyMemberActivity.context, AddEditMemberActivity.class);
                memberIntent.putExtra("extraTitle", manageFamilyMemberActivity.getString(R.string.edit_minor));
                // The cast selects the Serializable overload of putExtra. If memberDetails does
                // not implement Serializable, the cast throws.
                memberIntent.putExtra("memberDetails", (Serializable) manageFamilyMemberActivity.memberDetails);
                // FLAG_ACTIVITY_CLEAR_TOP: if an AddEditMemberActivity is already in the task, the
                // activities above it are removed rather than a new copy being stacked on top.
                memberIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                manageFamilyMemberActivity.startActivity(memberIntent);
                break;
            case 12:
                CardsFragment cardsFragment = (CardsFragment) obj;
                int DEFAULT_CODE = CardsFragment.DEFAULT_CODE;
                // Same 1000 ms debounce before RequestCardActivity is opened.
                if (SystemClock.elapsedRealtime() - cardsFragment.lastClickTime < 1000L) {
                    return;
                }
                cardsFragment.lastClickTime = SystemClock.elapsedRealtime();

                cardsFragment.startActivity(new Intent(cardsFragment.activity, RequestCardActivity.class));
                break;
            case 13:
                ResendActivationFragment resendActivationFragment = (ResendActivationFragment) obj;
                int resendCode = ResendActivationFragment.DEFAULT_CODE;
                // Same 1000 ms debounce, checked before any field is read.
                if (SystemClock.elapsedRealtime() - resendActivationFragment.lastClickTime < 1000L) {
                    return;
                }
                resendActivationFragment.lastClickTime = SystemClock.elapsedRealtime();

                String txtUserName = t0_2.i(resendActivationFragment.usernameField);
                String txtMobile = t0_2.i(resendActivationFragment.mobileField);
                String txtEmail = t0_2.i(resendActivationFragment.emailField);
                // Checks run in order: username empty, username shorter than 5, mobile empty,
                // email empty, email invalid. For example, "abcd" (4 characters) is rejected,
                // while "abcde" passes on to the mobile check.
                if (TextUtils.isEmpty(txtUserName)) {
                    resendActivationFragment.messageHelper.showError(resendActivationFragment.getString(R.string.toast_error_username));
                    p = 0;
                } else if (txtUserName.length() < 5) {
                    resendActivationFragment.messageHelper.showError(resendActivationFragment.getString(R.string.toast_user_name_letters));
                    p = 0;
                } else if (TextUtils.isEmpty(txtMobile)) {
                    resendActivationFragment.messageHelper.showError(resendActivationFragment.getString(R.string.toast_error_mobile));
                    p = 0;
                } else if (TextUtils.isEmpty(txtEmail)) {
                    resendActivationFragment.messageHelper.showError(resendActivationFragment.getString(R.string.toast_error_email));
                    p = 0;
                } else if (AppUtils.isInvalidEmail(txtEmail)) {
                    resendActivationFragment.messageHelper.showError(resendActivationFragment.getString(R.string.toast_error_invalid_email));
                    p = 0;
                }

                if (p != 0) {
                    // The writer returned here collects the JSON body below.
                    StringWriter stringWriter = s0.d(resendActivationFragment.loadingLayout, 0);

                    try {
                        // Builds {"username":..,"mobile":..,"email":..} from the trimmed-or-raw
                        // field texts read above. A JsonWriter failure is only printed, and the
                        // code continues with whatever was written so far.
                        JsonWriter beginObject = new JsonWriter(stringWriter).beginObject();
                        beginObject.name("username").value(txtUserName);
                        beginObject.name("mobile").value(txtMobile);
                        beginObject.name("email").value(txtEmail);
                        beginObject.endObject();
                        beginObject.close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Offline taps show a connectivity message and send nothing. Online taps show
                    // the loading layout and post the body to the resend-activation endpoint.
                    if (AppUtils.isNetworkAvailable(resendActivationFragment.activity)) {
                        resendActivationFragment.loadingLayout.setVisibility(View.VISIBLE);

                        AppController.getInstance().sendSecureRequest(
                                resendActivationFragment.apiClient,
                                "resendActivation",
                                "/api/v1.0/register/resendActivationInfo",
                                1,
                                "POST",
                                stringWriter.toString().trim(),
                                true
                        );
                    } else {
                        resendActivationFragment.messageHelper.showInfo(resendActivationFragment.getString(R.string.toast_info_connectivity));
                    }
                }
                break;
            case 14:
                PointsReportActivity pointsReportActivity = (PointsReportActivity) obj;
                String fromDate = PointsReportActivity.emptyLabelA;
                // Same 1000 ms debounce, stamped on lastClickTime.
                if (SystemClock.elapsedRealtime() - pointsReportActivity.lastClickTime < 1000L) {
                    return;
                }
                pointsReportActivity.lastClickTime = SystemClock.elapsedRealtime();

                // Both result lists are replaced before validation runs. A tap that fails
                // validation still leaves the report lists empty.
                pointsReportActivity.earnedPoints = new ArrayList<>();
                pointsReportActivity.spentPoints = new ArrayList<>();
                // Checks run in order: from-date text empty, to-date text empty, to-date before
                // from-date.
                if (pointsReportActivity.fromDateText.getText().toString().length() == 0) {
                    pointsReportActivity.alertHelper.showInfo(pointsReportActivity.getString(R.string.toast_info_select_from_date));
                    p = 0;
                } else if (pointsReportActivity.toDateText.getText().toString().length() == 0) {
                    pointsReportActivity.alertHelper.showInfo(pointsReportActivity.getString(R.string.toast_info_select_to_date));
                    p = 0;
                } else if (pointsReportActivity.toCalendar.compareTo(pointsReportActivity.fromCalendar) < 0) {
                    pointsReportActivity.alertHelper.showInfo(pointsReportActivity.getString(R.string.toast_info_check_dates));
                    p = 0;
                }

                if (p != 0) {
                    if (AppUtils.isNetworkAvailable(pointsReportActivity.context)) {
                        pointsReportActivity.loadingLayout.setVisibility(View.VISIBLE);
                        // The stored account value is read from prefs under prefActiveAcctNum and
                        // passed through PrefCrypto.decrypt, with that same name, before it goes
                        // into the body.
                        String accountNumber = PrefCrypto.decrypt("prefActiveAcctNum", Prefs.getString(pointsReportActivity.context, "prefActiveAcctNum"));
                        StringWriter stringWriter = new StringWriter();

                        try {
                            JsonWriter jsonWriter = new JsonWriter(stringWriter).beginObject();
                            jsonWriter.name("account").value(accountNumber);
                            jsonWriter.name("from").value(PointsReportActivity.emptyLabelA);
                            jsonWriter.name("to").value(PointsReportActivity.emptyLabelB);
                            jsonWriter.name("campaign").value(pointsReportActivity.searchText);
                            jsonWriter.name("to").value(PointsReportActivity.emptyLabelB);
                            jsonWriter.endObject();
                            jsonWriter.close();

                            pointsReportActivity.loadingLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance().sendSecureRequest(
                                    pointsReportActivity.apiClient,
                                    "clientPointStatement",
                                    "/api/lps/clientpoints/statement",
                                    1,
                                    "POST",
                                    stringWriter.toString().trim(),
                                    true);
                        } catch (Exception exception) { }
                    } else {
                        // Shown only when validation passed but no network is available.
                        pointsReportActivity.alertHelper.showInfo(pointsReportActivity.getString(R.string.toast_info_connectivity));
                    }

                }
                break;
            case 15:
                PayeeRequestStatusActivity payeeRequestStatusActivity = (PayeeRequestStatusActivity) obj;
                payeeRequestStatusActivity.dialog.dismiss();
                break;
            case 16:
                ResultsActivity resultsActivity = (ResultsActivity) obj;
                int resultsCode = ResultsActivity.DEFAULT_CODE;
                resultsActivity.startActivity(new Intent(resultsActivity, PayeeRequestStatusActivity.class)
                        .putExtra("extraTitle", resultsActivity.getString(R.string.payee_status))
                        .putExtra("fromDashboardFlag", false)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case 17:
                BillPaymentController billPaymentController = (BillPaymentController) obj;
                billPaymentController.dialog.dismiss();
                break;
            case 18:
                MerchantTopupActivity merchantTopupActivity = (MerchantTopupActivity) obj;
                // The tapped view must be a TextView, such as a preset amount button. Its label is
                // copied into the amount field as-is.
                merchantTopupActivity.amountInput.setText(((TextView) v).getText().toString());

                EditTextRegular editTextRegular = merchantTopupActivity.amountInput;
                // Puts the cursor after the last character, using the length of getTextConvert's
                // result.
                editTextRegular.setSelection(editTextRegular.getTextConvert().length());
                break;
            case 19:
                TopUpActivity topUpActivity = (TopUpActivity) obj;
                EditText otpEditText = TopUpActivity.otpEditText;
                // Reacts only to the btnTopUp view, with the same 1000 ms window measured from
                // lastRequestTime. Taps that fail either test do nothing at all and leave the
                // timestamp unchanged.
                if (v.getId() == R.id.btnTopUp && SystemClock.elapsedRealtime() - topUpActivity.lastRequestTime >= 1000) {
                    topUpActivity.lastRequestTime = SystemClock.elapsedRealtime();
                    int serviceCode = topUpActivity.serviceCode;
                    // For service 811 the assignment inside the condition stores the mobile number
                    // on the activity, and an empty number stops the flow. Other service codes
                    // skip this check and leave mobileNumber untouched.
                    if (serviceCode == 811 && TextUtils.isEmpty(topUpActivity.mobileNumber = topUpActivity.mobileNumberInput.getTextConvert().toString())) {
                        topUpActivity.messageHelper.showError(topUpActivity.getString(R.string.enter_mobile_number));
                        p = 0;
                    }

                    if (p != 0) {
                        // An empty amount shows the enter-amount error, checked before parsing.
                        if (!TextUtils.isEmpty(topUpActivity.amountInput.getTextConvert().toString())) {
                            // The amount is parsed as an int, so non-numeric input or values
                            // beyond the int range are reported as an invalid top-up.
                            try {
                                topUpActivity.amount = Integer.parseInt(topUpActivity.amountInput.getTextConvert().toString());
                            } catch (NumberFormatException e) {
                                topUpActivity.messageHelper.showError(topUpActivity.getString(R.string.toast_error_invalid_topup));
                                // This break leaves the whole switch, so neither the range check
                                // nor the request runs after a parse failure.
                                break;
                            }
                            // An amount is accepted if it appears in allowedAmounts or lies in
                            // [minValue, maxValue], both ends inclusive. For example, with min 10,
                            // max 100 and allowed [5]: 5 passes through the list, 10 and 100 pass
                            // through the range, and 101 is rejected.
                            if (topUpActivity.payee.allowedAmounts.indexOf(Integer.valueOf(topUpActivity.amount)) != -1 ||
                                    (topUpActivity.amount <= topUpActivity.payee.maxValue &&
                                            topUpActivity.amount >= topUpActivity.payee.minValue)) {

                                if (AppUtils.isNetworkAvailable(topUpActivity)) {
                                    // Service 811 sends bankNumber and the mobile number to the
                                    // merchant-wallet check endpoint. Every other code sends
                                    // payeeId, amount and fromAccount to preAddTopUp.
                                    if (topUpActivity.serviceCode == 811) {
                                        StringWriter stringWriter = new StringWriter();
                                        try {
                                            JsonWriter jsonWriter = new JsonWriter(stringWriter).beginObject();
                                            jsonWriter.name("bankNumber").value("89");
                                            jsonWriter.name("mobileNumber").value(topUpActivity.mobileNumber);
                                            jsonWriter.endObject();
                                            jsonWriter.close();
                                            // The loading layout becomes visible only after the
                                            // body has been written. If the JsonWriter throws, the
                                            // request is skipped and the error is printed.
                                            topUpActivity.loadingLayout.setVisibility(View.VISIBLE);

                                            AppController.getInstance().sendSecureRequest(
                                                    topUpActivity.apiClient,
                                                    "checkMerchantWalletTopupRequest",
                                                    "/api/v1.0/palpayaccount/checkMerchantWalletTopupRequest",
                                                    1,
                                                    "POST",
                                                    stringWriter.toString().trim(),
                                                    true
                                            );

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        StringWriter stringWriter = new StringWriter();
                                        try {
                                            JsonWriter jsonWriter = new JsonWriter(stringWriter).beginObject();
                                            jsonWriter.name("payeeId").value(topUpActivity.payee.id);
                                            jsonWriter.name("amount").value(topUpActivity.amount);
                                            jsonWriter.name("fromAccount").value(topUpActivity.fromAccount);
                                            jsonWriter.endObject();
                                            jsonWriter.close();

                                            // Same ordering as the 811 branch: the loading layout
                                            // is shown only after the JSON body has been built.
                                            topUpActivity.loadingLayout.setVisibility(View.VISIBLE);
                                            AppController.getInstance().sendSecureRequest(
                                                    topUpActivity.apiClient,
                                                    "addTopUp",
                                                    "/api/v1.0/prepaid/preAddTopUp",
                                                    1,
                                                    "POST",
                                                    stringWriter.toString().trim(),
                                                    true);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Reached only after the amount passed the allowed-list or
                                    // range check.
                                    topUpActivity.messageHelper.showInfo(topUpActivity.getString(R.string.toast_info_connectivity));
                                }
                            } else {
                                topUpActivity.messageHelper.showError(topUpActivity.getString(R.string.toast_error_invalid_topup));
                            }
                        } else {
                            topUpActivity.messageHelper.showError(topUpActivity.getString(R.string.toast_error_enter_topup));
                        }
                    }
                }
                break;
            case 20:
                PaymentConfirmationSlipActivity paymentConfirmationSlipActivity = (PaymentConfirmationSlipActivity) obj;
                FrameLayout frameLayout = PaymentConfirmationSlipActivity.loadingLayout;
                // Same 1000 ms debounce, stamped on lastClickTime.
                if (SystemClock.elapsedRealtime() - paymentConfirmationSlipActivity.lastClickTime < 1000L) {
                    return;
                }
                paymentConfirmationSlipActivity.lastClickTime = SystemClock.elapsedRealtime();

                // The dialog is dismissed first, then WRITE_EXTERNAL_STORAGE is requested from the
                // activity with code 40. The result is not handled here.
                paymentConfirmationSlipActivity.dialog.dismiss();
                PermissionHelper.requestPermissions(paymentConfirmationSlipActivity.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 40);
                break;
            case 21:
                ActiveOtpFragment activeOtpFragment = (ActiveOtpFragment) obj;
                String title = activeOtpFragment.message;
                String otp = activeOtpFragment.otp;
                // Builds a dialog from dialog_show_pma_otp that shows the fragment's message as
                // its title and the current OTP.
                AlertDialog.Builder builder = new AlertDialog.Builder(activeOtpFragment.activity);
                View dialogView = View.inflate(activeOtpFragment.activity, R.layout.dialog_show_pma_otp, null);

                Button btnCopy = (Button) dialogView.findViewById(R.id.btn_copy);
                Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
                TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
                TextView txtOtp = (TextView) dialogView.findViewById(R.id.txt_otp);

                txtTitle.setText(title);

                // Returns the dialog that the two buttons below are tied to. The OTP view, the OTP
                // text and false are passed along with the builder and layout.
                AlertDialog otpDialog = t0_2.f(txtOtp, otp, builder, dialogView, false);
                // The copy button gets action 2 with the dialog, the fragment and the OTP. The
                // cancel button gets a DismissDialogListener for the same dialog.
                btnCopy.setOnClickListener(new ClickActionListener(2, otpDialog, activeOtpFragment, otp));
                btnCancel.setOnClickListener(new DismissDialogListener(otpDialog, 5));
                break;
            case 22:
                AttentionActivity attentionActivity = (AttentionActivity) obj;
                int attentionCode = AttentionActivity.DEFAULT_CODE;
                // Same 1000 ms debounce, stamped on lastClickTime.
                if (SystemClock.elapsedRealtime() - attentionActivity.lastClickTime < 1000L) {
                    return;
                }
                attentionActivity.lastClickTime = SystemClock.elapsedRealtime();

                // The activity's flag must be set before the ID image step can open. Otherwise a
                // toast asks the user to agree to the terms.
                if (!attentionActivity.flag) {
                    AppUtils.showToast(attentionActivity.activity,
                            attentionActivity.getString(R.string.toast_error_agree_terms_condition));
                } else {
                    // setFlags replaces any existing intent flags with CLEAR_TOP alone.
                    attentionActivity.startActivity(new Intent(attentionActivity.activity, RegIdImageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                break;
            case 23:
                DeclarationNoOtherWalletActivity dnowa = (DeclarationNoOtherWalletActivity) obj;
                int declarationCode = DeclarationNoOtherWalletActivity.DEFAULT_CODE;
                // Same 1000 ms debounce, stamped on lastClickTime.
                if (SystemClock.elapsedRealtime() - dnowa.lastClickTime < 1000L) {
                    return;
                }
                dnowa.lastClickTime = SystemClock.elapsedRealtime();

                // Registration continues to the terms screen only when
                // AppController.noOtherWalletCertified is true. Otherwise the declaration error is
                // shown.
                if (AppController.noOtherWalletCertified) {
                    // fromRegFlag is set to true so the terms screen receives it as part of the
                    // registration flow.
                    dnowa.startActivity(new Intent(dnowa.activity, RegTermsActivity.class).putExtra("fromRegFlag", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    dnowa.toaster.showError(dnowa.getString(R.string.toast_error_declaration));
                }
                break;
            case 24:
                RegContactInfoActivity rcia = (RegContactInfoActivity) obj;
                int contactCode = RegContactInfoActivity.DEFAULT_CODE;
                // Same 1000 ms debounce, stamped on lastClickTime.
                if (SystemClock.elapsedRealtime() - rcia.lastClickTime < 1000L) {
                    return;
                }
                rcia.lastClickTime = SystemClock.elapsedRealtime();

                // Both values are stored on the activity before validation, so they hold the
                // latest input even when a check fails.
                rcia.mobile = t0_2.i(rcia.mobileNumberField);
                rcia.email = t0_2.i(rcia.emailAddressField);
                if (TextUtils.isEmpty(rcia.mobile)) {
                    rcia.messageHelper.showError(rcia.getString(R.string.toast_error_mobile));
                    p = 0;
                } else if (rcia.mobile.length() != 10) {
                    rcia.messageHelper.showError(rcia.getString(R.string.toast_mobile_number_lenght));
                    p = 0;
                } else if (!(rcia.mobile.startsWith("059") || rcia.mobile.startsWith("056"))) {
                    // Unlike the other checks, the prefix error goes through AppUtils.showToast
                    // rather than messageHelper.
                    AppUtils.showToast(rcia.activity, rcia.getString(R.string.toast_error_invalid_mobile_jawwal_ooredo));
                    p = 0;
                } else if (TextUtils.isEmpty(rcia.email)) {
                    rcia.messageHelper.showError(rcia.getString(R.string.toast_error_email));
                    p = 0;
                } else if (AppUtils.isInvalidEmail(rcia.email)) {
                    rcia.messageHelper.showError(rcia.getString(R.string.toast_error_invalid_email));
                    p = 0;
                }

                if (p != 0) {
                    String email = rcia.email;
                    String mobile = rcia.mobile;
                    // The writer returned here collects the email/mobile JSON body below.
                    StringWriter stringWriter = s0.d(rcia.loadingLayout, 0);

                    try {
                        JsonWriter beginObject = new JsonWriter(stringWriter).beginObject();
                        beginObject.name("email").value(email);
                        beginObject.name("mobile").value(mobile);
                        beginObject.endObject();
                        beginObject.close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    if (AppUtils.isNetworkAvailable(rcia.activity)) {
                        // FLAG_NOT_TOUCHABLE makes the window ignore touches while the check-taken
                        // request is pending. It stays set until something clears it.
                        rcia.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        rcia.loadingLayout.setVisibility(View.VISIBLE);

                        AppController.getInstance().sendSecureRequest(
                                rcia.requestHandler,
                                "checkTaken",
                                "/api/v1.0/register/check-taken",
                                1,
                                "POST",
                                stringWriter.toString().trim(),
                                true);
                    } else {
                        // Shown only when the fields passed validation but no network is
                        // available. The window flag is not set on this path.
                        rcia.messageHelper.showInfo(rcia.getString(R.string.toast_info_connectivity));
                    }
                }
                break;
            case 25:
                RegIdImageActivity rida = (RegIdImageActivity) obj;
                // Taps are accepted only when the loading layout is GONE, so an INVISIBLE layout
                // also blocks them, and only outside the 1000 ms window. The stamp is updated only
                // for accepted taps.
                if (rida.loadingLayout.getVisibility() == View.GONE && SystemClock.elapsedRealtime() - rida.lastClickTime >= 1000L) {
                    rida.lastClickTime = SystemClock.elapsedRealtime();

                    // The camera opens only when both CAMERA and WRITE_EXTERNAL_STORAGE are
                    // granted. Missing either one leads to the permission path.
                    if (PermissionCompat.checkSelfPermission(rida.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || PermissionCompat.checkSelfPermission(rida.activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        RegIdImageActivity self = rida.activity;
                        int permissionCode = PermissionHelper.DEFAULT_CODE;
                        // The rationale test looks at CAMERA alone. If it passes, an error is
                        // shown and both permissions are requested with code 2. Otherwise a
                        // message dialog is shown, called with false, and no request is made here.
                        if (PermissionHelper.Rationale.shouldShowRationale(self, "android.permission.CAMERA")) {
                            rida.messageHelper.showError(rida.getString(R.string.toast_error_camera_permission));
                            PermissionHelper.requestPermissions(self, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        } else {
                            rida.showMessageDialog(rida.getString(R.string.request_storage_permission_msg_capture), false);
                        }
                    } else {
                        rida.openCamera();
                    }
                }
                break;
            case 26:
                RegIdNumberActivity idNumberActivity = (RegIdNumberActivity) obj;
                int idNumberCode = RegIdNumberActivity.DEFAULT_CODE;
                // Same 1000 ms debounce, after which all submission work is delegated to
                // submitIdNumber.
                if (SystemClock.elapsedRealtime() - idNumberActivity.lastClickTime < 1000L) {
                    return;
                }
                idNumberActivity.lastClickTime = SystemClock.elapsedRealtime();

                idNumberActivity.submitIdNumber();
                break;
            case 27:
                RegSelfieActivity selfieActivity = (RegSelfieActivity) obj;
                int selfieFlag = RegSelfieActivity.DEFAULT_FLAG;
                // Same 1000 ms debounce, stamped on lastClickTime.
                if (SystemClock.elapsedRealtime() - selfieActivity.lastClickTime < 1000L) {
                    return;
                }
                selfieActivity.lastClickTime = SystemClock.elapsedRealtime();

                // A GET_CONTENT intent for any image type, wrapped in a chooser titled "Select
                // Picture" and started for result with code 50.
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction("android.intent.action.GET_CONTENT");
                selfieActivity.startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 50);
                break;
            case 28:
                DeleteReactivateMobileActivity deleteMobileActivity = (DeleteReactivateMobileActivity) obj;
                // Only dismisses the activity's dialog. Nothing else changes.
                deleteMobileActivity.dialog.dismiss();
                break;
            default:
                // Reached for every code outside 0 to 28. The target must be a
                // ManageMobileDevicesActivity, or the cast throws.
                ManageMobileDevicesActivity manageDevicesActivity = (ManageMobileDevicesActivity) obj;
                int devicesFlag = ManageMobileDevicesActivity.DEFAULT_FLAG;
                // Same 1000 ms debounce, stamped on lastClickTime.
                if (SystemClock.elapsedRealtime() - manageDevicesActivity.lastClickTime < 1000L) {
                    return;
                }
                manageDevicesActivity.lastClickTime = SystemClock.elapsedRealtime();

                AlertDialog.Builder mobileBuilder = new AlertDialog.Builder(manageDevicesActivity);
                // Inflates dialog_custom_input and uses its text field to collect a device name.
                View inputView = View.inflate(manageDevicesActivity, R.layout.dialog_custom_input, null);
                Button btnOk = (Button) inputView.findViewById(R.id.btnOk);
                Button btnCancelInput = (Button) inputView.findViewById(R.id.btnCancel);
                EditTextRegular txtMobileName = (EditTextRegular) inputView.findViewById(R.id.etxtDialogMessage);

                txtMobileName.setHint(manageDevicesActivity.getString(R.string.enter_device_name));
                // Setting a new filter array replaces any filters the field already had. Input is
                // limited to 50 characters.
                txtMobileName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                // Cancel is wired to ClickRouter with code 27, and OK to SwitchClickListener with
                // code 22, which also receives the name field.
                btnCancelInput.setOnClickListener(new ClickRouter(27, manageDevicesActivity));
                // On the following line the built dialog is assigned to the activity's dialog
                // field before show is called, so later code that reads that field gets this
                // instance.
                btnOk.setOnClickListener(new SwitchClickListener(22, manageDevicesActivity, txtMobileName));
                (manageDevicesActivity.dialog = s0.b(mobileBuilder, inputView, false)).show();
        }
    }
}
