/*
 * Snaps a card-type RecyclerView page by page and copies each snapped position into the activity's
 * selectedIndex, showing that card's details when the position is within cardTypes.
 */
package app.ui.handlers;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.landadex.wallet.ui.cards.RequestCardActivity;

public final class CardSnapCallback extends PagerSnapHelper {

    public final RequestCardActivity rcAc;

    public CardSnapCallback(RequestCardActivity activity) {
        super();
        rcAc = activity;
    }

    @Override
    public final int c(RecyclerView.LayoutManager m, int xa, int ya) {

        int pos = super.c(m, xa, ya);
        rcAc.selectedIndex = pos;
        // Positions from 0 to size minus 1 show details; a position past the end, e.g. 5 with 5
        // types, is clamped to 4 and no details are shown.
        if (rcAc.selectedIndex < rcAc.cardTypes.size()) {
            rcAc.showCardDetails(rcAc.selectedIndex);
            return rcAc.selectedIndex;
        } else
            return rcAc.selectedIndex = rcAc.cardTypes.size() - 1;
    }
}
