package com.landadex.wallet.ui.generateQrCodes;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.List;

import app.adapter.ServiceAdapter2;
import app.base.SimpleScreenGuardActivity;
import app.model.ServiceItem;

/**
 * The offline QR services opened when there is no network: the same list as
 * OfflineServicesActivity on a screen that stays open without a connection, each opening the
 * offline QR screen.
 */
public class OfflineServicesNoInternetActivity extends SimpleScreenGuardActivity implements ServiceAdapter2.ItemClickListener {
    public List<ServiceItem> services;
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_services_no_internet);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String title = getIntent().getStringExtra("extraTitle");
        if (v() != null) {
            v().t(title != null ? title : "");
            v().n(true);
            v().q(true);
        }
        services = OfflineServicesActivity.offlineServices(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ServiceAdapter2 adapter = new ServiceAdapter2(services);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(new Intent(this, GenerateQrCodeNoInterentActivity.class)
                .putExtra("serviceCode", services.get(position).serviceCode)
                .putExtra("extraTitle", services.get(position).name));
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
