/*
 * Groups small callbacks picked by a kind number: a bill-list click guarded against repeat taps
 * that records the choice in static fields of MyOpenBillsActivity, readers for SQLite queries and
 * cursors over event and transport-context tables, component factories built from a container, and
 * a device form-factor label. apply turns query results into lists, numbers or byte arrays, c
 * builds component instances, b returns a registrar's components and d classifies the device. The
 * cursor readers only move forward with moveToNext.
 */
package app.ui.dispatch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;

import app.adapter.BillsAdapter;
import app.model.BillDetails;

import i6.f_2;

import q5.e_2;
import q5.t_2;

import app.listeners3.AppInfoReader;
import app.listeners3.r_2;

import y5.g_2;

import java.util.ArrayList;
import java.util.List;

public final class MultiPurposeHandler implements r_2.a_2, f_2.a_2, q5.f_2, BillsAdapter.OnItemClickListener, e_2 {
    // kind selects which of the implemented behaviours applies
    public final int kind;

    public MultiPurposeHandler(int i) {
        this.kind = i;
    }

    @Override
    public void onItemClick(View view, int position) {
        EditText editText = MyOpenBillsActivity.otpEditText;
        // Drops clicks within one second of the last accepted one; the timestamp is static, so the
        // limit is shared by every instance.
        if (SystemClock.elapsedRealtime() - MyOpenBillsActivity.lastRequestTime < 1000) {
            return;
        }
        MyOpenBillsActivity.lastRequestTime = SystemClock.elapsedRealtime();
        // The bill is taken from AppController.merchantList at the clicked position, so the
        // adapter must present that list in the same order.
        MyOpenBillsActivity.selectedBill = AppController.merchantList.get(position);
        MyOpenBillsActivity.selectedIndex = position;
        MyOpenBillsActivity.rootView = view;
        MyOpenBillsActivity.onPayClicked(view, position);
    }

    @Override
    public Object apply(Object obj) {
        // Kind 1 runs a join query on the given database; kinds 2, 3 and any other kind read a
        // cursor passed in as the argument.
        switch (this.kind) {
            case 1: {
                o2.b_2 encoding = r_2.h;
                return (List) r_2.t(((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new AppInfoReader(0));
            }
            case 2: {
                o2.b_2 encoding = r_2.h;
                Cursor cursor = (Cursor) obj;
                // Returns the first column of the first row as a long, or 0 when there are no
                // rows; the default branch below returns null in that case.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 3: {
                o2.b_2 encoding = r_2.h;
                Cursor cursor = (Cursor) obj;
                ArrayList arrayList = new ArrayList();
                int length = 0;
                // Joins the first-column blob of every row in row order, so rows of 3 and 2 bytes
                // give one 5-byte array, and no rows give an empty array.
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    arrayList.add(blob);
                    length += blob.length;
                }
                byte[] result = new byte[length];
                int offset = 0;
                for (int i = 0; i < arrayList.size(); i++) {
                    byte[] chunk = (byte[]) arrayList.get(i);
                    System.arraycopy(chunk, 0, result, offset, chunk.length);
                    offset += chunk.length;
                }
                return result;
            }
            default: {
                o2.b_2 encoding = r_2.h;
                Cursor cursor = (Cursor) obj;
                return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
            }
        }
    }

    @Override
    public Object c(t_2 container) {
        switch (this.kind) {
            case 0:
                return TransportRegistrar.a(container);
            default:
                // Any kind other than 0 builds its instance from four values resolved from the
                // container, starting with the Context.
                return new y5.f_2(container.a(Context.class), container.a(o5.d.class).c(), container.e(g_2.class), container.g(i6.g_2.class));
        }
    }

    @Override
    public List b(ComponentRegistrar registrar) {
        return registrar.getComponents();
    }

    @Override
    public String d(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        // Checks for a TV, then a watch, then automotive, then embedded (only on API 26 and above)
        // and returns the first match; a device with none of these features gets an empty string.
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto"
                : sdk >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded"
                : "";
    }
}
