package com.landadex.wallet.ui.loyaltyPoints;

import static org.junit.Assert.assertEquals;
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
    public void pointsGoToAnotherClientByMobile() {
        TransferToOtherActivity other = (TransferToOtherActivity) entry(AccountSession.home(), "Transfer points");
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
        AccountSession.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(other).contains("The transfer was completed successfully"));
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
    public void theReportShowsEarnedAndSpentPoints() {
        PointsReportActivity report = (PointsReportActivity) entry(AccountSession.home(), "Points report");
        Screens.click(report, R.id.btnSearch);
        assertTrue(Screens.texts(report), Screens.texts(report).contains(report.getString(R.string.toast_info_select_from_date)));
        // the dates as the pickers set them: the last two months
        report.fromCalendar = java.util.Calendar.getInstance();
        report.fromCalendar.add(java.util.Calendar.MONTH, -2);
        report.toCalendar = java.util.Calendar.getInstance();
        java.text.SimpleDateFormat api = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
        PointsReportActivity.emptyLabelA = api.format(report.fromCalendar.getTime());
        PointsReportActivity.emptyLabelB = api.format(report.toCalendar.getTime());
        report.fromDateText.setText(app.auth2.AppUtils.formatDisplayDate(PointsReportActivity.emptyLabelA));
        report.toDateText.setText(app.auth2.AppUtils.formatDisplayDate(PointsReportActivity.emptyLabelB));
        report.lastClickTime = 0;
        Screens.click(report, R.id.btnSearch);
        Screens.waitFor(() -> Screens.texts(report).contains("Purchase"));
        // the spent points, by the filter
        Screens.click(report, R.id.txt_filter_name);
        AccountSession.pick(report.getString(R.string.used_points));
        report.lastClickTime = 0;
        Screens.click(report, R.id.btnSearch);
        Screens.waitFor(() -> Screens.texts(report).contains("Coffee mug"));
    }
}
