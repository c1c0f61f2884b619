package com.landadex.wallet.ui.loyaltyPoints;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.cards.AccountSession;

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

    @Test
    public void campaignsAndTheirDetails() {
        HomeActivity home = AccountSession.home();
        PointsPerCampaignActivity campaigns = Screens.open(PointsPerCampaignActivity.class);
        Screens.waitFor(() -> Screens.texts(campaigns).contains("Shop and earn"));
        AccountSession.forgetStarted(campaigns);
        ListView list = campaigns.findViewById(R.id.listPointPerCampaign);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Screens.idle();
        PointsPerCampaignDetailsActivity details = (PointsPerCampaignDetailsActivity) Screens.follow(campaigns);
        Screens.waitFor(() -> Screens.texts(details).contains("Purchase"));
        assertTrue(Screens.texts(details), Screens.texts(details).contains("Shop and earn"));

    }

    @Test
    public void pointsOfACashCampaignBecomeCash() {
        AccountSession.home();
        TransferPointsToCashActivity cash = Screens.open(TransferPointsToCashActivity.class);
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
        PointsPerCampaignActivity campaigns = Screens.open(PointsPerCampaignActivity.class);
        Screens.waitFor(() -> Screens.texts(campaigns).contains("Cash back"));
        assertTrue(Screens.texts(campaigns), Screens.texts(campaigns).contains("300"));
    }

    @Test
    public void pointsGoToAnotherClientByMobile() {
        AccountSession.home();
        TransferToOtherActivity other = Screens.open(TransferToOtherActivity.class);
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
        AccountSession.home();
        WhereToRedeemActivity where = Screens.open(WhereToRedeemActivity.class);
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
        AccountSession.home();
        PointsReportActivity report = Screens.open(PointsReportActivity.class);
        Screens.click(report, R.id.btnSearch);
        assertTrue(Screens.texts(report), Screens.texts(report).contains(report.getString(R.string.toast_info_select_from_date)));
        // the dates as the pickers set them
        report.fromCalendar = new java.util.GregorianCalendar(2026, 10, 1);
        report.toCalendar = new java.util.GregorianCalendar(2026, 11, 31);
        report.fromDateText.setText("01-11-2026");
        report.toDateText.setText("31-12-2026");
        PointsReportActivity.emptyLabelA = "2026-11-01";
        PointsReportActivity.emptyLabelB = "2026-12-31";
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
