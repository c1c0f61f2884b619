package com.landadex.wallet.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.adapter.ServiceAdapter2;
import app.auth2.QrPayFlow;
import app.auth2.RecyclerItemTouchListener;
import app.base.ScreenGuardActivity;
import app.base.SortComparator;
import app.inputcontent.ActionDispatcher;
import app.model.ServiceItem;
import ui.widget.MessageHelper;

/**
 * The sub-menu of a pay-to group (1001 pay to friend, 1002 pay to merchant, 1003 cash out, 1600
 * information pages): its services two per row; a tap is handled by {@link ActionDispatcher}.
 * Services that start with a scan come back here with the scanned code.
 */
public class subMenuActivity extends ScreenGuardActivity {

    // The loading overlay of the open sub-menu; the scan-payment flow shows and hides it.
    @SuppressLint("StaticFieldLeak")
    public static View loadingView, subMenuView, progressView, progressOverlay;
    public static String subMenuTitle;

    public Context context;
    public MessageHelper messageHelper;
    public ArrayList serviceList;
    public int serviceCode;
    public int selectedServiceCode;

    /** The services shown under each group code. */
    public static List<String> childCodes(int groupCode) {
        switch (groupCode) {
            case 1001:
                return Arrays.asList("1004", "1005", "1006", "802");
            case 1002:
                return Arrays.asList("1007", "1008", "1009", "1015", "1016", "950");
            case 1003:
                return Arrays.asList("1010", "1011", "1012");
            case 1600:
                return Arrays.asList("1401", "1402");
            default:
                return Collections.emptyList();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = this;
        messageHelper = new MessageHelper(this);
        View loading = findViewById(R.id.layoutLoading);
        loadingView = loading;
        subMenuView = loading;
        progressView = loading;
        progressOverlay = loading;

        subMenuTitle = getIntent().getStringExtra("extraTitle");
        serviceCode = getIntent().getIntExtra("serviceCode", 0);
        ((TextView) findViewById(R.id.service_name)).setText(subMenuTitle);

        List<String> children = childCodes(serviceCode);
        serviceList = new ArrayList();
        for (Object item : AppController.allServices) {
            if (children.contains(String.valueOf(((ServiceItem) item).serviceCode))) {
                serviceList.add(item);
            }
        }
        Collections.sort(serviceList, new SortComparator(6));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.h(new RecyclerItemTouchListener(this, new ActionDispatcher(0, this)));
        ServiceAdapter2 adapter = new ServiceAdapter2(serviceList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        findViewById(R.id.txt_no_services).setVisibility(serviceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera was asked for a scan service; it starts once granted.
        if (requestCode == 20) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(context, BarcodeReaderActivity.class).putExtra("extraBrowseImage", true), 20);
            } else {
                messageHelper.show(getString(R.string.toast_error_camera_permission));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner hands the code back as "Barcode" with RESULT_CANCELED, as on the home screen.
        if (requestCode == 20 && resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra("Barcode")) {
            String result = data.getStringExtra("Barcode");
            new QrPayFlow(result.split("\\*"), this, result, selectedServiceCode);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadingView == findViewById(R.id.layoutLoading)) {
            loadingView = null;
            subMenuView = null;
            progressView = null;
            progressOverlay = null;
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
