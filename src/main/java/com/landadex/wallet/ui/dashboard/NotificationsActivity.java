package com.landadex.wallet.ui.dashboard;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NotificationAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import b8.NotificationsBinder;
import network.ApiClient;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The client's notifications, newest first, 20 to a page; the next page loads when the last row
 * shows. Opening the list marks the notifications read, so on leaving it the dashboard reloads
 * them (exitRequested) to refresh the unread badge.
 */
public class NotificationsActivity extends ScreenGuardActivity {
    // Set on leaving this screen; the dashboard then reloads the notifications and clears it.
    public static boolean exitRequested;
    // How far this screen paged, so the dashboard reloads as many notifications as were shown.
    public static int pageOffset;
    // Offset of the last page requested.
    public static int offset;

    public NotificationsActivity activity;
    public final List<Map<String, String>> notifications = new ArrayList<>();
    public NotificationAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public FrameLayout loadingLayout;
    public TextView emptyText;
    public boolean isLastPage;

    public final ApiClient requestListener = new ApiClient(new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String error, boolean success) {
            if (!"requestGetNotification".equals(action)) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (success && response != null) {
                int added = addNotifications(response);
                // A short page is the last one.
                isLastPage = added < 20;
                adapter.notifyDataSetChanged();
            } else {
                isLastPage = true;
                AppUtils.showErrorMessage(activity, error);
            }
            emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        }
    });

    /** Adds the notifications of one page, with their date and time for display; returns how many. */
    public final int addNotifications(String response) {
        int count = 0;
        try {
            JSONArray array = new JSONObject(response).getJSONArray("notifications");
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String sentAt = item.optString("sentAt");
                String date = "", time = "";
                try {
                    Date sent = serverFormat.parse(sentAt);
                    time = new SimpleDateFormat("HH:mm aa", Locale.getDefault()).format(sent);
                    date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(sent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("id", item.optString("id"));
                map.put("title", item.optString("title"));
                map.put("subject", item.optString("subject"));
                map.put("body", item.optString("body"));
                map.put("sentAt", sentAt);
                map.put("date", date);
                map.put("time", time);
                map.put("isRead", item.optString("isRead"));
                notifications.add(map);
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t(getString(R.string.notification));
            v().n(true);
            v().q(true);
        }
        activity = this;
        loadingLayout = findViewById(R.id.layoutLoading);
        progressBar = findViewById(R.id.progress_bar);
        emptyText = findViewById(R.id.txt_empty);
        emptyText.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(this, notifications);
        adapter.listener = new NotificationsBinder(this);
        recyclerView.setAdapter(adapter);

        offset = 0;
        isLastPage = false;
        loadingLayout.setVisibility(View.VISIBLE);
        // The first page is fetched marked as read, which clears the unread badge.
        AppController.fetchNotifications(requestListener, offset, true, 20);
    }

    @Override
    public void onDestroy() {
        exitRequested = true;
        pageOffset = offset;
        super.onDestroy();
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
