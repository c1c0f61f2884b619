/*
 * Lists vendor categories with their vendors in an expandable list, built from the shared vendor
 * maps held in AppController. The title from the "extraTitle" extra is also saved to preferences,
 * where AddPayeeActivity reads it back for its button label. Child clicks go to a separate
 * listener built with this activity. When no vendors are loaded, only the empty-state text is
 * shown and no adapter is set.
 */
package com.landadex.wallet.ui.palpayServicesMenu;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import app.adapter.VendorExpandableAdapter;
import app.base.ScreenGuardActivity;
import app.auth2.Prefs;
import app.payee.DefinePayeeClickListener;

/*
 * Displays the vendors in an expandable list to define a new payee.
 */
public class DefinePayeeActivity extends ScreenGuardActivity {

    public static final int defaultFlag = 0;

    public VendorExpandableAdapter adapter;

    public ExpandableListView vendorList;

    public TextView noVendorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_define_payee);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        TextView serviceNameText = findViewById(R.id.service_name);
        vendorList = findViewById(R.id.listVendor);
        vendorList.setGroupIndicator(null); //remove the default indicator

        noVendorText = findViewById(R.id.txtNoVendor);

        if(getIntent().hasExtra("extraTitle")){
            String service_name = getIntent().getStringExtra("extraTitle");
            // Saved so the add-payee screen opened later can label its button with this title.
            Prefs.putString2(this, "extraTitle", service_name);
            serviceNameText.setText(service_name);
        }

        // Set before the adapter exists; with no adapter there are no children to click.
        vendorList.setOnChildClickListener(new DefinePayeeClickListener(this));

        // adapter starts null on each new instance, so this block runs once per create.
        if(adapter == null) {
            // The empty check uses vendorsByCategory only, even though vendorCategoryNames is also
            // given to the adapter.
            if(AppController.vendorsByCategory.isEmpty()) {
                noVendorText.setVisibility(View.VISIBLE);
            } else {
                adapter = new VendorExpandableAdapter(this, AppController.vendorCategoryNames, AppController.vendorsByCategory, getString(R.string.define_a_payee));
                vendorList.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The indicator sits in the last dp_10 of the list's width; the width is known only after
        // layout, which has run by the time the window gains focus.
        int indicatorMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        vendorList.setIndicatorBoundsRelative(vendorList.getWidth() - indicatorMargin, vendorList.getWidth());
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
