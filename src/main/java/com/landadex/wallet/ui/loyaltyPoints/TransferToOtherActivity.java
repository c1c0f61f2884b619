/*
 * Runs a screen for sending loyalty points to another customer, with inputs for the point count, a
 * recipient mobile number and a recipient account number. Tapping the campaign row posts the
 * active account to a points summary endpoint. Every server reply comes back through one shared
 * callback keyed by request id: "pointsPerCampaign" opens a campaign chooser, "startTransfer"
 * stores recipient details and opens a confirmation dialog, and "completeTransfer" shows a success
 * or failure message. Picking a contact uses request code 10 for the permission request, the
 * contact picker and the phone lookup that fills the mobile field. The activity's public fields
 * are the shared state that the listener classes and static helpers read and change, and the
 * single dialog field holds whichever dialog was shown last.
 */
package com.landadex.wallet.ui.loyaltyPoints;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.m_2;
import androidx.fragment.app.s0;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import app.loyalty.listeners.TransferClickHandler;
import app.loyalty.listeners.TransferDialogClickHandler;
import app.loyalty.listeners.ContactsPermissionClickHandler;
import app.loyalty.listeners.OptionPickerListener;

import app.listeners.ItemClickListener;

import app.auth2.Prefs;
import app.auth2.AppUtils;

import app.adapter.AccountDetailsAdapter;

import app.base.ScreenGuardActivity;

import app.ui.handlers.CancelClickListener;
import app.ui.handlers.ExtendedDialogDismissListener;
import app.ui.handlers.SelectionItemClickListener;

import ui.widget.MessageHelper;

import network.ApiClient;
import core.PrefCrypto;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All state is kept in public fields so that the static helpers and separate listener classes,
 * which are handed this activity, can read and change it.
 */
public class TransferToOtherActivity extends ScreenGuardActivity {
    public final static int DEFAULT_CODE = 0;
    public TransferToOtherActivity context;
    public MessageHelper messageHelper;
    /**
     * Each dialog built here overwrites this field, so code that dismisses it acts on the most
     * recently shown dialog, such as the phone chooser in selectPhoneNumber.
     */
    public AlertDialog dialog;
    public TextView transferByText, fromCampaignText;
    public EditTextRegular numPointsInput, mobileNumInput, accountNumInput;
    public Button confirmButton;
    public LinearLayout fromCampaignLayout, transferUsingLayout, accountNumLayout, mobileNumLayout;
    public ImageButton contactButton;
    public FrameLayout loadingLayout;
    public String[] transferOptions;
    /**
     * screenTitle comes from the launching intent. The last four values are filled from the
     * startTransfer reply.
     */
    public String screenTitle, recipientName, transferToken, pointsToRedeem, recipientAccount;
    public ApiClient apiClient;
    /**
     * The full parsed list from the campaign summary reply; eligibleCampaigns is the filtered
     * subset handed to the chooser adapter.
     */
    public ArrayList campaignList;
    public ArrayList eligibleCampaigns;

    public int selectedIndex;
    // 1 when the points go to a mobile number, 2 when they go to an account number.
    public int transferType;
    /**
     * Elapsed-realtime stamp of the last accepted tap, which clickListener uses to drop taps that
     * arrive within one second.
     */
    public long lastClickTime = 0;
    public Map<String, String> pendingParams = new HashMap<String, String>();

