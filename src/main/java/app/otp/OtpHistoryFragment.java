/*
 * Loads the user's OTP transfer history from a paged POST endpoint and lists it in a RecyclerView.
 * onCreateView binds the views, drops rows and the adapter kept from a previous view, then calls
 * fetchHistory, which writes a pageSize/pageNo JSON body and sends it tagged "otpTransHistory".
 * OtpHistoryListener.onResponse flattens each item's data array into string maps appended to the
 * shared items list. It creates the adapter on the first successful response after view creation
 * and only notifies it afterwards. pageNo selects the page requested, and the listener records
 * totalPages and currentPage from each response.
 */
package app.otp;

import android.os.Bundle;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.s0;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PmaHistoryAdapter;
import app.auth2.AppUtils;
import app.listeners3.ItemListener;
import network.ApiClient;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpHistoryFragment extends Fragment {
    public ApiClient responseHandler;
    
    public View rootView;
    public FragmentActivity activity;
    public FrameLayout loadingLayout;
    public LinearLayout emptyLayout;
    public TextView errorMessageView;
    public RecyclerView historyRecyclerView;
    public PmaHistoryAdapter historyAdapter;
    /**
     * Holds rows from every page received since the view was last created, because each response
     * appends to the list.
     */
    public final ArrayList<Map<String, String>> items;
    /**
     * Starts at 1 and is not reset in onCreateView, so a recreated view requests whatever page
     * pageNo then holds.
     */
    public int pageNo = 1;
    public final OtpHistoryListener historyListener;
    /**
     * Both stay 0 until a successful response overwrites them.
     */
    public int totalPages = 0,currentPage = 0;
    /**
     * items and the listener live as long as the fragment instance, so onCreateView clears the
     * final list rather than replacing it.
     */
    public OtpHistoryFragment() {
        this.items = new ArrayList();
        this.historyListener = new OtpHistoryListener();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pma_otp_history, container, false);
        activity = getActivity();
        loadingLayout = rootView.findViewById(R.id.layoutLoading);
        responseHandler = new ApiClient(historyListener);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        errorMessageView = rootView.findViewById(R.id.txt_error_msg);
        historyRecyclerView = rootView.findViewById(R.id.otpHistoryRecyclerView);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Clearing the rows and nulling the adapter together makes the next response build a fresh
        // adapter for this new RecyclerView instead of notifying one bound to a discarded view.
        items.clear();
        historyAdapter = null;
        fetchHistory();
        return rootView;
    }

    public final void fetchHistory() {
        StringWriter requestJsonWriter = s0.d(loadingLayout, 0);
        try {
            JsonWriter jsonWriter = new JsonWriter(requestJsonWriter);
            jsonWriter.beginObject();
            // For the first page the body is {"pageSize":20,"pageNo":1}.
            jsonWriter.name("pageSize").value(20);
            jsonWriter.name("pageNo").value(pageNo);
            jsonWriter.endObject();
            // Closing the JsonWriter also closes the StringWriter, which does not stop toString
            // from reading it below.
            jsonWriter.close();
        } catch (Exception e) {
        }
        AppController.getInstance().sendSecureRequest(responseHandler, "otpTransHistory", "/api/v1.0/transfers/otpTransHistory", 1, "POST", requestJsonWriter.toString().trim(), true);
    }

    private class OtpHistoryListener implements ApiClient.ApiCallback2 {
        public OtpHistoryListener() {
        }

        @Override
        public final void onResponse(String requestTag, String response, String errorMessage, boolean success) {
            // The overlay is hidden before the tag is checked, for any tag.
            loadingLayout.setVisibility(View.GONE);
            if ("otpTransHistory".equals(requestTag)) {
                // The RecyclerView is not hidden here, so rows from earlier pages stay visible
                // behind the empty layout.
                if (!success || response == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    errorMessageView.setText(errorMessage);
                    return;
                }
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    // A missing totalPages, currentPage or items key throws before any row of this
                    // response is added.
                    totalPages = jSONObject.getInt("totalPages");
                    currentPage = jSONObject.getInt("currentPage");
                    JSONArray jSONArray = jSONObject.getJSONArray("items");
                    for (int i = 0; i < jSONArray.length(); i++) {
                        // Each entry of items carries its own data array, and every element of it
                        // becomes one row.
                        JSONArray jSONArray_data = jSONArray.getJSONObject(i).getJSONArray("data");
                        for (int j = 0; j < jSONArray_data.length(); j++) {
                            HashMap hashMap = new HashMap();
                            // Only the part before the first "T" is passed to formatDate, so a
                            // value shaped like "<date>T<time>" keeps just "<date>".
                            hashMap.put("transferOn", AppUtils.formatDate(jSONArray_data.getJSONObject(j).getString("transferOn").split("T")[0]));
                            hashMap.put("amount", jSONArray_data.getJSONObject(j).getString("amount").concat(" ").concat(AppUtils.formatCurrency(activity, jSONArray_data.getJSONObject(j).getString("currency"))));
                            hashMap.put("reference", jSONArray_data.getJSONObject(j).getString("reference"));
                            // A bad field in a later element throws after earlier rows of this
                            // response were added, so those rows stay in items even though the
                            // catch shows the empty layout.
                            items.add(hashMap);
                        }
                    }
                    // The adapter is built over the same items list, so later appends only need
                    // notifyDataSetChanged; the empty layout is hidden here even if this response
                    // held no rows.
                    if (historyAdapter == null) {
                        emptyLayout.setVisibility(View.GONE);
                        historyAdapter = new PmaHistoryAdapter(items);
                        historyRecyclerView.setAdapter(historyAdapter);
                        historyRecyclerView.setVisibility(View.VISIBLE);
                        // The click listener is attached after setAdapter, and the return skips
                        // notifyDataSetChanged, which a freshly set adapter does not need.
                        historyAdapter.listener = new ItemListener(11, OtpHistoryFragment.this);
                        return;
                    }
                    historyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    // The parse error's own message is shown as the error text.
                    errorMessageView.setText(e.getMessage());
                }
            }
        }
    }
}
