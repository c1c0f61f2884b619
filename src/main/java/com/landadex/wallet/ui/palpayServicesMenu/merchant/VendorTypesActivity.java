/*
 * Shows three tiles that each open VendorCategoriesActivity with a different paymentType extra,
 * and a toolbar menu whose favorites item opens VendorsActivity with paymentType "0", which that
 * screen treats as the favorites list.
 */
package com.landadex.wallet.ui.palpayServicesMenu.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;

public class VendorTypesActivity extends ScreenGuardActivity implements View.OnClickListener {

    public VendorTypesActivity self;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_type);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        self = this;
        FrameLayout paymentLayout =  findViewById(R.id.payment_layout);
        FrameLayout evdlayout =  findViewById(R.id.evd_layout);
        FrameLayout etopuplayout =  findViewById(R.id.etopup_layout);
        // The activity itself handles clicks for all three tiles; onClick tells them apart by view
        // id.
        paymentLayout.setOnClickListener(this);
        evdlayout.setOnClickListener(this);
        etopuplayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        String paymentType;
        Intent intent;
        // payment_layout sends "1", evd_layout sends "4" and etopup_layout sends "2"; any other
        // view returns before an Intent is built, so intent is always assigned when it is used
        // below.
        if(view.getId()== R.id.payment_layout) {
            paymentType= "1";
            intent = new Intent(self, VendorCategoriesActivity.class);
        }else if (view.getId()== R.id.evd_layout){
            paymentType= "4";
            intent = new Intent(self, VendorCategoriesActivity.class);
        }else if (view.getId()== R.id.etopup_layout){
            paymentType= "2";
            intent = new Intent(self, VendorCategoriesActivity.class);
        }else return;
         intent.putExtra("paymentType", paymentType);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates merchant_menu, which supplies the menu_favorites item handled below.
        getMenuInflater().inflate(R.menu.merchant_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if(item.getItemId() == R.id.menu_favorites){
            // paymentType "0" makes VendorsActivity fetch the vendor list and the favorites itself
            // instead of reading the category data.
            Intent intent = new Intent(self, VendorsActivity.class);
            intent.putExtra("paymentType", "0");
            startActivity(intent);
        }
        // After the favorites item, control still reaches the superclass call rather than
        // returning true.
        return super.onOptionsItemSelected(item);
    }
}
