/*
 * Dispatches a click on an order row to the adapter's listener by a fixed action code: 0 reports
 * the stored view as a client-number click, and any other code opens chat with the holder's
 * current adapter position. Nothing happens when the adapter has no listener, which is read fresh
 * on each click.
 */
package app.adapter;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final CouponOrdersAdapter.OrderViewHolder holder;
    public final View view;

    public ItemClickListener(CouponOrdersAdapter.OrderViewHolder holder, View view, int action) {
        this.action = action;
        this.holder = holder;
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        CouponOrdersAdapter.OrderActionListener listener = holder.adapter.listener;
        switch (action) {
            case 0:
                if (listener != null) {
                    holder.getAdapterPosition();
                    listener.onClientNumberClick(view);
                }
                break;
            default:
                if (listener != null) listener.onChatClick(holder.getAdapterPosition());
                break;
        }
    }
}
