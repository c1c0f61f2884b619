/*
 * Handles a click on a dialog button by switching on the action code and casting the target to the
 * screen that code expects, so a mismatched pair fails with a ClassCastException. Codes 0 and 1
 * send an approve or decline request for a family member, 2 opens the other-payee screen on
 * confirm, 3 opens app settings or asks again for permissions, and every other code opens one of
 * two payee screens. The general constructor takes any code, while the other two fix it at 2 and
 * 4. Codes 0, 1 and 3 dismiss the dialog and return; 2 and the default fall through to the shared
 * dismiss at the end.
 */
package app.listeners;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.JsonWriter;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.familyManagement.AddEditMemberActivity;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;
import com.landadex.wallet.ui.msaed.AnotherPayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.DefinePayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.FilteredPayeesActivity;
import com.landadex.wallet.ui.registration.RegIdentificationActivity;

import java.io.StringWriter;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.payee.PayeeScreen;

/**
 * Listens for action click (e.g. confirm or cancel) in {@link AlertDialog}.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Action to take.
     */
    public final int action;

    /**
     * Additional parameter.
     */
    public final boolean confirm;

    /**
     * Screen or activity that shows the dialog.
     */
    public final Object target;

    /**
     * Current dialog instance, used to dismiss it.
     */
    public final AlertDialog dialog;


    /**
     * @param target  see {@link #target}.
     * @param dialog  see {@link #dialog}.
     * @param confirm see {@link #confirm}.
     * @param action  see {@link #action}.
     */
    public ActionClickListener(final ScreenGuardActivity target, final AlertDialog dialog,
                               final boolean confirm, final int action) {
        this.action = action;
        this.target = target;
        this.dialog = dialog;
        this.confirm = confirm;
    }


    @Override
    public void onClick(final View v) {
        // The local action shadows the field and becomes the request name; endpoint starts as the
        // approve path and only the decline branch replaces it, so an approve posts to
        // /api/v1.0/family/approveAuthorization.
        String action, endpoint = "family/approveAuthorization";
        switch (this.action) {
            case 0: {
                final var activity = (AddEditMemberActivity) target;
                //prevent multiple clicks
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 1000) {
                    return;
                }
                activity.lastClickTime = SystemClock.elapsedRealtime();
                // close the dialog
                dialog.dismiss();
                activity.loadingLayout.setVisibility(View.VISIBLE);
                if (confirm) { // approve
                    action = "approveMember";
                } else { // decline
                    action = "declineMember";
                    endpoint = "family/declineAuthorization";
                }
                //construct the Json request using (id)
                final var stringWriter = new StringWriter();
                try {
                    final var writer = new JsonWriter(stringWriter);
                    // Builds {"id":…} on decline and {"id":…,"groupId":…} on approve; a write
                    // failure is only printed, and the request below still goes out with whatever
                    // text the writer produced.
                    writer.beginObject();
                    writer.name("id").value(activity.memberDetails.get("id"));
                    if (confirm) {
                        writer.name("groupId").value(activity.groupId);
                    }
                    writer.endObject();
                    writer.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // send request
                if (AppUtils.isNetworkAvailable(activity.context)) {
                    // The request name and path differ by branch, e.g. a decline posts
                    // declineMember to /api/v1.0/family/declineAuthorization; with no network only
                    // a message is shown, and the loading layout made visible above is not hidden
                    // here.
                    AppController.getInstance().sendSecureRequest(activity.requestClient,
                            action, "/api/v1.0/" + endpoint, 1, "POST", stringWriter.toString().trim(), true);
                } else {
                    activity.messenger.showMessage(activity.getString(R.string.toast_info_connectivity));
                }
                return;
            }
            // Same flow as action 0 for the minor registration screen, with the same debounce,
            // body and endpoints.
            case 1: {
                final var activity = (MinorRegistrationActivity) target;
                //prevent multiple clicks
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 1000) {
                    return;
                }
                activity.lastClickTime = SystemClock.elapsedRealtime();
                // close the dialog
                dialog.dismiss();
                activity.loadingLayout.setVisibility(View.VISIBLE);
                if (confirm) { // approve
                    action = "approveMember";
                } else { // decline
                    action = "declineMember";
                    endpoint = "family/declineAuthorization";
                }
                //construct the Json request using (id)
                final var stringWriter = new StringWriter();
                try {
                    final var writer = new JsonWriter(stringWriter);
                    writer.beginObject();
                    writer.name("id").value(activity.memberDetails.get("id"));
                    if (confirm) {
                        writer.name("groupId").value(activity.groupId);
                    }
                    writer.endObject();
                    writer.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // send request
                if (AppUtils.isNetworkAvailable(activity.context)) {
                    AppController.getInstance().sendSecureRequest(activity.requestClient,
                            action, "/api/v1.0/" + endpoint, 1, "POST", stringWriter.toString().trim(), true);
                } else {
                    activity.messenger.showMessage(activity.getString(R.string.toast_info_connectivity));
                }
                return;
            }
            case 2: {
                final var screen = (PayeeScreen) target;
                // Only confirm starts a screen; cancel goes on to the shared dismiss after the
                // switch, and no debounce applies here.
                if (confirm) {
                    final Intent intent = new Intent(screen.activity, AnotherPayeeActivity.class);
                    // An actionType of 999 is passed on unchanged as the flow extra; any other
                    // value becomes 5.
                    if (screen.actionType == 999) {
                        intent.putExtra("extraMsaedFlow", 999);
                    } else {
                        intent.putExtra("extraMsaedFlow", 5);
                    }
                    screen.activity.startActivity(intent);
                }
                break;
            }
            case 3: {
                final var activity = (RegIdentificationActivity) target;
                dialog.dismiss();
                // Confirm opens this app's system details page through a package URI built from
                // the package name; cancel requests CAMERA and WRITE_EXTERNAL_STORAGE again with
                // request code 2, whose result arrives in the activity's permission callback.
                if (confirm) {
                    // open the application settings screen
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.activity.getPackageName(), null));
                    activity.activity.startActivity(intent);
                } else {
                    // ask again for camera and storage permissions
                    androidx.core.app.ActivityCompat.requestPermissions(activity.activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                }
                return;
            }
            default: { // Show add payee menu choices.
                // Reached for every action outside 0 to 3, including 4 set by the last
                // constructor; FLAG_ACTIVITY_CLEAR_TOP brings a running FilteredPayeesActivity in
                // the task to the front and finishes the screens above it.
                final var activity = (Activity) target;
                final Intent intent;

                // Open FilteredPayeesActivity flagged for electricity meters, else open DefinePayeeActivity.
                if (confirm) {
                    intent = new Intent(activity, FilteredPayeesActivity.class);
                    intent.putExtra("extraTitle", activity.getString(R.string.define_a_payee));
                    intent.putExtra("electricityMetersFlag", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {  // Navigate to the definePayeeActivity screen.
                    intent = new Intent(activity, DefinePayeeActivity.class);
                    intent.putExtra("extraTitle", activity.getString(R.string.define_a_payee));
                }
                activity.startActivity(intent);
                break;
            }
        }
        // Runs only for action 2 and the default branch, which break instead of returning.
        dialog.dismiss();
    }


    /**
     * Binds a PayeeScreen target to action 2.
     */
    public ActionClickListener(final PayeeScreen target, final boolean confirm, final AlertDialog dialog) {
        action = 2;
        this.target = target;
        this.confirm = confirm;
        this.dialog = dialog;
    }


    /**
     * Binds any Activity to action 4, which the switch handles in its default branch.
     */
    public ActionClickListener(final boolean confirm, final Activity target, final AlertDialog dialog) {
        action = 4;
        this.confirm = confirm;
        this.target = target;
        this.dialog = dialog;
    }
}
