package com.landadex.wallet.ui.familyManagement;

import android.app.AlertDialog;
import android.os.Bundle;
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

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.base.SortComparator;
import app.listeners.ActionClickListener;
import app.listeners.ConfirmClickListener;
import app.listeners.ItemClickListener;
import app.ui.handlers.CancelClickListener;
import network.ApiClient;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One family member: a minor waiting for the parent's authorization (status 1 or 3) is approved
 * with a spending group or declined; an active minor gets a new spending group (editFamilyMember).
 */
public class AddEditMemberActivity extends ScreenGuardActivity implements View.OnClickListener {
    public static final int defaultIndex = 0;
    public AddEditMemberActivity context;
    public Map<String, String> memberDetails;
    public List<Map<String, String>> familyGroups = new ArrayList<>();
    public String groupId = "";
    public TextView limitText;
    public FrameLayout loadingLayout;
    public MessageHelper messenger;
    public boolean approveMode;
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
            } else if ("editFamilyMember".equals(action) || "approveMember".equals(action) || "declineMember".equals(action)) {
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
                // After a success OK leaves this screen; after a failure it only closes the dialog.
                btnOk.setOnClickListener(new ConfirmClickListener(context, success && response != null, action, dialog, 0));
                dialog.show();
            }
        }
    });

    /** Shows the spending groups, ordered by the amount their names start with, to pick one. */
    public final void showGroups(String response) {
        familyGroups = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", array.getJSONObject(i).optString("id"));
                map.put("name", array.getJSONObject(i).optString("name"));
                familyGroups.add(map);
            }
            Collections.sort(familyGroups, new SortComparator(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new SimpleAdapter(context, familyGroups, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.scr1_select_limit)
                .setView(listView)
                .setNegativeButton(R.string.cancel, new CancelClickListener(2))
                .create();
        dialog.show();
        listView.setOnItemClickListener(new ItemClickListener(context, dialog, 0));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_member);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String title = getIntent().getStringExtra("extraTitle");
        if (v() != null) {
            v().t(title != null ? title : "");
            v().n(true);
            v().q(true);
        }
        context = this;
        messenger = new MessageHelper(this);
        loadingLayout = findViewById(R.id.layoutLoading);
        memberDetails = (Map<String, String>) getIntent().getSerializableExtra("memberDetails");
        if (memberDetails == null) {
            memberDetails = new HashMap<>();
        }
        String status = memberDetails.get("status");
        approveMode = "1".equals(status) || "3".equals(status);

        ((TextView) findViewById(R.id.txt_member_name)).setText(memberDetails.get("minorName"));
        ((TextView) findViewById(R.id.txt_member_mobile)).setText(memberDetails.get("minorMobile"));
        ((TextView) findViewById(R.id.txt_member_status)).setText(memberDetails.get("statusDesc"));
        limitText = findViewById(R.id.txt_member_limit);
        limitText.setHint(R.string.scr1_select_limit);
        if (!approveMode && memberDetails.get("minorLimit") != null) {
            limitText.setText(memberDetails.get("minorLimit") + " " + getString(R.string.ils));
        }
        limitText.setOnClickListener(this);

        Button saveButton = findViewById(R.id.btn_save);
        Button approveButton = findViewById(R.id.btn_approve);
        Button declineButton = findViewById(R.id.btn_decline);
        saveButton.setVisibility(approveMode ? View.GONE : View.VISIBLE);
        approveButton.setVisibility(approveMode ? View.VISIBLE : View.GONE);
        declineButton.setVisibility(approveMode ? View.VISIBLE : View.GONE);
        saveButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_member_limit) {
            if (AppUtils.isNetworkAvailable(context)) {
                loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(requestClient, "getFamilyGroups", "/api/v1.0/family/getFamilyGroups", 0, "GET", "", false);
            } else {
                messenger.showMessage(getString(R.string.toast_info_connectivity));
            }
        } else if (id == R.id.btn_save) {
            if (groupId.isEmpty()) {
                messenger.showError(getString(R.string.scr1_select_limit));
                return;
            }
            StringWriter writer = s0.d(loadingLayout, 0);
            try {
                JsonWriter json = new JsonWriter(writer);
                json.beginObject();
                json.name("id").value(memberDetails.get("id"));
                json.name("groupId").value(groupId);
                json.endObject();
                json.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppUtils.isNetworkAvailable(context)) {
                loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(requestClient, "editFamilyMember", "/api/v1.0/family/editFamilyMember", 1, "POST", writer.toString().trim(), true);
            } else {
                messenger.showMessage(getString(R.string.toast_info_connectivity));
            }
        } else if (id == R.id.btn_approve || id == R.id.btn_decline) {
            boolean approve = id == R.id.btn_approve;
            // An approval needs the spending group the minor gets.
            if (approve && groupId.isEmpty()) {
                messenger.showError(getString(R.string.scr1_select_limit));
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = View.inflate(context, R.layout.dialog_confirmation, null);
            ((TextView) view.findViewById(R.id.txt_dialog_title)).setText(approve ? R.string.scr1_approve : R.string.scr1_decline);
            ((TextView) view.findViewById(R.id.txt_dialog_msg)).setText(getString(approve ? R.string.scr1_approve_member_msg : R.string.scr1_decline_member_msg, memberDetails.get("minorName")));
            AlertDialog dialog = s0.b(builder, view, false);
            view.findViewById(R.id.btn_confirm).setOnClickListener(new ActionClickListener(context, dialog, approve, 0));
            view.findViewById(R.id.btn_cancel).setOnClickListener(x -> dialog.dismiss());
            view.findViewById(R.id.close_image_view).setOnClickListener(x -> dialog.dismiss());
            dialog.show();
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
