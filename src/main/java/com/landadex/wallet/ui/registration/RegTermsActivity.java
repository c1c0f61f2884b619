package com.landadex.wallet.ui.registration;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;

import app.adapter.ClickHandler;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import network.ApiClient;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONObject;

import java.io.StringWriter;

/**
 * Terms and conditions page. Opened from the drawer it only shows the page; as the last
 * registration step (fromRegFlag) the user agrees and the collected registration data is sent as
 * the enrolment request, after which a dialog returns to the main screen.
 */
public class RegTermsActivity extends ScreenGuardActivity implements View.OnClickListener {
    public Context context;
    public boolean fromRegFlag;
    public CheckBox agreeCheckBox;
    public FrameLayout loadingLayout;
    public ApiClient apiClient;
    public MessageHelper messageHelper;

    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String error, boolean success) {
            if (!"registerUser".equals(action)) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            if (success && response != null) {
                String message = "";
                try {
                    message = new JSONObject(response).optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = View.inflate(context, R.layout.custom_dialog, null);
                Button btnOk = view.findViewById(R.id.btnOk);
                btnOk.setText(R.string.done);
                TextView txtMessage = view.findViewById(R.id.txtDialogMessage);
                txtMessage.setText(message);
                AlertDialog dialog = s0.b(builder, view, false);
                btnOk.setOnClickListener(new ClickHandler(18, RegTermsActivity.this, dialog));
                dialog.show();
            } else {
                AppUtils.showErrorMessage(context, error);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_terms);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String title = getIntent().getStringExtra("extraTitle");
        if (v() != null) {
            v().t(title != null ? title : "");
            v().n(true);
            v().q(true);
        }
        context = this;
        fromRegFlag = getIntent().getBooleanExtra("fromRegFlag", false);
        messageHelper = new MessageHelper(this);
        apiClient = new ApiClient(responseListener);
        loadingLayout = findViewById(R.id.layoutLoading);
        WebView webView = findViewById(R.id.webview_terms);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/" + getString(R.string.terms));

        agreeCheckBox = findViewById(R.id.cbxAgreeTc);
        Button registerButton = findViewById(R.id.btn_register);
        View agreeLayout = findViewById(R.id.layout_agree);
        if (fromRegFlag) {
            registerButton.setOnClickListener(this);
        } else {
            agreeLayout.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_register) {
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            messageHelper.showError(getString(R.string.toast_error_agree_terms_condition));
            return;
        }
        StringWriter writer = s0.d(loadingLayout, 0);
        try {
            JsonWriter json = new JsonWriter(writer);
            json.beginObject();
            json.name("nationalId").value(AppController.nationalId);
            json.name("dob").value(AppController.birthDate);
            json.name("minor").value(AppController.isMinor);
            json.name("idImage").value(AppController.idImage);
            json.name("personalImage").value(AppController.selfieImage);
            json.name("fullName").value(AppController.enFullName);
            json.name("arFullName").value(AppController.arFullName);
            json.name("firstName").value(AppController.firstName);
            json.name("fatherName").value(AppController.fatherName);
            json.name("grandFatherName").value(AppController.grandFatherName);
            json.name("familyName").value(AppController.familyName);
            json.name("username").value(AppController.regUsername);
            json.name("password").value(AppController.regPassword);
            json.name("mobile").value(AppController.regMobile);
            json.name("email").value(AppController.regEmail);
            json.name("countryId").value(AppController.countryId);
            json.name("governorateId").value(AppController.governorateId);
            json.name("cityId").value(AppController.cityId);
            json.name("address").value(AppController.regAddress);
            json.name("jobTitleId").value(AppController.jobTitleId);
            json.name("jobPositionId").value(AppController.jobPositionId);
            json.name("income").value(AppController.income);
            json.endObject();
            json.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppUtils.isNetworkAvailable(context)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "registerUser", "/api/v1.0/register/PreEnroll", 1, "POST", writer.toString().trim(), true);
        } else {
            messageHelper.showInfo(getString(R.string.toast_info_connectivity));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
