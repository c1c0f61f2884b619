package com.landadex.wallet.ui.familyManagement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.base.SortComparator;
import app.dialogs.SpinnerItemClickListener;
import app.listeners.ConfirmClickListener;
import app.listeners.DateOfBirthListener;
import app.listeners.SelectItemListener;
import app.ui.handlers.ExtendedDialogDismissListener;
import network.ApiClient;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a minor to the family: name, ID number, mobile, the username the minor logs in with, date
 * of birth (under 18), gender and the spending group; the server then sends the minor's activation
 * details (addFamilyMember).
 */
public class MinorRegistrationActivity extends ScreenGuardActivity implements View.OnClickListener {
    public static final int initialValue = 0;
    public MinorRegistrationActivity context;
    public EditTextRegular nameField, idField, mobileField, usernameField;
    public TextView birthdayView, genderView, limitView;
    public int birthYear, birthMonth, birthDay;
    public String dateOfBirth = "", gender = "", groupId = "";
    public List<Map<String, String>> groupLimits = new ArrayList<>();
    // Set only when a pending member is opened here; null for a new minor.
    public Map<String, String> memberDetails;
    public FrameLayout loadingLayout;
    public MessageHelper toaster, messenger;
    public long lastClickTime = 0;

    public final ApiClient requestClient = new ApiClient(new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String error, boolean success) {
            loadingLayout.setVisibility(View.GONE);
            if ("getFamilyGroups".equals(action)) {
                if (success && response != null) {
                    showGroups(response);
                } else {
                    AppUtils.showErrorMessage(context, error);
                }
            } else if ("addFamilyMember".equals(action) || "approveMember".equals(action) || "declineMember".equals(action)) {
                String message = error;
                if (success && response != null) {
                    try {
                        message = new JSONObject(response).optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = View.inflate(context, R.layout.custom_dialog, null);
                ((TextView) view.findViewById(R.id.txtDialogMessage)).setText(message);
                Button btnOk = view.findViewById(R.id.btnOk);
                btnOk.setText(R.string.ok);
                AlertDialog dialog = s0.b(builder, view, false);
                btnOk.setOnClickListener(new ConfirmClickListener(context, success && response != null, action, dialog, 1));
                dialog.show();
            }
        }
    });

    /** Shows the spending groups, ordered by the amount their names start with, to pick one. */
    public final void showGroups(String response) {
        groupLimits = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", array.getJSONObject(i).optString("id"));
                map.put("name", array.getJSONObject(i).optString("name"));
                groupLimits.add(map);
            }
            Collections.sort(groupLimits, new SortComparator(3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new SimpleAdapter(context, groupLimits, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.scr1_select_limit)
                .setView(listView)
                .setNegativeButton(R.string.cancel, new ExtendedDialogDismissListener(4))
                .create();
        dialog.show();
        listView.setOnItemClickListener(new SelectItemListener(context, dialog, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minor_registration);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String title = getIntent().getStringExtra("extraTitle");
        if (v() != null) {
            v().t(title != null ? title : "");
            v().n(true);
            v().q(true);
        }
        context = this;
        toaster = new MessageHelper(this);
        messenger = toaster;
        loadingLayout = findViewById(R.id.layoutLoading);
        nameField = findViewById(R.id.etxt_minor_name);
        idField = findViewById(R.id.etxt_minor_id);
        mobileField = findViewById(R.id.etxt_minor_mobile);
        usernameField = findViewById(R.id.etxt_minor_username);
        birthdayView = findViewById(R.id.txt_minor_birthday);
        genderView = findViewById(R.id.txt_minor_gender);
        limitView = findViewById(R.id.txt_minor_limit);
        birthdayView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        limitView.setOnClickListener(this);
        Button addButton = findViewById(R.id.btn_add_minor);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_minor_birthday) {
            if (birthYear == 0) {
                Calendar calendar = Calendar.getInstance();
                birthYear = calendar.get(Calendar.YEAR);
                birthMonth = calendar.get(Calendar.MONTH);
                birthDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
            DatePickerDialog picker = new DatePickerDialog(context, new DateOfBirthListener(context, 0), birthYear, birthMonth, birthDay);
            picker.getDatePicker().setCalendarViewShown(false);
            picker.getDatePicker().setSpinnersShown(true);
            picker.show();
        } else if (id == R.id.txt_minor_gender) {
            List<Map<String, String>> genders = new ArrayList<>();
            HashMap<String, String> male = new HashMap<>();
            male.put("id", "1");
            male.put("name", getString(R.string.lbl_male));
            genders.add(male);
            HashMap<String, String> female = new HashMap<>();
            female.put("id", "2");
            female.put("name", getString(R.string.lbl_female));
            genders.add(female);
            ListView listView = new ListView(context);
            listView.setAdapter(new SimpleAdapter(context, genders, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(listView)
                    .setNegativeButton(R.string.cancel, new ExtendedDialogDismissListener(3))
                    .create();
            dialog.show();
            listView.setOnItemClickListener(new SpinnerItemClickListener(context, genders, dialog, 2));
        } else if (id == R.id.txt_minor_limit) {
            if (AppUtils.isNetworkAvailable(context)) {
                loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(requestClient, "getFamilyGroups", "/api/v1.0/family/getFamilyGroups", 0, "GET", "", false);
            } else {
                messenger.showMessage(getString(R.string.toast_info_connectivity));
            }
        } else if (id == R.id.btn_add_minor) {
            submit();
        }
    }

    /** Checks the form and sends the new minor; only the first missing field is reported. */
    public final void submit() {
        String name = t0_2.i(nameField);
        String nationalId = t0_2.i(idField);
        String mobile = t0_2.i(mobileField);
        String username = t0_2.i(usernameField).toLowerCase();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(nationalId) || TextUtils.isEmpty(username)) {
            toaster.showError(getString(R.string.toast_error_required));
        } else if (mobile.length() != 10) {
            toaster.showError(getString(R.string.toast_mobile_number_lenght));
        } else if (TextUtils.isEmpty(dateOfBirth)) {
            toaster.showError(getString(R.string.toast_error_invalid_dob));
        } else if (TextUtils.isEmpty(gender)) {
            toaster.showError(getString(R.string.scr1_select_gender));
        } else if (TextUtils.isEmpty(groupId)) {
            toaster.showError(getString(R.string.scr1_select_limit));
        } else {
            StringWriter writer = s0.d(loadingLayout, 0);
            try {
                JsonWriter json = new JsonWriter(writer);
                json.beginObject();
                json.name("name").value(name);
                json.name("nationalId").value(nationalId);
                json.name("mobile").value(mobile);
                json.name("username").value(username);
                json.name("dob").value(dateOfBirth.substring(0, 10));
                json.name("gender").value(gender);
                json.name("groupId").value(groupId);
                json.endObject();
                json.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppUtils.isNetworkAvailable(context)) {
                loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(requestClient, "addFamilyMember", "/api/v1.0/family/addFamilyMember", 1, "POST", writer.toString().trim(), true);
            } else {
                messenger.showMessage(getString(R.string.toast_info_connectivity));
            }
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
