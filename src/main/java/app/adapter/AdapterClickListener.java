/*
 * Routes a click on an order row to the enclosing adapter's listener, choosing the callback by the
 * action code fixed at construction. The listener is read from the adapter on each click, so a
 * null listener makes the click do nothing.
 */
package app.adapter;

import android.view.View;

public final class AdapterClickListener implements View.OnClickListener {
    public final int action;
    public final CouponOrdersAdapter.OrderViewHolder holder;
    public final View view;

    public AdapterClickListener(CouponOrdersAdapter.OrderViewHolder holder, View view, int action) {
        this.action = action;
        this.holder = holder;
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        CouponOrdersAdapter.OrderActionListener listener = holder.adapter.listener;
        // Code 0 passes the stored view and position, 1 opens chat, and any other code opens
        // details; positions come from getAdapterPosition at click time and can be -1 once the row
        // has left the adapter.
        switch (action) {
            case 0:
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    listener.onOrderViewClick(view,pos);
                }
                break;
            case 1:
                if (listener != null) listener.onChatClick(holder.getAdapterPosition());
                break;
            default:
                if (listener != null) listener.onDetailsClick(holder.getAdapterPosition());
                break;
        }
    }
}
