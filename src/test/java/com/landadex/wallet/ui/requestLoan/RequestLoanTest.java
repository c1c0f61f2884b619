package com.landadex.wallet.ui.requestLoan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.cards.AccountSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 34: the loan vendors and a vendor's loan request page. */
@RunWith(RobolectricTestRunner.class)
public class RequestLoanTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @Test
    public void chooseALoanVendorAndOpenItsRequestPage() {
        HomeActivity home = AccountSession.home();
        AccountSession.openService(home, 980);
        RequestLoanListActivity loans = (RequestLoanListActivity) Screens.follow(home);
        Screens.waitFor(() -> Screens.texts(loans).contains("Quick Credit"));
        assertTrue(Screens.texts(loans), Screens.texts(loans).contains("Easy Loans"));
        RecyclerView vendors = loans.findViewById(R.id.recycler_view);
        AccountSession.tap(loans, vendors, "Quick Credit");
        RequestLoanWebViewActivity page = (RequestLoanWebViewActivity) Screens.follow(loans);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://credit.example/apply", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
