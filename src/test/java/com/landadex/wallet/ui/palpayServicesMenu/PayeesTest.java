package com.landadex.wallet.ui.palpayServicesMenu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: payees are defined with the SMS code, listed, their requests followed, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PayeesTest {

    @Before
    public void backend() throws Exception {
        Screens.startBackend();
        backend.Backend.reset();
    }

    /** Home, the payment services, "Bills", "Define a payee", then the vendor: the add form. */
    static Activity addForm(String group, String vendor) {
        DefinePayeeActivity define = (DefinePayeeActivity) BillsSession.servicesEntry(group, "Define a payee");
        ExpandableListView list = define.vendorList;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (String.valueOf(list.getExpandableListAdapter().getChild(g, c)).contains(vendor)
                        || BillsSession.textsOf(list.getExpandableListAdapter().getChildView(g, c, false, null, list)).contains(vendor)) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, c);
                    Screens.idle();
                    return BillsSession.next(define);
                }
            }
        }
        throw new AssertionError("no vendor " + vendor + "; the screen shows " + Screens.texts(define));
    }

    @Test
    public void aPayeeAddedWithTheSmsCodeAppearsInTheList() {
        AddPayeeActivity form = (AddPayeeActivity) addForm("Bills", "City Electricity");
        BillsSession.waitFor(() -> form.dynamicFields.size() == 1);
        // an empty meter number shows what the vendor expects
        Screens.click(form, R.id.btnPayeeAdd);
        assertTrue(Screens.texts(form), Screens.texts(form).contains("8 digits"));
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.currency) + " : " + form.getString(R.string.shekel_account)));
        Screens.type(form, R.id.etxtPayeePrimary, "33221100");
        Screens.type(form, R.id.etxtPayeeNickName, "Shop power");
        form.dynamicFields.get(0).setText("33221100");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Screens.click(form, R.id.btnPayeeAdd);
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().isShowing() && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        Screens.print(form);
        BillsSession.typeInDialog(R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(R.id.btnSetOtp);
        Activity result = BillsSession.next(form);
        assertTrue(Screens.texts(result), Screens.texts(result).contains("The payee has been added"));
        // "Done" opens the payee requests, which list the new payee
        Screens.click(result, R.id.btnDone);
        Activity status = BillsSession.next(result);
        BillsSession.waitFor(() -> Screens.texts(status).contains("Shop power"));
        Screens.print(status);
    }

    @Test
    public void theTopUpVendorsAreFilteredAndAWrongSmsCodeAddsNoPayee() {
        HomeActivity home = BillsSession.home();
        BillsSession.openService(home, 900);
        BillsSession.tapRow(home, "Top-up");
        Activity topUp = BillsSession.next(home);
        BillsSession.waitFor(() -> Screens.texts(topUp).contains("My phone"));
        BillsSession.drainStarted(topUp);
        topUp.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_add_payee));
        Activity filtered = BillsSession.next(topUp);
        // only the top-up vendors are offered
        assertTrue(Screens.texts(filtered), Screens.texts(filtered).contains("Mobile Net"));
        assertTrue(Screens.texts(filtered), !Screens.texts(filtered).contains("City Electricity"));
        BillsSession.tapRow(filtered, "Mobile Net");
        AddPayeeActivity form = (AddPayeeActivity) BillsSession.next(filtered);
        BillsSession.waitFor(() -> form.dynamicFields.size() == 1);
        Screens.type(form, R.id.etxtPayeePrimary, "0599123456");
        // a missing nickname is named
        Screens.click(form, R.id.btnPayeeAdd);
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.toast_error_nickname)));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Screens.type(form, R.id.etxtPayeeNickName, "Work phone");
        form.dynamicFields.get(0).setText("0599123456");
        Screens.click(form, R.id.btnPayeeAdd);
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().isShowing() && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        BillsSession.typeInDialog(R.id.etxtOtp, "000000".equals(BillsSession.lastCode()) ? "111111" : "000000");
        BillsSession.clickInDialog(R.id.btnSetOtp);
        Activity result = BillsSession.next(form);
        assertTrue(Screens.texts(result), Screens.texts(result).contains("The confirmation code is incorrect"));
        assertTrue(!backend.Backend.bank().users().get(0).data.getAsJsonArray("payees").toString().contains("Work phone"));
    }

    @Test
    public void aMeterPayeeIsDeletedFromItsEditScreen() {
        Activity meters = BillsSession.servicesEntry("Electricity meters", "My meters");
        tapInRow(meters, "Prepaid Power - Home meter", R.id.imgPayeeEdit);
        Activity edit = BillsSession.next(meters);
        assertTrue(edit instanceof com.landadex.wallet.ui.palpayServicesMenu.billPayment.EditPayeeActivity);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Screens.click(edit, R.id.btnDelete);
        assertTrue(Screens.texts(edit), Screens.texts(edit).contains("Home meter"));
        BillsSession.clickInDialog(R.id.btnOk);
        BillsSession.waitFor(() -> Screens.texts(edit).contains(edit.getString(R.string.s2_payee_deleted)));
        assertTrue(!backend.Backend.bank().users().get(0).data.getAsJsonArray("payees").toString().contains("Home meter"));
    }

    /** Taps the button {@code id} of the list row that shows {@code text}. */
    public static void tapInRow(Activity activity, String text, int id) {
        BillsSession.waitFor(() -> Screens.texts(activity).contains(text));
        androidx.recyclerview.widget.RecyclerView list = BillsSession.listShowing(activity.getWindow().getDecorView(), text);
        for (int i = 0; i < list.g.e(); i++) {
            if (BillsSession.textsOf(list.g.d(i)).contains(text)) {
                BillsSession.drainStarted(activity);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                list.g.d(i).findViewById(id).performClick();
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void aPayeeIsEditedWithTheSmsCodeAndDeletedFromItsRequests() {
        Activity payees = BillsSession.servicesEntry("Bills", "Approved payees");
        tapInRow(payees, "City Electricity - Home power", R.id.imgPayeeEdit);
        Activity edit = BillsSession.next(payees);
        // an empty nickname is refused
        Screens.type(edit, R.id.etxt_payee_nickname, "");
        Screens.click(edit, R.id.btnSave);
        assertTrue(Screens.texts(edit), Screens.texts(edit).contains(edit.getString(R.string.s2_fill_payee)));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Screens.type(edit, R.id.etxt_payee_nickname, "Office power");
        Screens.click(edit, R.id.btnSave);
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().isShowing() && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        BillsSession.typeInDialog(R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(R.id.btnSetOtp);
        Activity result = BillsSession.next(edit);
        assertTrue(Screens.texts(result), Screens.texts(result).contains("The payee has been added"));
        Screens.click(result, R.id.btnDone);
        Activity status = BillsSession.next(result);
        BillsSession.waitFor(() -> Screens.texts(status).contains("Office power"));
        assertTrue(Screens.texts(status), !Screens.texts(status).contains("Home power"));
        // the delete icon asks, then the payee leaves the list and the server
        tapInRow(status, "Office power", R.id.imgPayeeDelete);
        BillsSession.clickInDialog(R.id.btnOk);
        BillsSession.waitFor(() -> !Screens.texts(status).contains("Office power"));
        Screens.print(status);
        assertTrue(backend.Backend.bank().users().get(0).data.getAsJsonArray("payees").toString(),
                !backend.Backend.bank().users().get(0).data.getAsJsonArray("payees").toString().contains("Office power"));
    }
}
