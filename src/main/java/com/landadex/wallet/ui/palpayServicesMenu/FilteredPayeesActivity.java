/*
 * Vendors come from AppController.allVendors and are copied into filteredPayees in their original
 * order, then shown in a vertical RecyclerView. The "extraTitle" extra is saved to preferences,
 * where AddPayeeActivity reads it for its button label. Item clicks are routed to a callback
 * object built with this activity, which is attached to the adapter.
 */
package com.landadex.wallet.ui.palpayServicesMenu;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;

import app.adapter.VendorAdapter;
import app.base.ScreenGuardActivity;
import app.ui.dispatch.AgentChoiceCallback;
import app.auth2.Prefs;

/*
 * A generic class to display payees filtered by category based on the intent extras.
 *
 * if extra (electricityMetersFlag) data exists -> show electricity meters
 * else -> show payees of type 2 that are not electricity meters
 */
public class FilteredPayeesActivity extends ScreenGuardActivity {

    public static final int defaultFlag = 0;

    public RecyclerView recyclerView;

    public TextView noVendorText;

    public ArrayList filteredPayees;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered_payees);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        TextView serviceNameText = findViewById(R.id.service_name);
        recyclerView = findViewById(R.id.listVendor);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        noVendorText = findViewById(R.id.txtNoVendor);

        if(getIntent().hasExtra("extraTitle")){
            String service_name = getIntent().getStringExtra("extraTitle");
            // Stored for the add-payee screen, which labels its button with this value.
            Prefs.putString2(this, "extraTitle", service_name);
            serviceNameText.setText(service_name);
        }

        //prepare data
        filteredPayees = new ArrayList<>();

        // When allVendors is empty, no adapter is set and only the empty text shows. A filter
        // that matches nothing shows an empty list without that text.
        if(AppController.allVendors.isEmpty()) {
            noVendorText.setVisibility(View.VISIBLE);
        } else {
            filteredPayees = new ArrayList<>();

            // Only the presence of the extra matters; its value is never read.
            if(getIntent().hasExtra("electricityMetersFlag")) {
                for(int i = 0; i < AppController.allVendors.size(); i++) {
                    // Compared as a string, so a vendor with categoryId "28" is kept whatever its
                    // paymentType; a null categoryId would throw here.
                    if(AppController.allVendors.get(i).categoryId.equals("28"))
                        filteredPayees.add(AppController.allVendors.get(i));
                }
            }
            else {
                for(int i = 0; i < AppController.allVendors.size(); i++) {
                    // Both tests must hold: a paymentType 2 vendor with categoryId "28" is left
                    // out here because it belongs to the other list.
                    if((AppController.allVendors.get(i).paymentType == 2) && !AppController.allVendors.get(i).categoryId.equals("28"))
                        filteredPayees.add(AppController.allVendors.get(i));
                }
            }

            VendorAdapter vendorAdapter = new VendorAdapter(this, filteredPayees);
            recyclerView.setAdapter(vendorAdapter);
            // Item clicks from the adapter are handed to this callback object built with this
            // activity.
            vendorAdapter.listener = new AgentChoiceCallback(12, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
