/*
 * Shows the friend picker for payments. On creation it requests the bank list, and only when that
 * succeeds does it request favourite friends. The favourites response fills a horizontal list of
 * frequent recipients and a vertical list of other friends. After that response, successful or
 * not, it checks the contacts permission and either asks for it or loads device phone contacts
 * into a third list, de-duplicated by normalized number. One ApiClient routes every response
 * through apiResponseHandler by endpoint name, and an account-check response opens
 * PayToFriendActivity with the friend's details.
 */
package com.landadex.wallet.ui.payToMenu;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.subMenuActivity;
import com.landadex.wallet.utils.EditTextRegular;

import app.adapter.ClickRouter;
import app.adapter.FriendAdapter;
import app.adapter.RecentFriendAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.ui.dispatch.AgentChoiceCallback;
import ui.widget.MessageHelper;
import network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.payto.PayToFriendContactsActionListener;
import ui.payto.PayToFriendContactsSearchWatcher;
import ui.payto.PayToFriendContactsSelectListener;

public class PayToFriendContactsActivity extends ScreenGuardActivity {


    /**
     * Both lists are created empty in onCreate, and nothing else in this class reads or fills
     * them.
     */
    public ArrayList filteredFriends, filteredContacts;
    /**
     * Rebuilt from scratch on every loadContacts call; each entry maps "id", "friendName" and
     * "mobile".
     */
    public ArrayList contactItems;
    public RecyclerView recentFriendsList, otherFriendsList, contactsList;
    public FriendAdapter otherFriendsAdapter, contactsAdapter;
    /**
     * recentFriends has no initial value and is first assigned when a favourites response
     * succeeds, so updateFriendLists must not run before that; otherFriends starts as an empty
     * list.
     */
    public List<Map<String, String>> recentFriends, otherFriends;
    /**
     * Static, so it is shared by all instances; each onCreate overwrites it with the "extraTitle"
     * extra, which may be null, and it is forwarded unchanged to PayToFriendActivity.
     */
    public static String extraTitle;
    public TextView noOtherFriendsText, noContactsText;
    public FrameLayout loadingLayout;
    /**
     * fromShortcut is read from the launch intent. hasPaymentDetails defaults to false; when true,
     * the account-check response copies amount and fromAccount from paymentParams, so
     * paymentParams must then be non-null.
     */
    public boolean fromShortcut, hasPaymentDetails = false;
    public Map<String, String> paymentParams;
    public ApiClient apiClient;
    public AlertDialog dialog;
    /**
     * Set to this activity in onCreate so the response lambda and the static helpers can use it as
     * a Context.
     */
    public PayToFriendContactsActivity activityContext;
    public MessageHelper errorMessenger;
    /**
     * loadContacts looks up each column index by its position in this array (0 id, 1 name, 2 raw
     * number, 3 normalized number), so reordering the entries breaks that lookup.
     */
    public static final String[] contactColumns = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // Unique contact ID
            ContactsContract.Contacts.DISPLAY_NAME, // Contact's display name
            ContactsContract.CommonDataKinds.Phone.NUMBER, // Phone number
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER // Normalized phone number
    }; // Query columns for contacts

    public long lastActionTime = 0;
    /**
     * Filled from the account-check response, with JSON null turned into an empty string, and
     * passed on as extras.
     */
    public String destinationCode, destinationName;

    /**
     * Dispatches on the endpoint name given to sendSecureRequest; an endpoint name not listed
     * falls through the switch and is ignored.
     */
    public final ApiClient.ApiResponseHandler apiResponseHandler = (endPoint, result, error, success) -> {
        switch (endPoint) {
            case "favoritesFriends":
                try {
                    // Loading is hidden first, so the spinner disappears even when parsing below
                    // throws.
                    loadingLayout.setVisibility(View.GONE);
                    if (success && result != null) {
                        // A fresh list replaces the previous one, so a repeated response never
                        // appends duplicates. If a JSONException stops the loop, the partial list
                        // stays and updateFriendLists is skipped.
                        recentFriends = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray recentFriendslist = jsonObject.getJSONArray("mostFrequent");
                        for (int i = 0; i < recentFriendslist.length(); i++) {
                            Map<String, String> friend = new HashMap<>();
                            friend.put("mobile", recentFriendslist.getJSONObject(i).getString("mobile"));
                            friend.put("friendName", recentFriendslist.getJSONObject(i).getString("friendName"));
                            friend.put("amount", recentFriendslist.getJSONObject(i).getString("amount"));
                            String currencyAmount = recentFriendslist.getJSONObject(i).getString("currency");
                            // The raw currency value is turned into a display name before it is
                            // stored for the adapter.
                            friend.put("currency", AppUtils.getCurrencyName(activityContext,currencyAmount));
                            friend.put("fromAccount", recentFriendslist.getJSONObject(i).getString("fromAccount"));
                            friend.put("destination", recentFriendslist.getJSONObject(i).getString("destination"));
                            recentFriends.add(friend);
                        }
                        // Other-friend entries keep only mobile and name, unlike the frequent
                        // entries above.
                        otherFriends = new ArrayList<>();
                        JSONArray otherFriendsList = jsonObject.getJSONArray("otherFriends");
                        for (int i = 0; i < otherFriendsList.length(); i++) {
                            Map<String, String> friend = new HashMap<>();
                            friend.put("mobile", otherFriendsList.getJSONObject(i).getString("mobile"));
                            friend.put("friendName", otherFriendsList.getJSONObject(i).getString("friendName"));
                            otherFriends.add(friend);
                        }
                        // Inside the lambda, this is the enclosing activity.
                        updateFriendLists(this);
                        // The permission check runs on this response, so contacts are handled only
                        // after the friend lists are set.
                        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            // When no rationale should be shown (first request, or "don't ask
                            // again"), the custom dialog is shown. Otherwise a message
                            // appears and the permission is requested here.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activityContext, Manifest.permission.READ_CONTACTS))
                                showPermissionDialog(this, getString(R.string.contacts_permission, subMenuActivity.subMenuTitle == null ? getString(R.string.pay_to_friend) : subMenuActivity.subMenuTitle,
                                        getString(R.string.pay_to_merchant), getString(R.string.cash_out)));
                            else {
                                errorMessenger.showMessage(getString(R.string.toast_error_contact_permission));
                                // Request code 10 is the one onRequestPermissionsResult matches to
                                // load contacts on grant.
                                ActivityCompat.requestPermissions(activityContext, new String[]{Manifest.permission.READ_CONTACTS}, 10);
                            }
                        } else {
                            // Handler() binds to the looper of the thread running this callback,
                            // and the 100 ms delay makes loadContacts run after this callback has
                            // returned.
                            new Handler().postDelayed(() -> loadContacts(), 100);
                        }
                    } else {
                        // On failure both friend lists are hidden and both empty-state texts are
                        // shown, yet contacts are still offered below, so the screen stays usable
                        // without server data.
                        recentFriendsList.setVisibility(View.GONE);
                        otherFriendsList.setVisibility(View.GONE);
                        noOtherFriendsText.setVisibility(View.VISIBLE);
                        noContactsText.setVisibility(View.VISIBLE);
                        // Same permission branch as on the success path.
                        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activityContext, Manifest.permission.READ_CONTACTS))
                                showPermissionDialog(this, getString(R.string.contacts_permission, subMenuActivity.subMenuTitle == null ? getString(R.string.pay_to_friend) : subMenuActivity.subMenuTitle,
                                        getString(R.string.pay_to_merchant), getString(R.string.cash_out)));
                            else {
                                errorMessenger.showMessage(getString(R.string.toast_error_contact_permission));
                                ActivityCompat.requestPermissions(activityContext, new String[]{Manifest.permission.READ_CONTACTS}, 10);
                            }
                        } else {
                            new Handler().postDelayed(() -> loadContacts(), 100);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "checkPayToFriendAccount":
                loadingLayout.setVisibility(View.GONE);
                if (success && result != null) {
                    try {
                        JSONArray friendData = new JSONArray(result);
                        // Only the first array element is read. An empty array throws
                        // JSONException, which is caught and leaves the screen as it is.
                        String friendMobile = friendData.getJSONObject(0).getString("mobileNumber");
                        // Null name, code and destination fields become empty strings instead of
                        // throwing.
                        String friendName = friendData.getJSONObject(0).isNull("clientFullName") ? "" : friendData.getJSONObject(0).getString("clientFullName");
                        destinationCode = friendData.getJSONObject(0).isNull("destinationCode") ? "" : friendData.getJSONObject(0).getString("destinationCode");
                        destinationName = friendData.getJSONObject(0).isNull("destinationName") ? "" : friendData.getJSONObject(0).getString("destinationName");
                        Intent intent = new Intent(activityContext, PayToFriendActivity.class);
                        if (hasPaymentDetails) {
                            intent.putExtra("amount", paymentParams.get("amount"));
                            intent.putExtra("fromAccount", paymentParams.get("fromAccount"));
                        }
                        intent.putExtra("mobile", friendMobile);
                        intent.putExtra("fullName", friendName);
                        intent.putExtra("extraTitle", extraTitle);
                        intent.putExtra("isFriendChecked", true);
                        intent.putExtra("fromShortcut", fromShortcut);
                        intent.putExtra("destinationCode", destinationCode);
                        intent.putExtra("destinationName", destinationName);
                        // If PayToFriendActivity already runs in this task, the activities above
                        // it are closed rather than a new copy being stacked over them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The server error text follows the reason label; a null error is printed as
                    // the text "null" by string concatenation.
                    AppUtils.showToast(activityContext, getString(R.string.toast_error_failed_check_friend_account) + "\n" + getString(R.string.reason) + error);
                }
                break;
            case "getBanks":
                loadingLayout.setVisibility(View.GONE);
                if (success && result != null) {
                    // The shared payee list on AppController is replaced, not appended to, each
                    // time banks load successfully.
                    AppController.recentPayees = new ArrayList();

                    try {
                        JSONArray banks = new JSONArray(result);

                        for (int i = 0; i < banks.length(); i++) {
                            Map<String, String> bank = new HashMap<>();

                            JSONObject bankJson = banks.getJSONObject(i);

                            bank.put("bankId", bankJson.getString("bankId"));
                            bank.put("bankName", bankJson.getString("bankName"));
                            bank.put("bankNumber", bankJson.getString("bankNumber"));
                            bank.put("logoUrl", bankJson.getString("logoUrl"));
                            bank.put("switchCode", bankJson.getString("switchCode"));

                            AppController.recentPayees.add(bank);
                        }
                    } catch (JSONException e) {
                        // A parse error leaves recentPayees holding the banks read before the bad
                        // entry, and the favourites request below still goes out.
                        e.printStackTrace();
                    }
                    // The spinner is shown again because the favourites request starts right away;
                    // its response hides the spinner.
                    loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(apiClient, "favoritesFriends", "/api/v1.0/palpayaccount/getFavoriteFriends",
                            0, "GET", "", false);

                }
                else {
                    // On failure favourites are never requested, so the friend lists are not
                    // filled, no permission check runs and contacts are not loaded.
                    errorMessenger.showMessage(error);
                }
                break;
        }


    };


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_to_friend_contacts);
        setSupportActionBar(findViewById(R.id.my_toolbar));

        // A missing extra and an explicit false both leave fromShortcut false.
        if (getIntent().hasExtra("fromShortcut")) {
            fromShortcut = getIntent().getBooleanExtra("fromShortcut", false);
        } else {
            fromShortcut = false;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            // When launched from a shortcut the up arrow is hidden, so the home branch of
            // onOptionsItemSelected is reachable only in normal launches.
            if (fromShortcut) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        activityContext = this;
        errorMessenger = new MessageHelper(this);

        loadingLayout = findViewById(R.id.layoutLoading);

        // Every request sent from this activity uses this client, so every response reaches
        // apiResponseHandler.
        apiClient = new ApiClient(apiResponseHandler);

        recentFriendsList = (RecyclerView) findViewById(R.id.recent_friends_recycler);
        recentFriendsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        otherFriendsList = findViewById(R.id.other_friends_recycler);
        otherFriendsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        contactsList = findViewById(R.id.contacts_recycler);
        contactsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        filteredFriends = new ArrayList();
        filteredContacts = new ArrayList();

        otherFriends = new ArrayList();
        contactItems = new ArrayList();

        EditTextRegular etxtSearch = findViewById(R.id.etxt_search);
        noOtherFriendsText = findViewById(R.id.txt_no_other_friends);
        noContactsText = findViewById(R.id.txt_no_contacts);
        extraTitle = getIntent().getStringExtra("extraTitle");

        FloatingActionButton addFriendButton = findViewById(R.id.add_friend_btn);

        // The listener gets action id 0; the permission dialog's OK button uses id 1 on the same
        // listener class.
        addFriendButton.setOnClickListener(new PayToFriendContactsActionListener(this, 0));
        TextView titleTxt = findViewById(R.id.txt_title);

        titleTxt.setText(getString(R.string.friends));

        // Banks are loaded first; the favorites request follows from the "getBanks" response
        AppController.getInstance().sendSecureRequest(apiClient, "getBanks", "/api/v1.0/services/banks",
                0, "GET", "", false);

        // The watcher receives the whole activity, so it can reach the public list and adapter
        // fields.
        etxtSearch.addTextChangedListener(new PayToFriendContactsSearchWatcher(this));
    }

    /**
     * Static and public so any holder of the activity can refresh both friend lists; recentFriends
     * and otherFriends must be non-null. Each call builds new adapters instead of updating the old
     * ones, and each listener is attached right after its adapter.
     */
    public static void updateFriendLists(PayToFriendContactsActivity instance) {
        if (instance.recentFriends.size() > 0) {
            RecentFriendAdapter adapter = new RecentFriendAdapter(instance.recentFriends, true);
            instance.recentFriendsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            instance.recentFriendsList.setVisibility(View.VISIBLE);
            // Selections here pass mode 1 to the listener, while contact selections pass 0.
            adapter.listener = new PayToFriendContactsSelectListener(instance, 1);

        } else {
            // An empty frequent list is only hidden; unlike other friends, it has no empty-state
            // text.
            instance.recentFriendsList.setVisibility(View.GONE);
        }

        if (instance.otherFriends.size() > 0) {
            instance.otherFriendsAdapter = new FriendAdapter(instance.otherFriends);
            instance.otherFriendsList.setAdapter(instance.otherFriendsAdapter);
            instance.otherFriendsAdapter.notifyDataSetChanged();
            instance.otherFriendsList.setVisibility(View.VISIBLE);
            instance.noOtherFriendsText.setVisibility(View.GONE);
            instance.otherFriendsAdapter.listener = new AgentChoiceCallback(17, instance);
        } else {
            instance.otherFriendsList.setVisibility(View.GONE);
            instance.noOtherFriendsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads every phone row, sorted by display name, into a new contactItems list, then builds the
     * contacts adapter. The caller must hold READ_CONTACTS; both call sites in this class run only
     * when it is granted.
     */
    public final void loadContacts() {
        contactItems = new ArrayList();
        ContentResolver contentResolver = getContentResolver();
        // Each row is one phone number, so a contact with two numbers yields two rows and appears
        // twice if the normalized numbers differ.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactColumns, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        // A null cursor skips reading and goes straight to the empty-state branch below.
        if (cursor != null) {
            try {
                // Use a Set for efficient duplicate removal
                Set<String> uniqueMobileNumbers = new HashSet<>();
                final int columnIndexMobileNumberNormalized = cursor.getColumnIndex(contactColumns[3]);
                final int columnIndexName = cursor.getColumnIndex(contactColumns[1]);
                final int columnIndexMobileNumber = cursor.getColumnIndex(contactColumns[2]);
                final int columnIndexContactId = cursor.getColumnIndex(contactColumns[0]);

                // Rows arrive in name order, and add returns false for a number already seen, so
                // the alphabetically first name wins: "Ann" and "Bob" sharing one normalized
                // number keep only Ann. A null normalized number counts as one value, so only the
                // first row lacking it is kept.
                while (cursor.moveToNext()) {
                    // try to maintain spaces, formatting, and - when present in the telephone - because it's useful

                    String mobileNumberNormalized = cursor.getString(columnIndexMobileNumberNormalized);

                    // PHONE CONTACTS DISPLAY MUST BE UNIQUE
                    // Add to Set, duplicates are automatically ignored
                    if (uniqueMobileNumbers.add(mobileNumberNormalized)) {
                        Map<String, String> contactItem = new HashMap();

                        String contactId = cursor.getString(columnIndexContactId);
                        String name = cursor.getString(columnIndexName);
                        // The raw number is stored, keeping the user's own formatting; the
                        // normalized one serves only for de-duplication.
                        String mobile = cursor.getString(columnIndexMobileNumber);

                        contactItem.put("id", contactId);
                        contactItem.put("friendName", name);
                        contactItem.put("mobile", mobile);

                        contactItems.add(contactItem);
                    }
                }

            } finally {
                // Closing in finally releases the cursor even if a read throws.
                cursor.close();
            }
        }
        if (contactItems.size() > 0) {

            contactsAdapter = new FriendAdapter(contactItems);
            contactsList.setAdapter(contactsAdapter);
            contactsAdapter.notifyDataSetChanged();
            contactsList.setVisibility(View.VISIBLE);
            noContactsText.setVisibility(View.GONE);
            // Contact selections pass mode 0 to the listener.
            contactsAdapter.listener = new PayToFriendContactsSelectListener(this, 0);

        } else {
            contactsList.setVisibility(View.GONE);
            noContactsText.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public final void onBackPressed() {
        // From a shortcut the whole task is finished, not just this screen, before the default
        // back handling runs.
        if (fromShortcut) {
            finishAffinity();
        }

        super.onBackPressed();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this activity rather than navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 10:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadContacts();
                } else {
                    AppUtils.showToast(activityContext, getString(R.string.toast_error_contact_permission));
                }
                break;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // When opened from a shortcut, close the task once the app leaves the foreground
        if (fromShortcut) {
            boolean foreground = false;

            ActivityManager am = (ActivityManager) activityContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top running task is fetched; its top activity shows which package is now in
            // front.
            List runningTaskInfo = am.getRunningTasks(1);

            ComponentName componentInfo = ((ActivityManager.RunningTaskInfo) runningTaskInfo.get(0)).topActivity;

            // If this app's package is still on top, as when another of its own screens was
            // opened, the task is kept; otherwise the whole task is finished.
            if (componentInfo.getPackageName().equals("com.landadex.wallet")) {
                foreground = true;
            }

            if (!foreground) {
                finishAffinity();
            }
        }
    }


    /**
     * Builds a dialog from the custom layout that shows the given message, with black text, and
     * stores it in instance.dialog. Cancel routes to ClickRouter with code 20, and OK routes to
     * the action listener with id 1.
     */
    public static void showPermissionDialog(PayToFriendContactsActivity instance, String error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        View dialogView = View.inflate(instance, R.layout.dialog_custom, null);
        Button btnOk = dialogView.findViewById(R.id.btnOk);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        TextView txtDialogMessage = dialogView.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setTextColor(ResourcesCompat.getColor(instance.activityContext.getResources(), R.color.txt_color_black, null));

        txtDialogMessage.setText(error);
        btnCancel.setOnClickListener(new ClickRouter(20, instance));
        btnOk.setOnClickListener(new PayToFriendContactsActionListener(instance, 1));

        builder.setView(dialogView);
        // Not cancelable, so back presses and outside touches do not dismiss it; only the button
        // handlers act on it.
        builder.setCancelable(false);
        instance.dialog = builder.create();
        instance.dialog.show();

    }


}
