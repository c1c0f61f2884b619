/*
 * Shows the user's family members with the overall and used limits, and decides from
 * AppController.allServices which family actions are allowed. onCreate wires the views and creates
 * an ApiClient bound to membersCallback. Each onResume recomputes the permission flags, shows the
 * loading overlay and sends the getFamilyMembers request. MembersCallback parses the reply into
 * members, a list of string maps, and the static bindMembers then installs a new adapter or shows
 * the no-result text. The static canChangeLimit and canViewStatement flags are read by
 * ManageFamilyMemberActivity, so they hold whatever the last resume of this screen computed.
 */
package com.landadex.wallet.ui.familyManagement;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.ClickRouter;
import app.adapter.FamilyMemberAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.inputcontent.ActionDispatcher;

import network.ApiClient;

import app.model.ServiceItem;

public class FamilyManagementActivity extends ScreenGuardActivity {
    public static final String TAG = "FamilyManagementActivity";
    public TextView noResultText;
    public FrameLayout loadingLayout;
    /**
     * Replaced by a new list on each successful getFamilyMembers reply, with one map per member
     * keyed id, minorName, minorMobile, status, statusDesc, minorGroup, minorLimit, minorUsedLimit
     * and minorDOB; it stays null until such a reply arrives.
     */
    public List<Map<String, String>> members;
    /**
     * Holds this activity so the inner callback and the static bindMembers can pass it wherever a
     * context is needed.
     */
    public FamilyManagementActivity context;
    public RecyclerView membersList;
    public ApiClient apiRequest;
    public FloatingActionButton addMinorButton;
    public TextView totalLimitText, usedLimitText;
    /**
     * Set to true in onResume when service code 1925 is present; onResume never sets it back to
     * false, so once true it stays true for this instance.
     */
    public boolean canAddMinor = false;
    public long lastClickTime = 0L;
    /**
     * These flags are static; onResume recomputes them from allServices on each resume.
     */
    public static boolean canChangeLimit, canViewStatement, canManageMembers;
    /**
     * Static, so it keeps the title from the last onCreate of any instance; getStringExtra gives
     * null when extraTitle is absent, and setText then shows empty text.
     */
    public static String serviceTitle = "";

    // Set up responses
    public final MembersCallback membersCallback = new MembersCallback();

