package com.landadex.wallet.ui.generateQrCodes;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.ServiceAdapter2;
import app.base.IndexComparator;
import app.base.ScreenGuardActivity;
import app.model.ServiceItem;
import app.ui.actions.ViewActionHandler;

/**
 * The offline QR services (1102): the kinds of QR code to be paid that can be shown without
 * logging in; a tap opens the QR screen for that kind, its offline variant when there is no
 * network.
 */
public class OfflineServicesActivity extends ScreenGuardActivity {
    public Context context;
    public List<ServiceItem> services = new ArrayList<>();
    // The code of the last tapped service, passed on as serviceCode.
    public String subtitle;
    public long lastClickTime = 0;

    /**
     * The sub-services of the offline QR service: the QR kinds (1001, 1002, 1003) sharing its type
     * in the logged-in list, or else in the pre-login list; with neither loaded, all three.
     */
    public static List<ServiceItem> offlineServices(Context context) {
        List<ServiceItem> list = new ArrayList<>();
        for (Object source : new Object[]{AppController.allServices, AppController.preLoginMenuServices}) {
            String type = null;
            for (Object o : (List<?>) source) {
                ServiceItem item = (ServiceItem) o;
                if ("1102".equals(item.serviceCode)) {
                    type = item.serviceType;
                }
            }
            if (type == null) {
                continue;
            }
            for (Object o : (List<?>) source) {
                ServiceItem item = (ServiceItem) o;
                if (type.equals(item.serviceType) && ("1001".equals(item.serviceCode) || "1002".equals(item.serviceCode) || "1003".equals(item.serviceCode))) {
                    list.add(item);
                }
            }
            if (!list.isEmpty()) {
                break;
            }
        }
        if (list.isEmpty()) {
            String[] codes = {"1001", "1002", "1003"};
            int[] names = {R.string.pay_to_friend, R.string.pay_to_merchant, R.string.scr1_cash_out};
            for (int i = 0; i < codes.length; i++) {
                ServiceItem item = new ServiceItem();
                item.serviceCode = codes[i];
                item.serviceType = "1102";
                item.name = context.getString(names[i]);
                list.add(item);
            }
        }
        Collections.sort(list, new IndexComparator(0));
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_services);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String title = getIntent().getStringExtra("extraTitle");
        if (v() != null) {
            v().t(title != null ? title : "");
            v().n(true);
            v().q(true);
        }
        context = this;
        services = offlineServices(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ServiceAdapter2 adapter = new ServiceAdapter2(services);
        adapter.listener = new ViewActionHandler(7, this, adapter);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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
