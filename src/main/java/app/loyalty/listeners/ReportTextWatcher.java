/*
 * Watches the report filter text and, on every change, shows either the earned or the spent points
 * list with its title. It shows a no-result text when the chosen list is empty. Only onTextChanged
 * acts; the other two callbacks do nothing.
 */
package app.loyalty.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.loyaltyPoints.PointsReportActivity;

public final class ReportTextWatcher implements TextWatcher {
    public final PointsReportActivity activity;

    public ReportTextWatcher(PointsReportActivity activity) {
        this.activity = activity;
    }

    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public final void afterTextChanged(Editable s) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        PointsReportActivity a = activity;
        // While both adapters are null, text changes are ignored.
        if (a.spentPointsAdapter != null || a.earnedPointsAdapter != null) {
            // Any non-empty text other than used_points selects earned; empty text or used_points
            // selects spent. Only the used_points comparison trims, so "   " is not equal to ""
            // and selects earned.
            if (!a.filterNameText.getText().toString().trim().equals(a.getString(R.string.used_points))
                    && !a.filterNameText.getText().toString().equals("")) {
                a.earnedPointsTitle.setVisibility(View.VISIBLE);
                a.spentPointsTitle.setVisibility(View.GONE);
                // An empty earned list hides both lists and shows noResultText.
                if (a.earnedPoints.size() != 0) {
                    a.spentPointsRecyclerView.setVisibility(View.GONE);
                    a.earnedPointsRecyclerView.setVisibility(View.VISIBLE);
                    a.noResultText.setVisibility(View.GONE);
                } else {
                    a.spentPointsRecyclerView.setVisibility(View.GONE);
                    a.earnedPointsRecyclerView.setVisibility(View.GONE);
                    a.noResultText.setVisibility(View.VISIBLE);
                }
            } else {
                a.spentPointsTitle.setVisibility(View.VISIBLE);
                a.earnedPointsTitle.setVisibility(View.GONE);
                // An empty spent list likewise hides both lists and shows noResultText.
                if (a.spentPoints.size() != 0) {
                    a.spentPointsRecyclerView.setVisibility(View.VISIBLE);
                    a.earnedPointsRecyclerView.setVisibility(View.GONE);
                    a.noResultText.setVisibility(View.GONE);
                } else {
                    a.spentPointsRecyclerView.setVisibility(View.GONE);
                    a.earnedPointsRecyclerView.setVisibility(View.GONE);
                    a.noResultText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
