package com.landadex.wallet.ui.loyaltyPoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.cards.AccountSession;
import com.landadex.wallet.ui.palpayServicesMenu.BillsSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 31: loyalty points per campaign and its details, the report, where to redeem, to cash, to another client. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyPointsTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    /** The drawer's points menu (1200), then its {@code entry}: the screen that entry opens. */
    static android.app.Activity entry(HomeActivity home, String entry) {
        AccountSession.openService(home, 1200);
        BillsSession.tapRow(home, entry);
        return BillsSession.next(home);
    }

    @Test
    public void campaignsAndTheirDetails() {
        HomeActivity home = AccountSession.home();
        PointsPerCampaignActivity campaigns = (PointsPerCampaignActivity) entry(home, "My points");
        // the points menu lists its own five services and nothing else
        assertEquals("My points | Transfer points | Points to cash | Where to redeem | Points report | ",
                BillsSession.textsOf(home.findViewById(R.id.loyalty_point_recycler_view)));
        Screens.waitFor(() -> Screens.texts(campaigns).contains("Shop and earn"));
        AccountSession.forgetStarted(campaigns);
        ListView list = campaigns.findViewById(R.id.listPointPerCampaign);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Screens.idle();
        PointsPerCampaignDetailsActivity details = (PointsPerCampaignDetailsActivity) Screens.follow(campaigns);
        Screens.waitFor(() -> Screens.texts(details).contains("Purchase"));
        assertTrue(Screens.texts(details), Screens.texts(details).contains("Shop and earn"));
        // the rows are there, so the empty note is not
        assertTrue(Screens.texts(details), !Screens.texts(details).contains("No results"));

    }

    @Test
    public void pointsOfACashCampaignBecomeCash() {
        HomeActivity home = AccountSession.home();
        TransferPointsToCashActivity cash = (TransferPointsToCashActivity) entry(home, "Points to cash");
        Screens.click(cash, R.id.btnConfirm);
        assertTrue(Screens.texts(cash), Screens.texts(cash).contains("Please select a campaign"));
        Screens.click(cash, R.id.fromCampaignName);
        Screens.waitFor(() -> Screens.texts(cash).contains("Cash back"));
        AccountSession.pick("Cash back");
        Screens.type(cash, R.id.etxtNumPoints, "900");
        Screens.click(cash, R.id.btnConfirm);
        assertTrue(Screens.texts(cash), Screens.texts(cash).contains("The amount is more than the available balance"));
        Screens.type(cash, R.id.etxtNumPoints, "200");
        Screens.click(cash, R.id.btnConfirm);
        Screens.waitFor(() -> Screens.texts(cash).contains("20.00"));
        AccountSession.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(cash).contains("The points were converted to cash successfully"));
        PointsPerCampaignActivity campaigns = (PointsPerCampaignActivity) entry(home, "My points");
        Screens.waitFor(() -> Screens.texts(campaigns).contains("Cash back"));
        assertTrue(Screens.texts(campaigns), Screens.texts(campaigns).contains("300"));
    }

    @Test
    public void pointsWrittenWithAThousandsCommaAreAskedForAgain() {
        HomeActivity home = AccountSession.home();
        TransferPointsToCashActivity cash = (TransferPointsToCashActivity) entry(home, "Points to cash");
        Screens.click(cash, R.id.fromCampaignName);
        Screens.waitFor(() -> Screens.texts(cash).contains("Cash back"));
        AccountSession.pick("Cash back");
        Screens.type(cash, R.id.etxtNumPoints, "1,000");
        Screens.click(cash, R.id.btnConfirm);
        assertTrue(Screens.texts(cash), Screens.texts(cash).contains(cash.getString(R.string.toast_error_num_points)));
    }

    @Test
    public void pointsGoToAnotherClientByMobileAndByAccount() {
        HomeActivity home = AccountSession.home();
        TransferToOtherActivity other = (TransferToOtherActivity) entry(home, "Transfer points");
        Screens.click(other, R.id.btnConfirm);
        assertTrue(Screens.texts(other), Screens.texts(other).contains("Please select a campaign"));
        Screens.click(other, R.id.fromCampaignName);
        Screens.waitFor(() -> Screens.texts(other).contains("Shop and earn"));
        AccountSession.pick("Shop and earn");
        Screens.type(other, R.id.etxtNumPoints, "100");
        Screens.click(other, R.id.btnConfirm);
        assertTrue(Screens.texts(other), Screens.texts(other).contains("Please choose how to transfer"));
        Screens.click(other, R.id.layout_transfer_using);
        AccountSession.pick(other.getString(R.string.trans_type_mobile));
        Screens.type(other, R.id.txt_mobile_num, "0599000002");
        Screens.click(other, R.id.btnConfirm);
        Screens.waitFor(() -> Screens.texts(other).contains("Lina Khoury"));
        // the confirmation names the receiver's account, not his mobile
        assertTrue(Screens.texts(other), Screens.texts(other).contains(other.getString(R.string.client_acct) + "10020001"));
        AccountSession.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(other).contains("The transfer was completed successfully"));
        AccountSession.clickInDialog(R.id.btnOk);

        // again, to the receiver's account number
        Screens.click(other, R.id.fromCampaignName);
        Screens.waitFor(() -> Screens.texts(other).contains("Shop and earn"));
        AccountSession.pick("Shop and earn");
        Screens.type(other, R.id.etxtNumPoints, "50");
        Screens.click(other, R.id.layout_transfer_using);
        AccountSession.pick(other.getString(R.string.trans_type_account));
        Screens.type(other, R.id.etxt_account_num, "10020002");
        Screens.click(other, R.id.btnConfirm);
        Screens.waitFor(() -> Screens.texts(other).contains(other.getString(R.string.client_acct) + "10020002"));
        AccountSession.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(other).contains("The transfer was completed successfully"));
        // the sender's report lists them as used today
        PointsReportActivity sent = report(home, 0, R.string.used_points);
        assertTrue(Screens.texts(sent), Screens.texts(sent).contains("Points to Lina Khoury"));

        // the receiver, who had no points, now holds the campaign with them, earned today (on his own phone)
        android.preference.PreferenceManager.getDefaultSharedPreferences(home).edit().clear().commit();
        HomeActivity lina = com.landadex.wallet.MoneyLogin.home("linauser", "Lina1234", "0599000002", "300.00");
        // as after any login, home finishes its own delayed steps first
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        AccountSession.forgetStarted(lina);
        PointsPerCampaignActivity campaigns = (PointsPerCampaignActivity) entry(lina, "My points");
        Screens.waitFor(() -> Screens.texts(campaigns).contains("Shop and earn"));
        assertTrue(Screens.texts(campaigns), Screens.texts(campaigns).contains("150"));
        PointsReportActivity got = report(lina, 0, R.string.earned_point);
        assertTrue(Screens.texts(got), Screens.texts(got).contains("Points from Sami Haddad"));
    }

    @Test
    public void theContactsAreAskedForAgainAfterTheUserOnceDeniedThem() {
        TransferToOtherActivity other = (TransferToOtherActivity) entry(AccountSession.home(), "Transfer points");
        Screens.click(other, R.id.layout_transfer_using);
        AccountSession.pick(other.getString(R.string.trans_type_mobile));
        // the first tap explains and asks; the user denies it
        Screens.click(other, R.id.imageContact);
        AccountSession.clickInDialog(R.id.btnOk);
        Screens.answerPermissions(other, false);
        org.robolectric.Shadows.shadowOf(other.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_CONTACTS, true);
        Object denied = org.robolectric.Shadows.shadowOf(other).getLastRequestedPermission();
        // a second tap asks again; allowed, the contacts open
        Screens.click(other, R.id.imageContact);
        assertTrue(Screens.texts(other), denied != org.robolectric.Shadows.shadowOf(other).getLastRequestedPermission());
        Screens.answerPermissions(other, true);
        assertEquals(android.content.Intent.ACTION_PICK, org.robolectric.Shadows.shadowOf(other).getNextStartedActivity().getAction());
    }

    @Test
    public void whereToRedeemListsTheBranchesAndTheProductsOfACity() {
        WhereToRedeemActivity where = (WhereToRedeemActivity) entry(AccountSession.home(), "Where to redeem");
        Screens.click(where, R.id.btn_search_redeem);
        assertTrue(Screens.texts(where), Screens.texts(where).contains(where.getString(R.string.toast_error_governerate)));
        Screens.click(where, R.id.txt_governate);
        Screens.waitFor(() -> Screens.texts(where).contains("Nablus"));
        AccountSession.pick("Ramallah");
        Screens.click(where, R.id.txt_city);
        Screens.waitFor(() -> Screens.texts(where).contains("Al-Bireh"));
        AccountSession.pick("name=Ramallah");
        Screens.click(where, R.id.txt_redemption_type);
        AccountSession.pick(where.getString(R.string.any_product_option));
        Screens.click(where, R.id.btn_search_redeem);
        Screens.waitFor(() -> Screens.texts(where).contains("Center"));
        assertTrue(Screens.texts(where), Screens.texts(where).contains("022900001"));
        Screens.click(where, R.id.txt_redemption_type);
        AccountSession.pick(where.getString(R.string.specific_product_option));
        Screens.click(where, R.id.btn_search_redeem);
        Screens.waitFor(() -> Screens.texts(where).contains("Mug"));
        com.landadex.wallet.ui.palpayServicesMenu.BillsSession.tapRow(where, "Mug");
        android.app.Activity details = com.landadex.wallet.ui.palpayServicesMenu.BillsSession.next(where);
        Screens.waitFor(() -> Screens.texts(details).contains("Center"));
    }

    @Test
    public void theReportListsThePointsOfItsDatesAndCampaign() {
        HomeActivity home = AccountSession.home();
        PointsReportActivity report = (PointsReportActivity) entry(home, "Points report");
        Screens.click(report, R.id.btnSearch);
        assertTrue(Screens.texts(report), Screens.texts(report).contains(report.getString(R.string.toast_info_select_from_date)));
        search(report, 60);
        assertTrue(Screens.texts(report), Screens.texts(report).contains("Purchase"));
        // the spent points, by the filter
        Screens.click(report, R.id.txt_filter_name);
        AccountSession.pick(report.getString(R.string.used_points));
        search(report, 60);
        assertTrue(Screens.texts(report), Screens.texts(report).contains("Coffee mug"));
        // only the chosen days: the mug was bought weeks ago
        search(report, 0);
        assertFalse(Screens.texts(report), Screens.texts(report).contains("Coffee mug"));
        // only the chosen campaign: the mug was of "Shop and earn"
        Screens.click(report, R.id.txtCampaignName);
        Screens.waitFor(() -> Screens.texts(report).contains("Cash back"));
        AccountSession.pick("Cash back");
        search(report, 60);
        assertFalse(Screens.texts(report), Screens.texts(report).contains("Coffee mug"));
    }

    /** The points report from {@code days} days ago to today, of the earned or the used points. */
    static PointsReportActivity report(HomeActivity home, int days, int filter) {
        PointsReportActivity report = (PointsReportActivity) entry(home, "Points report");
        Screens.click(report, R.id.txt_filter_name);
        AccountSession.pick(report.getString(filter));
        search(report, days);
        return report;
    }

    /** Sets the dates as the pickers do, from {@code days} days ago to today, and searches. */
    static void search(PointsReportActivity report, int days) {
        report.fromCalendar = java.util.Calendar.getInstance();
        report.fromCalendar.add(java.util.Calendar.DAY_OF_MONTH, -days);
        report.toCalendar = java.util.Calendar.getInstance();
        java.text.SimpleDateFormat api = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
        PointsReportActivity.emptyLabelA = api.format(report.fromCalendar.getTime());
        PointsReportActivity.emptyLabelB = api.format(report.toCalendar.getTime());
        report.fromDateText.setText(app.auth2.AppUtils.formatDisplayDate(PointsReportActivity.emptyLabelA));
        report.toDateText.setText(app.auth2.AppUtils.formatDisplayDate(PointsReportActivity.emptyLabelB));
        report.lastClickTime = 0;
        Screens.click(report, R.id.btnSearch);
        Screens.waitFor(() -> report.loadingLayout.getVisibility() == android.view.View.GONE);
    }
}
