package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONArray;

import java.util.List;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.model.ApprovedPayeeItem;
import app.payee.PayeeScreen;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * Edits an approved meter payee ("payeesList", "selectedPosition"): its number and nickname are
 * changed by removing the payee and adding it again with the new values (confirmed with the
 * code the add-payee flow asks for), or the payee is deleted.
 */
public class EditPayeeActivity extends ScreenGuardActivity implements View.OnClickListener {

    public MessageHelper messageHelper;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public EditTextRegular fieldInput, nickNameInput;
    public AlertDialog dialog;
    public String payeeId, vendorId, vendorName, fieldValue, nickName;
    // Set when the payee is removed in order to be added again with new values.
    public boolean replacing;
    public long lastClickTime = 0;

    /** Reads the payee being edited from the extras. */
    public void readPayee() {
        List<ApprovedPayeeItem> payees = (List<ApprovedPayeeItem>) getIntent().getSerializableExtra("payeesList");
        ApprovedPayeeItem payee = payees.get(getIntent().getIntExtra("selectedPosition", 0));
        payeeId = payee.id;
        vendorId = payee.vendorId;
        vendorName = payee.vendorName;
        fieldValue = payee.field;
        nickName = payee.nickName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_payee);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        messageHelper = new MessageHelper(this);
        apiClient = new ApiClient(callback);
        loadingLayout = findViewById(R.id.layoutLoading);
        readPayee();
        ((TextView) findViewById(R.id.service_name)).setText(getIntent().getStringExtra("extraTitle"));
        ((TextView) findViewById(R.id.txt_vendor_name)).setText(vendorName);
        fieldInput = findViewById(R.id.etxt_payee_field);
        nickNameInput = findViewById(R.id.etxt_payee_nickname);
        fieldInput.setText(fieldValue);
        nickNameInput.setText(nickName);
        ((Button) findViewById(R.id.btnSave)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnDelete)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (!AppUtils.isOnline(this)) {
            messageHelper.showMessage(getString(R.string.toast_info_connectivity));
            return;
        }
        if (view.getId() == R.id.btnSave) {
            if (TextUtils.isEmpty(t0_2.i(fieldInput)) || TextUtils.isEmpty(t0_2.i(nickNameInput))) {
                messageHelper.showError(getString(R.string.s2_fill_payee));
            } else if (t0_2.i(fieldInput).equals(fieldValue) && t0_2.i(nickNameInput).equals(nickName)) {
                finish();
            } else {
                replacing = true;
                deletePayee();
            }
        } else if (view.getId() == R.id.btnDelete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = View.inflate(this, R.layout.dialog_custom, null);
            ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(getString(R.string.s2_delete_payee, nickName));
            dialogView.findViewById(R.id.btnOk).setOnClickListener(v -> {
                dialog.dismiss();
                replacing = false;
                deletePayee();
            });
            dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
            builder.setView(dialogView);
            dialog = builder.create();
            dialog.show();
        }
    }

    public final void deletePayee() {
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "deletePayee", "/api/v1.0/users/payeesDelete?id=" + payeeId, 3, "DELETE", "", false);
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        if (!isSuccess) {
            loadingLayout.setVisibility(View.GONE);
            AppUtils.showErrorMessage(this, errorMsg);
        } else if (replacing) {
            // The add-payee flow asks for the code, confirms, and shows the result.
            new PayeeScreen(this, Integer.parseInt(vendorId), t0_2.i(fieldInput), t0_2.i(nickNameInput),
                    AppController.shekelBalances.get("accountNumber"), 0, "", new JSONArray(), false, loadingLayout);
        } else {
            loadingLayout.setVisibility(View.GONE);
            AppUtils.showMessage(this, getString(R.string.s2_payee_deleted), true);
        }
    };

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