    /**
     * requestId is the name given when the request was sent, and each handled case first hides the
     * loading overlay that was made visible before sending.
     */
    public final ApiClient.ApiCallback2 apiCallback = new ApiClient.ApiCallback2() {
        @Override
        public final void onResponse(String requestId, String responseData, String responseMessage, boolean responseStatus) {
            switch (requestId) {
                case "completeTransfer":
                    loadingLayout.setVisibility(View.GONE);
                    // Needs both a body and a true status; otherwise the generic failure text is
                    // shown with the server's responseMessage appended as the reason.
                    if (responseData != null && responseStatus) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            String message = getString(R.string.transfer_performed);
                            // Only a JSON boolean true counts as success. A string "true" or any
                            // other value takes the failure branch. A missing "success" key
                            // throws, and the catch below handles it.
                            if (jsonObject.get("success").equals(Boolean.TRUE)) {
                            showSuccessDialog(message);
                            } else {
                                loadingLayout.setVisibility(View.GONE);
                                AppUtils.showMessage(TransferToOtherActivity.this, getString(R.string.toast_error_transfer_failed) + "\n"  + getString(R.string.reason) + responseMessage );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtils.showMessage(TransferToOtherActivity.this, getString(R.string.toast_error_transfer_failed) + "\n" + getString(R.string.reason) + responseMessage );
                    }
                    break;
                case "startTransfer":
                    loadingLayout.setVisibility(View.GONE);

                    if (responseData != null && responseStatus) {
                        try {
                            JSONObject jsonObj = new JSONObject(responseData);
                            // All four keys are required, because getString throws on a missing
                            // one and the catch skips showConfirmDialog. The dialog reads only
                            // recipientName and recipientAccount, while the token and
                            // pointsToRedeem stay in fields for later steps.
                            recipientName = jsonObj.getString( "transferToName");
                            transferToken = jsonObj.getString("token");
                            pointsToRedeem = jsonObj.getString("pointsToRedeem");
                            recipientAccount = jsonObj.getString("transferToAccount");
                            showConfirmDialog(TransferToOtherActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showMessage(TransferToOtherActivity.this, responseMessage );
                    }
                    break;
                case "pointsPerCampaign":
                    loadingLayout.setVisibility(View.GONE);
                    if (responseData != null && responseStatus) {
                        campaignList = AppController.parsePointsCampaigns(responseData);
                        // Rebuilt on every reply, so campaigns from an earlier reply do not carry
                        // over into the chooser.
                        eligibleCampaigns = new ArrayList();
                        for (int i = 0; i < campaignList.size(); i++){
                            // A campaign is kept only if it has available points and its earned
                            // points reach the redeemable minimum. For example, available "50"
                            // with earned "100" and minimum "200" is dropped, while earned "250"
                            // would keep it. All three values must parse as decimal integer
                            // strings.
                            if(Integer.parseInt((String) ((Map) campaignList.get(i)).get("availablePoints"))>0 &&
                                    (Integer.parseInt((String) ((Map) campaignList.get(i)).get("earnedPoints"))) >= (Integer.parseInt((String) ((Map) campaignList.get(i)).get("minimumRedeemable")))){
                                eligibleCampaigns.add((Map) campaignList.get(i));
                            }
                        }
                        // With at least one eligible campaign a list chooser opens. Otherwise a
                        // message dialog reports that there is no campaign.
                        if (eligibleCampaigns.size() != 0){
                            try {
                                AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
                                aBuilder.setTitle(getString(R.string.select_campaign));
                                ListView modeList = new ListView(context);
                                AccountDetailsAdapter mAdapter = new AccountDetailsAdapter(1,context , eligibleCampaigns);
                                modeList.setAdapter(mAdapter);
                                aBuilder.setView(modeList);
                                aBuilder.setNegativeButton(getString(R.string.cancel), new ExtendedDialogDismissListener(8));
                                dialog = aBuilder.create();
                                dialog.show();
                                // Item taps are sent to SelectionItemClickListener together with
                                // this activity, so the listener can reach the chooser through the
                                // dialog field.
                                modeList.setOnItemClickListener(new SelectionItemClickListener(3,TransferToOtherActivity.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TransferToOtherActivity.this);
                            final View view = View.inflate(TransferToOtherActivity.this, R.layout.custom_dialog, null);
                            Button btnOk = (Button) view.findViewById(R.id.btnOk);
                            btnOk.setText(R.string.ok);
                            TextView dialogMessage = (TextView) view.findViewById(R.id.txtDialogMessage);
                            dialogMessage.setText(getString(R.string.no_campaign));
                            btnOk.setOnClickListener(new TransferDialogClickHandler(TransferToOtherActivity.this,2));
                            builder.setView(view);
                            // Not cancelable, so the OK button and its handler are the only way to
                            // leave this dialog.
                            builder.setCancelable(false);
                            dialog = builder.create();
                            dialog.show();
                        }

                    } else {
                        AppUtils.showMessage(TransferToOtherActivity.this, responseMessage );
                    }
                    break;

                default:
                    break;

            }
        }
    };

    // Handle app buttons clicks
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Debounce: after an accepted tap at 5000 ms, a tap at 5600 ms is ignored (600 < 1000)
            // and one at 6100 ms goes through. elapsedRealtime is unaffected by changes to the
            // wall clock.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            } else {
                int id = v.getId();
                if (id == R.id.layout_transfer_using) {
                    // The stamp is set only inside a matched branch, so taps on any other view
                    // never start the cooldown.
                    lastClickTime = SystemClock.elapsedRealtime();
                    // The choices come from the transfer_points_options array loaded in onCreate,
                    // and OptionPickerListener receives both this array and transferByText.
                    String[] TransferUsingChoice = transferOptions;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getString(R.string.transfer_using));
                    builder.setItems(TransferUsingChoice, new OptionPickerListener(TransferToOtherActivity.this, transferByText, TransferUsingChoice, 1));
                    builder.create().show();

                } else if (id == R.id.imageContact) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Without the contacts permission, one branch shows an explanation dialog
                    // whose OK button goes on to the permission handler, and the other shows an
                    // error message and asks for the permission again. With the permission, the
                    // picker is started after a 100 ms delay.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale( context,android.Manifest.permission.READ_CONTACTS)){
                            // The format string takes screenTitle for all three of its arguments.
                            String alertMessage = getString(R.string.contacts_permission, screenTitle, screenTitle, screenTitle);
                            AlertDialog.Builder builder = new AlertDialog.Builder(TransferToOtherActivity.this);
                            final View view = View.inflate(TransferToOtherActivity.this, R.layout.dialog_custom, null);
                            Button btnOk = view.findViewById(R.id.btnOk);
                            Button btnCancel = view.findViewById(R.id.btnCancel);
                            TextView dialogMessage = view.findViewById(R.id.txtDialogMessage);
                            dialogMessage.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.txt_color_black, null));
                            dialogMessage.setText(alertMessage);
                            btnCancel.setOnClickListener(new TransferDialogClickHandler(TransferToOtherActivity.this,0));
                            btnOk.setOnClickListener(new ContactsPermissionClickHandler(TransferToOtherActivity.this,0));
                            builder.setView(view);
                            builder.setCancelable(false);
                            dialog = builder.create();
                            dialog.show();
                        } else {
                            messageHelper.showError(getString(R.string.toast_error_contact_permission));
                            // Request code 10 is the code that onRequestPermissionsResult checks,
                            // and it is reused for the contact picker result.
                            TransferToOtherActivity.this.requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 10);
                        }
                    } else {
                        new Handler().postDelayed(new m_2(7, this), 100);
                    }
                } else if (id == R.id.fromCampaignName) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (AppUtils.isNetworkAvailable(context)){
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The active account number is stored encrypted in preferences and is
                        // decrypted with the same key name it is stored under.
                        String signInActivityNo = PrefCrypto.decrypt("prefActiveAcctNum", Prefs.getString(context, "prefActiveAcctNum"));
                        StringWriter stringWriter = new StringWriter();
                        JsonWriter jsonWriter = null;
                        try {
                            // Builds {"account":"<number>"}. close() finishes the object in the
                            // StringWriter before toString reads it.
                            jsonWriter = new JsonWriter(stringWriter);
                            jsonWriter.beginObject();
                            jsonWriter.name("account").value(signInActivityNo);
                            jsonWriter.endObject();
                            jsonWriter.close();
                            loadingLayout.setVisibility(View.VISIBLE);
                            // The id "pointsPerCampaign" routes the reply to the matching case in
                            // apiCallback, which hides the overlay again.
                            AppController.getInstance().sendSecureRequest(apiClient, "pointsPerCampaign", "/api/lps/clientpoints/summary", 1, "POST", stringWriter.toString().trim(), true);
                        } catch (Exception e) {
                        }
                    } else {
                        // When offline, no request is sent and the overlay is not shown.
                        messageHelper.showInfo(getString(R.string.toast_info_connectivity));
                    }
                }
            }

        }
    };

    // Handle other activity result
    @Override
    public final void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 10 is the code onRequestPermissionsResult uses when it launches the contact picker.
            if (requestCode == 10) {
                String number;
                ListView contactsListview;
                AlertDialog.Builder alertBuilder;
                ArrayList temp = new ArrayList<>();
                Cursor cursor = null;
                try {
                    Uri contactData = data.getData();
                    String contactID = null;
                    if (contactData != null) {
                        // The contact ID is the last path segment of the URI returned by the
                        // picker.
                        contactID = contactData.getLastPathSegment();
                    }
                    // Returns one phone row for each number saved on that contact.
                    cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactID}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            Map<String, String> tempMap = new HashMap<>();
                            // Strips whitespace, hyphens and parentheses, so "(555) 123-4567"
                            // becomes "5551234567". Plus signs and dots are kept.
                            number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[\\s\\-()]", "");
                            tempMap.put("phone", number);
                            temp.add(tempMap);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // With exactly one number the field is filled directly. With none or several,
                    // the chooser dialog is shown instead.
                    if (temp.size() == 1) {
                        number = (String) ((Map) temp.get(0)).get("phone");
                        if (number != null) {
                            mobileNumInput.setText(a4.b_2.q(number));
                        }
                    } else {
                        alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setTitle(getString(R.string.choose_phone));
                        contactsListview = new ListView(this);
                        // When nothing was found, the info message appears and an empty chooser
                        // still opens.
                        if (temp.isEmpty()) {
                            messageHelper.showInfo(getString(R.string.no_contact));
                        }
                        SimpleAdapter adapter = new SimpleAdapter(context, temp, R.layout.item_simple_text, new String[]{"phone"}, new int[]{R.id.txt_name});
                        contactsListview.setAdapter(adapter);
                        alertBuilder.setView(contactsListview);
                        alertBuilder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(5));
                        dialog = alertBuilder.create();
                        dialog.show();
                        // ItemClickListener is given the same temp list the adapter shows, so a
                        // tapped position indexes the matching entry.
                        contactsListview.setOnItemClickListener(new ItemClickListener(this,temp,1));
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_transfer_to_other);

        // Null when the intent carries no "extraTitle". The value feeds both the header text and
        // the contacts-permission message.
        screenTitle = getIntent().getStringExtra("extraTitle");

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        // context, apiClient and messageHelper are assigned before any listener is attached,
        // because clickListener and apiCallback use them. apiCallback already exists here since
        // field initializers run before onCreate.
        context = this;
        apiClient = new ApiClient(apiCallback);
        messageHelper = new MessageHelper(this);
        // Loaded once. clickListener passes this array to the transfer-method picker.
        transferOptions = getResources().getStringArray(R.array.transfer_points_options);
        TextView loyaltyTitle = findViewById(R.id.service_name);
        numPointsInput = findViewById(R.id.etxtNumPoints);
        mobileNumInput = findViewById(R.id.txt_mobile_num);
        accountNumInput = findViewById(R.id.etxt_account_num);
        transferByText = findViewById(R.id.txt_transfer_by);
        fromCampaignText = findViewById(R.id.txtFromCampaignName);
        fromCampaignLayout = findViewById(R.id.fromCampaignName);
        transferUsingLayout = findViewById(R.id.layout_transfer_using);
        contactButton = findViewById(R.id.imageContact);
        confirmButton = findViewById(R.id.btnConfirm);
        accountNumLayout = findViewById(R.id.layout_reciever_account_number);
        mobileNumLayout = findViewById(R.id.layout_reciever_mobile_number);
        loadingLayout = findViewById(R.id.layoutLoading);

        // Only these three views use the shared clickListener. The confirm button has its own
        // TransferClickHandler in mode 0.
        fromCampaignLayout.setOnClickListener(clickListener);
        transferUsingLayout.setOnClickListener(clickListener);
        contactButton.setOnClickListener(clickListener);

        loyaltyTitle.setText(screenTitle);
        confirmButton.setOnClickListener(new TransferClickHandler(this,0));     }

    /**
     * Takes the entry at index i of the list built in onActivityResult, then dismisses
     * activity.dialog, which must still be the phone chooser for the right dialog to close.
     */
    public static void selectPhoneNumber(TransferToOtherActivity activity, List temp, int i) {
        activity.mobileNumInput.setText(a4.b_2.q((String) ((Map) temp.get(i)).get("phone")));
        activity.dialog.dismiss();
    }

    /**
     * Reads recipientName and recipientAccount, so it must run after the startTransfer reply has
     * stored them. Each value follows its label on a blank-line-separated line.
     */
    public static void showConfirmDialog(TransferToOtherActivity activity) {
        String alertMessage = activity.getString(R.string.dialog_transfer_title) + "\n\n" + activity.getString(R.string.client_name) + activity.recipientName
                + "\n\n" + activity.getString(R.string.client_acct) + activity.recipientAccount;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, R.layout.dialog_custom, null);
        Button btnOk = view.findViewById(R.id.btnOk);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnOk.setText(activity.getString(R.string.confirm));
        TextView dialogMessage = view.findViewById(R.id.txtDialogMessage);
        dialogMessage.setText(alertMessage);
        // Cancel goes to ContactsPermissionClickHandler in mode 1, and OK goes to
        // TransferClickHandler in mode 1, unlike mode 0 on the screen's confirm button.
        btnCancel.setOnClickListener(new ContactsPermissionClickHandler(activity,1));
        btnOk.setOnClickListener(new TransferClickHandler(activity,1));
        builder.setView(view);
        // Not cancelable, so the user must choose Confirm or Cancel.
        builder.setCancelable(false);
        activity.dialog = builder.create();
        activity.dialog.show();
    }

        /**
         * Called only from the completeTransfer success path, with the transfer_performed text.
         * Its Done button goes to TransferDialogClickHandler in mode 1, and the dialog replaces
         * the shared dialog field.
         */
        public final void showSuccessDialog(String alertMessage) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View view = View.inflate(this, R.layout.custom_dialog, null);
            Button btnOk = view.findViewById(R.id.btnOk);
            btnOk.setText(R.string.done);
            TextView dialogMessage = view.findViewById(R.id.txtDialogMessage);
            dialogMessage.setText(alertMessage);
            btnOk.setOnClickListener(new TransferDialogClickHandler(TransferToOtherActivity.this,1));
            dialog = s0.b(builder, view, false);
            dialog.show();
        }

    // Handle up button click
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. Any other menu item is passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // On Request Permission callback
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 is the code requested from clickListener when the contacts permission is missing.
        if (requestCode == 10) {
            // grantResults is empty when the permission request was interrupted, and that case is
            // handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Reusing code 10 sends the picked contact to the requestCode 10 branch of
                // onActivityResult.
                startActivityForResult(intent, 10);
            } else {
                AppUtils.showMessage(context, getString(R.string.toast_error_contact_permission));
            }
        }

    }

}
