/*
 * Collapses a bill row when run: it hides the holder's new-bill text and clears the expanded flag
 * of the bill at the stored position, keeping the view and the model in agreement.
 */
package app.adapter;

import android.view.View;

public final class HideGroupRunnable implements Runnable {
    public final BillsAdapter adapter;
    public final BillsAdapter.BillViewHolder holder;
    public final int position;

    public HideGroupRunnable(BillsAdapter billsAdapter, BillsAdapter.BillViewHolder holder, int i) {
        adapter = billsAdapter;
        this.holder = holder;
        position = i;
    }

    @Override
    public final void run() {
        BillsAdapter adapter = this.adapter;
        BillsAdapter.BillViewHolder holder = this.holder;
        int i = this.position;
        adapter.getClass();
        holder.newBillText.setVisibility(View.GONE);
        // Clearing the flag matters because a later bind of this position would otherwise treat
        // the bill as still expanded.
        adapter.bills.get(i).expanded = false;
    }
}