    /**
     * Only prepares views and the request client; loading is left to onResume, which runs after
     * onCreate and again each time the screen returns to the front, so the list refreshes after a
     * member screen is closed.
     */
    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_family_management);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = this;
        // The client hands every reply to membersCallback, which filters on the action name given
        // to sendSecureRequest.
        apiRequest = new ApiClient(membersCallback);
        // Setup recycler view
        membersList = findViewById(R.id.memberRecyclerView);
        membersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        loadingLayout = findViewById(R.id.layoutLoading);

        totalLimitText = findViewById(R.id.txt_total_limit);
        usedLimitText = findViewById(R.id.txt_used_limits);
        noResultText = findViewById(R.id.noResult);

        TextView serviceName = findViewById(R.id.service_name);
        serviceTitle = getIntent().getStringExtra("extraTitle");
        serviceName.setText(serviceTitle);

        addMinorButton = findViewById(R.id.btn_add_minor);
       // This code makes the button visible only in onResume, when canAddMinor is true.
       addMinorButton.setOnClickListener(new ClickRouter(11, this));

    }

    // Reads the user's permissions; the add minor button is shown only when the user may add a minor
    @Override
    public final void onResume() {
        super.onResume();
        // Example: a list holding codes 1910 and 1925 sets canChangeLimit and canAddMinor and
        // leaves canViewStatement and canManageMembers false.
        ArrayList<ServiceItem> dashBoardItems = AppController.allServices;
        // The static flags are cleared first, so a code missing from the current list turns its
        // permission off.
        canChangeLimit = false;
        canViewStatement = false;
        canManageMembers = false;
        for (int i = 0; i < dashBoardItems.size(); i++) {
            // String.valueOf(1925) gives "1925"; equals is called on serviceCode, so every item
            // must have a non-null serviceCode.
            if (dashBoardItems.get(i).serviceCode.equals(String.valueOf(1925))) {
                canAddMinor = true;
            }
            if (dashBoardItems.get(i).serviceCode.equals(String.valueOf(1910))) {
                canChangeLimit = true;
            }
            if (dashBoardItems.get(i).serviceCode.equals(String.valueOf(1915))) {
                canViewStatement = true;
            }
            if (dashBoardItems.get(i).serviceCode.equals(String.valueOf(1920))) {
                canManageMembers = true;
            }
        }
        if (canAddMinor) {
            addMinorButton.setVisibility(View.VISIBLE);
        }
        // Load members
        loadingLayout.setVisibility(View.VISIBLE);
        // The list stays hidden until bindMembers shows it, which it does only when members is
        // non-empty.
        membersList.setVisibility(View.GONE);
        // Runs on every resume, so each return to this screen reloads members and limits; the
        // reply is matched by the action name getFamilyMembers.
        AppController.getInstance().sendSecureRequest(apiRequest, "getFamilyMembers", "/api/v1.0/family/getFamilyMembers", 0,
                "GET", "", false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes this activity, returning to whatever is below it in the
        // back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Receives every reply sent through apiRequest; only getFamilyMembers is handled, and the
     * loading overlay is hidden for success and failure alike.
     */
    private class MembersCallback implements ApiClient.ApiCallback2 {
        @Override
        public void onResponse(String action, String result, String error, boolean isSuccess) {
            if ("getFamilyMembers".equals(action)) {
                loadingLayout.setVisibility(View.GONE);
                JSONObject json = null;
                // A success flag with a null body takes the failure branch, so the no-result text
                // and the error alert are shown.
                if (isSuccess && result != null) {
                    // The list is created before parsing, so a failure part way leaves members
                    // holding only the rows read so far, and bindMembers is not called.
                    members = new ArrayList<>();
                    try {
                        json = new JSONObject(result);
                        // getDouble throws JSONException when either limit is missing or not
                        // numeric, which also skips the member list.
                        double totalLimit = json.getDouble("totalLimit");
                        double usedLimit = json.getDouble("usedLimit");
                        // show the total and the used limit
                        totalLimitText.setText(String.valueOf(totalLimit) + ' ' + getString(R.string.ils));
                        usedLimitText.setText(String.valueOf(usedLimit) + ' ' + getString(R.string.ils));

                        JSONArray jsonArray = json.getJSONArray("members");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            // getString throws when a key is missing, so one incomplete member
                            // aborts the whole list; numeric values come back in their string
                            // form.
                            map.put("id", jsonArray.getJSONObject(i).getString("id"));
                            map.put("minorName", jsonArray.getJSONObject(i).getString("minorName"));
                            map.put("minorMobile", jsonArray.getJSONObject(i).getString("minorMobile"));
                            map.put("status", jsonArray.getJSONObject(i).getString("status"));
                            map.put("statusDesc", jsonArray.getJSONObject(i).getString("statusDesc"));
                            map.put("minorGroup", jsonArray.getJSONObject(i).getString("minorGroup"));
                            map.put("minorLimit", jsonArray.getJSONObject(i).getString("minorLimit"));
                            map.put("minorUsedLimit", jsonArray.getJSONObject(i).getString("minorUsedLimit"));
                            // drop the time part of the date
                            String dob = jsonArray.getJSONObject(i).getString("minorDOB").split("T")[0];
                            map.put("minorDOB", AppUtils.formatDob(dob));
                            members.add(map);
                        }
                        // Passes the outer activity because bindMembers is static and reaches all
                        // state through its argument.
                        bindMembers(FamilyManagementActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    membersList.setVisibility(View.GONE);
                    noResultText.setVisibility(View.VISIBLE);
                    AppUtils.showAlert(context, error);
                }
            }
        }
    }

    //update members list
    public static void bindMembers(FamilyManagementActivity activity) {
        // A new adapter is built on every call rather than updating the old one; an empty list
        // hides the recycler view and shows noResultText.
        if (activity.members.size() > 0) {
            FamilyMemberAdapter adapter = new FamilyMemberAdapter(activity.context, activity.members);
            activity.membersList.setAdapter(adapter);
            // The new adapter already holds the data, so this call only asks for a redraw of the
            // same rows.
            adapter.notifyDataSetChanged();
            activity.membersList.setVisibility(View.VISIBLE);
            // The listener is attached after setAdapter and notifyDataSetChanged(), so it depends on the adapter
            // reading the field at click time.
            adapter.listener = new ActionDispatcher(7, activity);
            activity.noResultText.setVisibility(View.GONE);
        } else {
            activity.membersList.setVisibility(View.GONE);
            activity.noResultText.setVisibility(View.VISIBLE);
        }

    }
}
