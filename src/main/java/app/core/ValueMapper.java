/*
 * Bundles several small callbacks in one class: kind picks the branch of apply, used as an
 * EventDatabase task, while the version, save and bill-click callbacks ignore it. apply turns lock
 * or open timeouts into TaskException, answers cursor questions, or serializes a Message to bytes.
 * The click handler validates an editable bill amount read from the row's view and, when it lies
 * within the bill's limits, asks the server for the commission. It stores its selection in
 * PayeeBillsActivity's static fields.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import network.ApiClient;
import app.adapter.BillsAdapter;
import app.auth2.AppUtils;
import app.listeners3.EventDatabase;
import app.version.LibraryVersionComponents;
import app.tasks.ResultHolder;
import callbacks.SaveCallback;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;
import com.landadex.wallet.utils.EditTextRegular;
import encoding.Defaults;
import encoding.Serializers;
import events.EventTag;
import messages.Message;
import tasks.TaskException;
import writers.MessageWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;

public final class ValueMapper implements EventDatabase.DatabaseTask, LibraryVersionComponents.VersionNameExtractor, SaveCallback, BillsAdapter.OnItemClickListener {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override // app.listeners3.EventDatabase.DatabaseTask
    public Object apply(Object obj) {
        Cursor cursor;
        switch (this.kind) {
            // Kinds 1 and 2 never return; they rethrow the given Throwable as the cause of a
            // TaskException with a timeout message.
            case 1:
                Throwable th = (Throwable) obj;
                EventTag eventTag1 = EventDatabase.tag;
                throw new TaskException("Timed out while trying to open db.", th);
            case 2:
                Throwable th2 = (Throwable) obj;
                EventTag eventTag3 = EventDatabase.tag;
                throw new TaskException("Timed out while trying to acquire the lock.", th2);
            case 3:
                Cursor cursor2 = (Cursor) obj;
                EventTag eventTag2 = EventDatabase.tag;
                // True when the query matched at least one row, so a count of 0 gives false; the
                // cursor position is left unchanged.
                return Boolean.valueOf(cursor2.getCount() > 0);
            case 4:
                cursor = (Cursor) obj;
                // Advances the cursor one row as a side effect, so repeated calls step through the
                // result.
                return Boolean.valueOf(cursor.moveToNext());
            // Kind 0 and any unknown kind fall through to serializing a Message.
            default:
                Message message = (Message) obj;
                MessageWriter messageWriter = Serializers.messageWriter;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    messageWriter.write(message, byteArrayOutputStream);
                } catch (IOException e) {
                    // writing to an in-memory stream does not fail
                }
                // Returns whatever bytes were written, possibly a partial array if the writer
                // threw.
                return byteArrayOutputStream.toByteArray();
        }
    }

    @Override // app.version.LibraryVersionComponents.VersionNameExtractor
    public String versionFor(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older devices and a
        // missing ApplicationInfo both yield an empty string; a minimum of 21 gives "21".
        return (applicationInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }

    @Override // callbacks.SaveCallback
    public Object mapErrorCode(ResultHolder resultHolder) {
        Object obj = Defaults.STATUS;
        // Always returns 403, whatever the result holder contains.
        return 403;
    }

    @Override // app.adapter.BillsAdapter.OnItemClickListener
    public void onItemClick(View view, int i) {
        EditText editText = PayeeBillsActivity.otpField;
        // ignore clicks that come less than a second after the previous one
        if (SystemClock.elapsedRealtime() - PayeeBillsActivity.lastClickTime >= 1000) {
            // The timestamp is taken only for accepted clicks, so a rapid burst is measured from
            // the last accepted click, not the latest tap.
            PayeeBillsActivity.lastClickTime = SystemClock.elapsedRealtime();
            // Selection is published through PayeeBillsActivity statics before any validation, so
            // it changes even when the amount is later rejected.
            PayeeBillsActivity.selectedBill = PayeeBillsActivity.bills.get(i);
            PayeeBillsActivity.selectedIndex = i;
            PayeeBillsActivity.payeeView = view;
            // Only bill type "1" with an editable amount is validated here; every other bill goes
            // straight to selectBill.
            if (PayeeBillsActivity.selectedBill.billType.equals("1") && PayeeBillsActivity.selectedBill.allowAmountEdit) {
                EditTextRegular editTextRegular = (EditTextRegular) ((CardView) view).findViewById(R.id.etxtAmount);
                // The amount comes from the Double held in the amount field's tag, not its text;
                // without a tag the user is asked to enter an amount.
                if (editTextRegular.getTag() != null) {
                    PayeeBillsActivity.amount = ((Double) editTextRegular.getTag()).doubleValue();
                    // Limits are strings parsed on each click and compared strictly, so both
                    // bounds are allowed: with min "10" and max "500", 5.0 and 750.0 are rejected
                    // while 10.0 and 500.0 pass.
                    if (PayeeBillsActivity.amount < Double.parseDouble(PayeeBillsActivity.bills.get(i).minAmount)) {
                        PayeeBillsActivity.messageHelper.show(PayeeBillsActivity.instance.getString(R.string.please_enter_amount_greater_than_min));
                        return;
                    } else if (PayeeBillsActivity.amount > Double.parseDouble(PayeeBillsActivity.bills.get(i).maxAmount)) {
                        PayeeBillsActivity.messageHelper.show(PayeeBillsActivity.instance.getString(R.string.please_enter_amount_less_than_max));
                        return;
                    } else {
                        PayeeBillsActivity.loadingLayout.setVisibility(View.VISIBLE);
                        // The bill's currency field is converted by AppUtils.toCurrencyCode before
                        // either request.
                        String currencyCode = AppUtils.toCurrencyCode(PayeeBillsActivity.selectedBill.currencyCode);
                        // Type 0 sends a GET with the values in the query string; other types POST
                        // a JSON body to the mprepaid endpoint.
                        if (PayeeBillsActivity.type == 0) {
                            String str = PayeeBillsActivity.selectedBill.payeeId;
                            AppController appController = AppController.getInstance();
                            ApiClient apiClient = PayeeBillsActivity.apiRequest;
                            // The amount is appended in Double's string form, so 100 becomes
                            // amount=100.0.
                            String str2 = "/api/v1.0/prepaid/querycommission?payeeId=" + str + "&amount=" + PayeeBillsActivity.amount + "&currency=" + currencyCode;
                            appController.sendSecureRequest(apiClient, "querycommission", str2, 0, "GET", "", false);
                            return;
                        }
                        // Builds a body like
                        // {"vendorId":…,"mainFieldValue":…,"amount":100.0,"currency":…} from the
                        // activity's current static values.
                        StringWriter stringWriter = new StringWriter();
                        try {
                            JsonWriter jsonWriter = new JsonWriter(stringWriter);
                            jsonWriter.beginObject();
                            jsonWriter.name("vendorId").value(PayeeBillsActivity.vendorId);
                            jsonWriter.name("mainFieldValue").value(PayeeBillsActivity.mainFieldValue);
                            jsonWriter.name("amount").value(PayeeBillsActivity.amount);
                            jsonWriter.name("currency").value(currencyCode);
                            jsonWriter.endObject();
                            jsonWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PayeeBillsActivity.loadingLayout.setVisibility(View.VISIBLE);
                        AppController appController2 = AppController.getInstance();
                        ApiClient apiClient2 = PayeeBillsActivity.apiRequest;
                        String trim = stringWriter.toString().trim();
                        appController2.sendSecureRequest(apiClient2, "querycommission", "/api/v1.0/mprepaid/querycommission", 1, "POST", trim, true);
                        return;
                    }
                }
                // Reached only when the amount tag is null.
                PayeeBillsActivity.messageHelper.show(PayeeBillsActivity.instance.getString(R.string.enter_amount));
                return;
            }
            // Bills that are not editable type "1" go to selectBill with the clicked view and
            // position.
            PayeeBillsActivity.selectBill(view, i);
        }
    }
}
