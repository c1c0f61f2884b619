/*
 * Collects the applicant's job title, job position and income, then moves on to the skills step.
 * Tapping the title or position field fetches a list from the server. responseListener parses the
 * JSON array into id/name/status/message maps and shows them in a searchable dialog, with row
 * clicks going to SpinnerItemClickListener or OccupationPickListener. The screen reads the
 * selection back from AppController fields, which onResume uses to refill the inputs and to show
 * the position and income only when the title's status is "1". The next button validates the same
 * fields before starting RegSkillsActivity.
 */
package com.landadex.wallet.ui.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;

import app.base.ScreenGuardActivity;
import app.dialogs.OccupationPickListener;
import app.dialogs.SpinnerItemClickListener;
import ui.widget.MessageHelper;
import network.ApiClient;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.ExtendedDialogDismissListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import registration.AdapterFilterTextWatcher;
import registration.AdapterSearchTextWatcher;

public class RegOccupationDetails extends ScreenGuardActivity implements View.OnClickListener {
    public RegOccupationDetails activity;
    public TextView jobTitleView;
    public TextView jobPositionView;
    public EditTextRegular incomeField;
    /**
     * Rebuilt from scratch on every jobTitles response. Each map holds the id, name, status and
     * message strings from one array element.
     */
    public List<Map<String,String>> jobTitles;
    public List<Map<String,String>> jobPositions;
    public ApiClient apiClient;
    public MessageHelper messageHelper;
    public FrameLayout loadingLayout;
    /**
     * Elapsed-realtime millis of the last accepted tap, shared by all three clickable views for
     * the one-second debounce.
     */
    public long lastClickTime = 0;


    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String method, String response,
                               String error, boolean status) {
            // Hidden for every response, matching the overlay that onClick shows before each
            // request.
            loadingLayout.setVisibility(View.GONE);
            switch (method) {
                case "jobTitles":
                    if (status && response != null) {
                        jobTitles = new ArrayList<>();
                        JSONArray jobTitlesArray;
                        try {
                            jobTitlesArray = new JSONArray(response);
                            // A missing key or a non-object element throws and ends the loop.
                            // Entries parsed before it stay in the list, and the dialog is still
                            // shown with just those.
                            for (int i = 0; i < jobTitlesArray.length(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", jobTitlesArray.getJSONObject(i).getString("id"));
                                map.put("name", jobTitlesArray.getJSONObject(i).getString("name"));
                                map.put("status",jobTitlesArray.getJSONObject(i).getString("status"));
                                map.put("message",jobTitlesArray.getJSONObject(i).getString("message"));
                                jobTitles.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        List<Map<String,String>>  data = jobTitles;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        View view = View.inflate(RegOccupationDetails.this, R.layout.job_search_dialog, null);
                        builder.setTitle(R.string.select_job_title);
                        EditTextRegular searchEditText = view.findViewById(R.id.etxt_search);

                        ListView listView = view.findViewById(R.id.jobs_list);


                        // Each row displays only the name value, bound to txt_name.
                        SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name});

                        listView.setAdapter(adapter);

                        // The search field's watcher receives the same list and adapter that back
                        // the rows.
                        searchEditText.addTextChangedListener(new AdapterFilterTextWatcher(data, adapter));

                        builder.setView(view);
                        builder.setNegativeButton(getString(R.string.cancel), new ExtendedDialogDismissListener(23));
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        // The row click listener receives the adapter and the already shown
                        // dialog.
                        listView.setOnItemClickListener(new SpinnerItemClickListener(activity,adapter,dialog,4));
                    }
                    break;
                case "jobPositions":
                    if (status && response != null) {
                        // Parsed the same way as titles, but for the positions of the current
                        // title.
                        jobPositions = new ArrayList<>();

                        JSONArray jobPositionsArray;
                        try {
                            jobPositionsArray = new JSONArray(response);
                            for (int i = 0; i < jobPositionsArray.length(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", jobPositionsArray.getJSONObject(i).getString("id"));
                                map.put("name", jobPositionsArray.getJSONObject(i).getString("name"));
                                map.put("status",jobPositionsArray.getJSONObject(i).getString("status"));
                                map.put("message",jobPositionsArray.getJSONObject(i).getString("message"));
                                jobPositions.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        List<Map<String,String>>  data = jobPositions;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View view = View.inflate(RegOccupationDetails.this, R.layout.job_search_dialog, null);
                        builder.setTitle(R.string.select_job_position);
                        EditTextRegular searchEditText = view.findViewById(R.id.etxt_search);
                        ListView listView = view.findViewById(R.id.jobs_list);
                        SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name});

                        listView.setAdapter(adapter);

                        // Unlike the title dialog, this one uses a different search watcher,
                        // cancel listener and row click listener.
                        searchEditText.addTextChangedListener(new AdapterSearchTextWatcher(data, adapter));

                        builder.setView(view);
                        builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(19));
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        listView.setOnItemClickListener(new OccupationPickListener(activity,adapter,dialog,2));
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        switch (v.getId()) {
            case R.id.txt_job_title: {
                lastClickTime = SystemClock.elapsedRealtime();
                loadingLayout.setVisibility(View.VISIBLE);
                // A GET with an empty body. The jobTitles tag routes the reply to the title
                // dialog.
                AppController.getInstance().sendSecureRequest(apiClient, "jobTitles", "/api/v1.0/info/jobTitles", 0, "GET", "", false);
                break;
            }
            case R.id.txt_job_position: {
                lastClickTime = SystemClock.elapsedRealtime();
                // Positions depend on a chosen title, so without jobTitleId only a prompt is
                // shown.
                if (TextUtils.isEmpty(AppController.jobTitleId)) {
                    messageHelper.showMessage(getString(R.string.select_job_title));
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The title id goes into the query string. For example, titleId 7 gives
                    // /api/v1.0/info/jobPositions?titleId=7.
                    AppController.getInstance().sendSecureRequest(apiClient, "jobPositions", "/api/v1.0/info/jobPositions?titleId=" + AppController.jobTitleId, 0, "GET", "", false);
                }
                break;
            }
            case R.id.btn_next: {
                lastClickTime = SystemClock.elapsedRealtime();
                String incomeRate = t0_2.i(incomeField);
                boolean isValid = true;
                // Only a title is always required. When its status is "1", a position and an
                // income are also required. With any other status the income text is stored as it
                // is, even if empty.
                if (TextUtils.isEmpty(AppController.jobTitleId)) {
                    isValid = false;
                    messageHelper.showMessage(getString(R.string.select_job_title));
                } else if (AppController.jobTitleStatus.equals("1")) {
                    if (TextUtils.isEmpty(AppController.jobPositionId)) {
                        isValid = false;
                        messageHelper.showMessage(getString(R.string.select_job_position));
                    } else if (TextUtils.isEmpty(incomeRate) || incomeRate.startsWith(".")) {
                        isValid = false;
                        messageHelper.showMessage(getString(R.string.toast_required_income_rate)+" "+incomeField.getHint().toString());
                    }
                }

                if (isValid) {
                    AppController.income = incomeRate;
                    Intent declarationIntent = new Intent(activity, RegSkillsActivity.class);
                    declarationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(declarationIntent);
                }
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_occupation_details);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        activity = this;
        messageHelper = new MessageHelper(this);
        // Requests sent from onClick report back through responseListener.
        apiClient = new ApiClient(responseListener);
        loadingLayout = findViewById(R.id.layoutLoading);
        jobTitleView = findViewById(R.id.txt_job_title);
        jobPositionView = findViewById(R.id.txt_job_position);
        incomeField = findViewById(R.id.etxt_income);
        Button nextButton = findViewById(R.id.btn_next);

        jobTitleView.setOnClickListener(this);
        jobPositionView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public static final int DEFAULT_FLAG = 0;

    /**
     * Parses "a=1, b=2" into {a:1, b:2}. A fragment without "=" is joined to the previous value;
     * a repeated key keeps its last value.
     */
    public final HashMap<String, String> parseKeyValue(String data) {
        HashMap<String, String> map = new HashMap<>();
        // Pairs are split on every comma first. The limit of 2 on the "=" split below keeps any
        // later "=" inside the value, so "k=a=b" gives k:"a=b".
        String[] pairs = data.split(",");
        // Holds the last key seen, so that a later fragment without "=" knows which value to
        // extend.
        String key = null;
        for (String pair : pairs) {
            // A fragment without "=" belongs to the previous value, which itself held a comma.
            String[] entry = pair.split("=", 2);
            // For example, "a=1,2, b=3" splits into "a=1", "2" and " b=3". "2" is appended to a,
            // giving {a:"1,2", b:"3"}. A fragment before any key, as in "x, a=1", takes the else
            // branch and becomes key x with an empty value.
            if (entry.length < 2 && key != null) {
                map.put(key, (map.get(key) + "," + pair).trim());
            } else {
                key = entry[0].trim();
                map.put(key, entry.length < 2 ? "" : entry[1].trim());
            }
        }
        return map;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A stored title id means a selection was made earlier, so title, position and income are
        // all refilled from AppController.
        if (!TextUtils.isEmpty(AppController.jobTitleId)) {
            jobTitleView.setText(AppController.jobTitleName);
            jobPositionView.setText(AppController.jobPositionName);
            incomeField.setText(AppController.income);
            // Places the cursor at the end of the restored income text.
            incomeField.setSelection(incomeField.getTextConvert().length());


            // This reads jobTitleStatus without a null check, so it must be set whenever a title id
            // is.
            if (AppController.jobTitleStatus.equals("1")) {
                jobPositionView.setVisibility(View.VISIBLE);
                incomeField.setVisibility(View.VISIBLE);
            } else {
                jobPositionView.setVisibility(View.GONE);
                incomeField.setVisibility(View.GONE);
            }
        } else {
            // Without a title only its name is set. Position and income stay hidden until a title
            // with status "1" is stored.
            jobTitleView.setText(AppController.jobTitleName);
            jobPositionView.setVisibility(View.GONE);
            incomeField.setVisibility(View.GONE);
        }
    }

}
