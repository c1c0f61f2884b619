/*
 * Shows one family member's details from the memberDetails map in the launching intent and, when
 * permitted, that member's statement. onCreate fills the header texts, reveals the change-limit
 * button if FamilyManagementActivity.canChangeLimit is set, and, if canViewStatement is set, shows
 * the statement area and sends getMinorStatement with the member id. StatementCallback fills
 * statementItems through AppController.parseStatementDetails and binds a MiniStatementAdapter, or
 * shows the no-result text. The flags are static state last computed by
 * FamilyManagementActivity.onResume, so they reflect that screen's most recent resume.
 */
package com.landadex.wallet.ui.familyManagement;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MiniStatementAdapter;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import network.ApiClient;

import model.StatementDetail;

public class ManageFamilyMemberActivity extends ScreenGuardActivity {
    public static final int DEFAULT_CODE = 0;
    public final StatementCallback statementCallback = new StatementCallback();
    public TextView noResultText;
    public FrameLayout loadingLayout;
    public RecyclerView statementList;
    public List<StatementDetail> statementItems;
    public long lastClickTime = DEFAULT_CODE;
    public ManageFamilyMemberActivity context;
    public ApiClient apiRequest;
    /**
     * Keys read here are id, minorName, minorMobile, minorLimit, minorUsedLimit and minorDOB; each
     * must be present, since concat and equals are called on the values.
     */
    public Map<String, String> memberDetails;
    public LinearLayout layoutTransContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_family_member);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = this;
        // Replies reach statementCallback, which acts only on the action name getMinorStatement.
        apiRequest = new ApiClient(statementCallback);
        loadingLayout = findViewById(R.id.layoutLoading);
        statementList = findViewById(R.id.recycler_view);
        statementList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Views showing the member details
        TextView mainTitle = findViewById(R.id.txt_title);
        TextView nameTitle = findViewById(R.id.txt_name);
        TextView dobTitle = findViewById(R.id.txt_minor_dob);
        TextView limitTitle = findViewById(R.id.txt_current_limit);
        TextView totalUsedLimit = findViewById(R.id.txt_used_limits);

        noResultText = findViewById(R.id.noResult);
        layoutTransContainer = findViewById(R.id.layout_trans_container);
        Button changeLimit = findViewById(R.id.btnChangeLimit);
        changeLimit.setOnClickListener(new ClickAction(11, this));

        if (getIntent().hasExtra("memberDetails")) {
            // The cast is unchecked; an extra that is not a Map throws ClassCastException here,
            // while wrong element types surface only when values are read.
            memberDetails = (Map<String, String>) getIntent().getSerializableExtra("memberDetails");
            // Set the view UI text based on the data
            mainTitle.setText(getString(R.string.minor_account).concat(" - ").concat(memberDetails.get("minorName")));
            nameTitle.setText(memberDetails.get("minorName").concat(" - ").concat(memberDetails.get("minorMobile")));
            // Limit strings are shown exactly as received, followed by a space and the ils string,
            // with no number formatting.
            limitTitle.setText(memberDetails.get("minorLimit").concat(" ").concat(getString(R.string.ils)));
            totalUsedLimit.setText(memberDetails.get("minorUsedLimit").concat(" ").concat(getString(R.string.ils)));
            // Get the date of birth; 01/01/0001 means it is not set
            String dateOfBirth = memberDetails.get("minorDOB");
            // Compared as exact text, so an unset date written any other way would still be shown.
            if (dateOfBirth.equals("01/01/0001")) {
                dobTitle.setVisibility(View.GONE);
            } else {
                dobTitle.setVisibility(View.VISIBLE);
                dobTitle.setText(getString(R.string.dop).concat(" : ").concat(dateOfBirth));
            }
        }
        // Show the change limit button and the minor's statement only when the user has those permissions
        if (FamilyManagementActivity.canChangeLimit) {
            changeLimit.setVisibility(View.VISIBLE);
        }
        if (FamilyManagementActivity.canViewStatement) {
            layoutTransContainer.setVisibility(View.VISIBLE);
            // Load statement of minor
            loadingLayout.setVisibility(View.VISIBLE);
            // The request goes out only when statement viewing is allowed, so otherwise the
            // loading overlay is never shown; the member id is placed in the minorId query
            // parameter.
            AppController.getInstance().sendSecureRequest(apiRequest, "getMinorStatement", "/api/v1.0/family/minorStatement?minorId=" + memberDetails.get("id"),
                    0, "GET", "", false);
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

    /**
     * Handles only getMinorStatement replies; the overlay is hidden first on every reply, so the
     * later GONE calls leave it unchanged.
     */
    private class StatementCallback implements ApiClient.ApiCallback2 {
        @Override
        public void onResponse(String action, String result, String error, boolean isSuccess) {
            if ("getMinorStatement".equals(action)) {
                loadingLayout.setVisibility(View.GONE);
                if (isSuccess && result != null) {
                    statementItems = new ArrayList<>();
                    loadingLayout.setVisibility(View.GONE);
                    // parseStatementDetails fills the list passed in; an empty list after parsing
                    // is shown the same way as a failed request.
                    AppController.parseStatementDetails(result, statementItems);
                    if (statementItems.size() > 0) {
                        statementList.setVisibility(View.VISIBLE);
                        // A new adapter is made for each reply and bound to the freshly filled
                        // list.
                        RecyclerView.Adapter<MiniStatementAdapter.MiniStatementHolder> adap = new MiniStatementAdapter(1, context, statementItems);
                        statementList.setAdapter(adap);
                        loadingLayout.setVisibility(View.GONE);
                        adap.notifyDataSetChanged();
                    } else {
                        statementList.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    statementList.setVisibility(View.GONE);
                    noResultText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
