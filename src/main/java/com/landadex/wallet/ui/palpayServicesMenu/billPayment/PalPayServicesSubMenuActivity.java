/*
 * Shows a two-column grid of the services that belong to the group code passed in the
 * "extraServiceCode" extra. It copies AppController.allServices and keeps each item whose
 * serviceCode pairs with that group code in a fixed table. The kept items are sorted with
 * SortComparator(6) and given to ServiceAdapter2, and taps reach ItemListener(9, this) through
 * RecyclerItemTouchListener.
 */
package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ServiceAdapter2;
import app.base.ScreenGuardActivity;
import app.base.SortComparator;
import app.listeners3.ItemListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.Collections;

import app.auth2.RecyclerItemTouchListener;

import app.model.ServiceItem;

public class PalPayServicesSubMenuActivity extends ScreenGuardActivity {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Set to this in onCreate and passed to the touch listener as its context.
     */
    public PalPayServicesSubMenuActivity activityInstance;
    /**
     * Read only when the intent carries extraTitle; the filter loop calls equals on it, so it must
     * be non-null by the time the loop runs.
     */
    public String serviceCode;

    public RecyclerView recyclerView;
    public ArrayList services;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palpay_services_sub_menu);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        activityInstance = this;

        TextView serviceTitleText = findViewById(R.id.service_name);

        if (getIntent().hasExtra("extraTitle")) {
            serviceTitleText.setText(getIntent().getStringExtra("extraTitle"));
            serviceCode = getIntent().getStringExtra("extraServiceCode");
        }

        services = new ArrayList();

        ArrayList accountsList = new ArrayList();

        // Works on a copy, so the shared allServices list is neither filtered nor re-sorted.
        accountsList.addAll(AppController.allServices);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        ArrayList accountsList2 = new ArrayList();

        for (int i = 0; i < accountsList.size(); i++) {
            // String.valueOf makes the comparison work on text, whatever type serviceCode has on
            // ServiceItem.
            String newServiceCode = String.valueOf(((ServiceItem) accountsList.get(i)).serviceCode);

            // Each item code is tied to exactly one group code, so an item with "930" is kept only
            // when this screen's code is "925". A group code that is not in the table gives an
            // empty grid.
            boolean matches = (newServiceCode.equals("910") && serviceCode.equals("905")) ||
                    (newServiceCode.equals("915") && serviceCode.equals("905")) ||
                    (newServiceCode.equals("930") && serviceCode.equals("925")) ||
                    (newServiceCode.equals("935") && serviceCode.equals("925")) ||
                    (newServiceCode.equals("936") && serviceCode.equals("925")) ||
                    (newServiceCode.equals("937") && serviceCode.equals("925")) ||
                    (newServiceCode.equals("955") && serviceCode.equals("940")) ||
                    (newServiceCode.equals("960") && serviceCode.equals("940")) ||
                    (newServiceCode.equals("965") && serviceCode.equals("940")) ||
                    (newServiceCode.equals("941") && serviceCode.equals("938")) ||
                    (newServiceCode.equals("939") && serviceCode.equals("938")) ||
                    (newServiceCode.equals("945") && serviceCode.equals("905")) ||
                    (newServiceCode.equals("999") && serviceCode.equals("905")) ||
                    (newServiceCode.equals("916") && serviceCode.equals("905"));

            if (matches)
                accountsList2.add(accountsList.get(i));
        }

        services = accountsList2;
        // Sorting happens after filtering, so only the shown items are reordered, and allServices
        // keeps its own order.
        Collections.sort(services, new SortComparator(6));
        recyclerView.h(new RecyclerItemTouchListener(activityInstance, new ItemListener(9, PalPayServicesSubMenuActivity.this)));
        recyclerView.setVisibility(View.VISIBLE);
        RecyclerView.Adapter<ServiceAdapter2.ServiceViewHolder> serviceItemAdapter = new ServiceAdapter2(services);
        recyclerView.setAdapter(serviceItemAdapter);
        serviceItemAdapter.notifyDataSetChanged();
    }

    /**
     * Home closes the screen and reports the event as handled; any other item goes to the
     * superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
