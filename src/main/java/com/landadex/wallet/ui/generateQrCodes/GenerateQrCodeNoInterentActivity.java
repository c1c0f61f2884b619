package com.landadex.wallet.ui.generateQrCodes;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;

import app.auth2.AppUtils;
import app.auth2.CryptoUtils;
import app.auth2.Prefs;
import app.base.SimpleScreenGuardActivity;
import app.ui.handlers.CancelClickListener;
import core.PrefCrypto;
import a4.FaceElement;
import ui.widget.DecimalDigitsInputFilter;
import qrcode.QrCodeGenerator;
import ui.widget.MessageHelper;

/**
 * The QR code to be paid, made without a network: it stays open when the connection drops and
 * builds the same payload as GenerateQrCodeActivity from what the last login stored (the merchant's
 * mobile, or the client's encrypted username and salt with the PIN typed here).
 */
public class GenerateQrCodeNoInterentActivity extends SimpleScreenGuardActivity implements View.OnClickListener {
    public static final int DEFAULT_INT = 0;
    public GenerateQrCodeNoInterentActivity context;
    public MessageHelper messageHelper;
    public EditTextRegular amountInput, pinInput;
    public String serviceCode;
    public boolean isMerchant;
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_qr_code_no_internet);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        context = this;
        messageHelper = new MessageHelper(this);
        isMerchant = Prefs.getBoolean2(context, "prefIsMerchant");
        ((TextView) findViewById(R.id.service_name)).setText(getIntent().getStringExtra("extraTitle"));
        serviceCode = getIntent().getStringExtra("serviceCode");
        amountInput = findViewById(R.id.etxt_from_amount);
        pinInput = findViewById(R.id.etxt_pin_code);
        if (isMerchant) {
            pinInput.setVisibility(View.GONE);
        }
        amountInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        Button generateButton = findViewById(R.id.btnGenerateQr);
        generateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btnGenerateQr || SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        String amount = amountInput.getTextConvert().toString();
        String pinCode = pinInput.getTextConvert().toString();
        if (TextUtils.isEmpty(amount)) {
            messageHelper.showMessage(getString(R.string.enter_amount));
            return;
        } else if (!(amount.matches("^\\d+$") || amount.matches("^\\d+\\.\\d{1,2}$"))) {
            messageHelper.showMessage(getString(R.string.toast_error_invalid_amount));
            return;
        } else if (Double.parseDouble(amount) == 0) {
            messageHelper.showMessage(getString(R.string.toast_err_invalid_amount));
            return;
        }
        if (isMerchant) {
            String mobile = Prefs.getString2(context, "PrefMobileNumber");
            if (TextUtils.isEmpty(mobile)) {
                AppUtils.showAlert(context, getString(R.string.toast_error_merchant_generate_qr));
                return;
            }
            // Same fields and order as the merchant code made online.
            showQrDialog(TextUtils.join("*", new String[]{"5", serviceCode, mobile, "", amount, "376",
                    String.valueOf(new Random().nextInt(99999999)),
                    AppUtils.currentDate(new SimpleDateFormat("yyyyddMM", Locale.ENGLISH)), "",
                    Prefs.getString2(context, "clientName")}));
            return;
        }
        if (TextUtils.isEmpty(pinCode)) {
            messageHelper.showMessage(getString(R.string.enter_pin_code));
            return;
        } else if (pinCode.length() != 4) {
            messageHelper.showMessage(getString(R.string.pin_code_invalid));
            return;
        }
        long dtUnix = System.currentTimeMillis() / 1000L;
        String penc = PrefCrypto.getValue("PrefEncryptedUsername", Prefs.getString2(context, "PrefEncryptedUsername"));
        String pinSalt = PrefCrypto.getValue("PrefSalt", Prefs.getString2(context, "PrefSalt"));
        // The hash covers the PIN, which the code itself carries only encrypted.
        String hash = CryptoUtils.sha256Base64(TextUtils.join("*", new String[]{"2", serviceCode, "0001", penc, pinSalt, pinCode, amount, "376", String.valueOf(dtUnix)}));
        try {
            byte[] keyMaterial = CryptoUtils.generateKeyMaterial();
            byte[] key = Arrays.copyOfRange(keyMaterial, 0, 32);
            byte[] iv = Arrays.copyOfRange(keyMaterial, 32, 48);
            byte[] encrypted = FaceElement.crypt(Cipher.ENCRYPT_MODE, key, iv, TextUtils.join("*", new String[]{penc, pinCode}).getBytes(), 1102);
            showQrDialog(TextUtils.join("*", new String[]{"2", serviceCode, "0001",
                    CryptoUtils.encryptWithPublicKey(keyMaterial),
                    Base64.encodeToString(encrypted, Base64.NO_WRAP), amount, "376", String.valueOf(dtUnix), hash}));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showAlert(context, getString(R.string.error_phone_does_not_support));
        }
    }

    /** Shows the code at a third of the shorter screen side until Cancel is tapped. */
    public final void showQrDialog(String qrCodeData) {
        View view = View.inflate(this, R.layout.dialog_view_qr, null);
        ImageView qrImageView = view.findViewById(R.id.qr_image_view);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
        Bitmap bitmap = null;
        try {
            bitmap = new QrCodeGenerator(qrCodeData, side).generateBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        qrImageView.setImageBitmap(bitmap);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel), new CancelClickListener(3))
                .create();
        dialog.show();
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
