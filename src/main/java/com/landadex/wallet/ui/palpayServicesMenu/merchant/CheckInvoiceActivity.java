/*
 * Checks a bill for one merchant vendor passed in the Intent. The vendor's name and field label
 * fill the screen, and the button passes the entered reference to BillPaymentController along with
 * the vendor.
 */
package com.landadex.wallet.ui.palpayServicesMenu.merchant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;

import app.actions.BillPaymentController;

import ui.widget.MessageHelper;

import app.model.MerchantVendorItem;

public class CheckInvoiceActivity extends ScreenGuardActivity implements View.OnClickListener {

    public CheckInvoiceActivity self;
    public MessageHelper validator;
    public MerchantVendorItem vendor;
    public FrameLayout loadingLayout;
    public EditText etxtPayeePrimary;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_invoice);

        Toolbar toolbar = findViewById(R.id.my_toolbar); // Attaching the layout to the toolbar object
        w(toolbar);                   // Setting toolbar as the ActionBar
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        self = this;
        validator = new MessageHelper(this);
        loadingLayout = findViewById(R.id.layoutLoading);
        // The launching Intent must carry the vendor under "vendors", because both onCreate and
        // onClick dereference it.
        vendor = getIntent().getParcelableExtra("vendors");

        TextView txtVendorName = findViewById(R.id.txtVendorName);
        etxtPayeePrimary = findViewById(R.id.etxtPayeePrimary);

        Button btnCheckInvoice = findViewById(R.id.btnCheckInvoice);
        btnCheckInvoice.setOnClickListener(this);

        txtVendorName.setText(vendor.name);
        // The input's hint is the vendor's own field label, so each vendor can prompt for a
        // different reference.
        etxtPayeePrimary.setHint(vendor.fieldLabel);
    }


    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCheckInvoice) {
            // Input that is empty or only whitespace shows the vendor's validatorExplanation and
            // sends nothing.
            if (TextUtils.isEmpty(etxtPayeePrimary.getText().toString().trim())) {
                validator.showError(vendor.validatorExplanation);
            } else {
                // Passes the loading overlay, the vendor id as text, null, 1, the trimmed input
                // and the vendor itself. The new controller is not kept in a field.
                new BillPaymentController(
                        self, loadingLayout,
                        String.valueOf(vendor.id), null, 1,
                        etxtPayeePrimary.getText().toString().trim(), vendor);
            }
        }
    }
}
