/*
 * Builds a payment QR code from an entered amount and shows it in a dialog, in one of two formats
 * chosen by the stored prefIsMerchant flag. onCreate reads that flag and the intent extras for
 * title, serviceCode and fromShortcut, hides the PIN field for merchants and filters amount input.
 * onClick debounces taps, validates the amount and, for non-merchants, a 4-character PIN, then
 * builds a *-separated string. Merchants get a plain record with mobile, amount, random journal
 * number, date and name. Clients get a record carrying the user name and PIN encrypted with fresh
 * key material, that material encrypted with a public key, and a SHA-256 of the plain record.
 * showQrDialog renders the string into a bitmap sized from the shorter screen side.
 */
package com.landadex.wallet.ui.generateQrCodes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import qrcode.QrCodeGenerator;
import a4.FaceElement;
import app.auth2.AppUtils;
import app.auth2.CryptoUtils;
import app.auth2.Prefs;
import app.ui.handlers.DialogDismissListener;
import filters.AmountInputFilter;
import t6.t_2;
import ui.widget.MessageHelper;
import core.PrefCrypto;
import app.base.ScreenGuardActivity;

public class GenerateQrCodeActivity extends ScreenGuardActivity implements View.OnClickListener {

    public static final int DEFAULT_CODE = 0;
    public MessageHelper messageHelper;
    public GenerateQrCodeActivity context;
    public EditTextRegular amountInput, pinInput, currencyInput;
    public String serviceCode;
    public long lastClickTime = DEFAULT_CODE;
    /**
     * fromShortcut stays false unless the intent carries the extra; when true the toolbar shows no
     * up arrow and Back also finishes the activities below this one.
     */
    public boolean isMerchant, fromShortcut;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_qr_code);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);

        context = this;
        messageHelper = (new MessageHelper(GenerateQrCodeActivity.this));

        // Read once here, so a change to the stored flag takes effect only when the screen is
        // created again.
        isMerchant = Prefs.getBoolean2(context, "prefIsMerchant");


        if (getIntent().hasExtra("fromShortcut")) {
            fromShortcut = getIntent().getBooleanExtra("fromShortcut", false);
        }

        if (v() != null) {
            v().t("");
            if (fromShortcut) {
                v().n(false);
                v().q(false);
            } else {
                v().n(true);
                v().q(true);
            }
        }

        String title = getIntent().getStringExtra("extraTitle");
        TextView txtTitle = findViewById(R.id.service_name);
        txtTitle.setText(title);

        amountInput = findViewById(R.id.etxt_from_amount); // from amount
        pinInput = findViewById(R.id.etxt_pin_code);
        currencyInput = findViewById(R.id.etxt_from_amount_currency);
        // Currency text longer than three characters is drawn at 14sp; shorter text keeps the size
        // set in the layout.
        if ((currencyInput.getTextConvert().toString()).length() > 3) {
            currencyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }


        if (isMerchant) { // merchants generate the QR code without a PIN code
            pinInput.setVisibility(View.GONE);
        }
        serviceCode = getIntent().getStringExtra("serviceCode"); // to get the service code operation from intent
        amountInput.setFilters(new InputFilter[]{new AmountInputFilter(GenerateQrCodeActivity.this)});
        Button generateQrCodeBtn = findViewById(R.id.btnGenerateQr);
        generateQrCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnGenerateQr) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // elapsedRealtime is monotonic, so clock changes cannot affect the 1000 ms window; a
            // second tap 400 ms after the first is dropped.
            if (elapsedRealtime - lastClickTime < 1000) { // ignore repeated clicks
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            String amount = amountInput.getTextConvert().toString();
            String pinCode = pinInput.getTextConvert().toString();  //this is the pin that user will write it.
            boolean formIsValid = true;

            // Checks run in order: empty, then zero value, then format. "0.00" fails as zero;
            // "12", "12.5" and "12.50" pass; "12.505" and ".5" fail the patterns.
            if (TextUtils.isEmpty(amount)) { // verify amount
                messageHelper.showMessage(getString(R.string.enter_amount));
                formIsValid = false;
            } else if (Double.parseDouble(amount) == 0) {
                messageHelper.showMessage(getString(R.string.toast_err_invalid_amount));
                formIsValid = false;
            } else if (amount.matches("^\\d+$") ||
                    amount.matches("^\\d+\\.\\d{2}$") ||
                    amount.matches("^\\d+\\.\\d{1}$")) {
                // Value will be passed
            } else {
                messageHelper.showMessage(getString(R.string.toast_error_invalid_amount));
                formIsValid = false;
            }

            // Don't need to pass pin code if it's a merchant
            if (formIsValid && !isMerchant) {
                if (TextUtils.isEmpty(pinCode)) {
                    formIsValid = false;
                    messageHelper.showMessage(getString(R.string.enter_pin_code));
                } else if (pinCode.length() != 4) {
                    formIsValid = false;
                    messageHelper.showMessage(getString(R.string.pin_code_invalid));
                }
            }

            // validate fields
            if (formIsValid) {
                // Merchant case
                if (isMerchant) {
                    // Mobile and merchant name come from stored preferences; without a stored
                    // mobile no code is generated and an alert is shown instead.
                    String mobile = Prefs.getString2(context, "PrefMobileNumber");
                    String merchantName = Prefs.getString2(context, "clientName");
                    if (!TextUtils.isEmpty(mobile)) {
                        // nextInt(99999999) yields 0 to 99999998 and is written without leading
                        // zeros, so the journal number has one to eight digits.
                        int number = new Random().nextInt(99999999);
                        final String journalNumber = String.valueOf(number);

                        String transactionDate = AppUtils.currentDate(new SimpleDateFormat("yyyyddMM", Locale.ENGLISH));

                        // Ten fields starting with 5; the empty fields still add separators, so
                        // positions stay fixed, e.g. 5*code*mobile**amount*376*journal*date**name.
                        String qrCodeMerchantData = TextUtils.join("*", new String[]{
                                "5",
                                serviceCode, // service code
                                mobile,  // mobile
                                "", // empty for merchant
                                amount, // amount
                                "376", // currency code
                                journalNumber, // journal number
                                transactionDate, // transaction date
                                "", // empty for merchant
                                merchantName});

                        showQrDialog(qrCodeMerchantData);
                    } else {
                        AppUtils.showAlert(context, getString(R.string.toast_error_merchant_generate_qr));
                    }
                } else {
                    // Normal client case

                    // get unix time stamp
                    long currentTime = System.currentTimeMillis();
                    // Whole seconds since the epoch; integer division drops the milliseconds, e.g.
                    // 12345678 ms becomes 12345.
                    long dtUnix = currentTime / 1000L;

                    String penc = PrefCrypto.getValue("PrefEncryptedUsername", Prefs.getString2(context, "PrefEncryptedUsername"));
                    String pinSalt = PrefCrypto.getValue("PrefSalt", Prefs.getString2(context, "PrefSalt"));

                    // This plain record, which holds the salt and the typed PIN, never goes into
                    // the QR code; only its SHA-256 digest in Base64 is appended at the end of
                    // qrData.
                    String queryLine = TextUtils.join("*", new String[]{"2",
                            serviceCode,
                            "0001",
                            penc, // encrypted user name
                            pinSalt, // pin salt
                            pinCode, // pin the user types
                            amount, // amount
                            String.valueOf(376), // currency code
                            String.valueOf(dtUnix) // unix time stamp
                    });

                    String qrData;

                    String sha256b64q = CryptoUtils.sha256Base64(queryLine);

                    byte[] keyMaterial = CryptoUtils.generateKeyMaterial();
                    // extract the key and iv from material
                    byte[] key = Arrays.copyOfRange(keyMaterial, 0, 32);
                    byte[] iv = Arrays.copyOfRange(keyMaterial, 32, 48);

                    try {
                        // create additional data
                        String data = TextUtils.join("*", new String[]{
                                penc, // encrypted user name
                                pinCode // pin the user types,
                        });

                        // encrypt the additional data
                        byte[] encryptData = FaceElement.crypt(Cipher.ENCRYPT_MODE, key, iv, data.getBytes(), 1102);
                        // get base64 string
                        String additionalData = Base64.encodeToString(encryptData, Base64.NO_WRAP);

                        // encrypt key material
                        String encryptedKeyMaterial = CryptoUtils.encryptWithPublicKey(keyMaterial);

                        // Nine fields: the plain user name, salt and PIN are replaced by the
                        // encrypted key material and the encrypted additional data, and the digest
                        // of the plain record comes last.
                        qrData = TextUtils.join("*", new String[]{
                                "2",
                                serviceCode,
                                "0001",
                                encryptedKeyMaterial,
                                additionalData,
                                amount,
                                String.valueOf(376),
                                String.valueOf(dtUnix),
                                sha256b64q
                        });

                        showQrDialog(qrData);

                    } catch (Exception e) {
                        // Any exception from encrypting the data or the key material ends here, so
                        // no dialog appears and one alert is shown.
                        e.printStackTrace();
                        AppUtils.showAlert(context, getString(R.string.error_phone_does_not_support));
                    }

                }

            }
        }
    }

    /**
     * Renders the string to a bitmap and shows it in a dialog that Back and outside taps cannot
     * close, leaving the Cancel button to close it.
     */
    public final void showQrDialog(String qrCodeData) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(GenerateQrCodeActivity.this);

        View dialog = View.inflate(this, R.layout.dialog_view_qr, null);

        final ImageView mQrImageView = dialog.findViewById(R.id.qr_image_view);

        final WindowManager manager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);

        final Display d = manager.getDefaultDisplay();

        final Point point = new Point();

        d.getSize(point);

        int width = point.x;

        int height = point.y;

        int smallerDimension = width < height ? width : height;

        // For a 1080 x 2340 pixel screen the shorter side 1080 gives 360.
        smallerDimension = smallerDimension / 3;

        QrCodeGenerator qrCodeGenerator = new QrCodeGenerator(qrCodeData, smallerDimension);

        Bitmap qrBitmap = null;

        // If generation throws, qrBitmap stays null and the dialog opens with an empty image.
        try {
            qrBitmap = qrCodeGenerator.generateBitmap();
        } catch (t_2 e) {
            e.printStackTrace();
        }

        mQrImageView.setImageBitmap(qrBitmap);

        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogDismissListener(3)

        );

        alertDialog.setView(dialog);
        alertDialog.setCancelable(false);

        Dialog d2 = alertDialog.create();
        final Window window = d2.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog window is given top gravity with a vertical offset of 120 pixels.
        wlp.gravity = Gravity.TOP;
        wlp.y = 120;
        d2.show();
    }

    @Override
    public final void onBackPressed() {
        // finishAffinity finishes this activity and those below it with the same affinity in the
        // task, so Back after a shortcut launch leaves the app; super.onBackPressed still runs
        // afterwards.
        if (fromShortcut) {
            finishAffinity();
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
