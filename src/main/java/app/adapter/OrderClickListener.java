/*
 * Sends a click in a CouponOrdersAdapter row to the adapter's OrderActionListener, picking the
 * callback by the action code set at construction. The listener is read from the holder's adapter
 * on each click, and a null listener makes the click do nothing.
 */
package app.adapter;

import android.view.View;

public final class OrderClickListener implements View.OnClickListener {
    public final CouponOrdersAdapter.OrderViewHolder holder;
    public final View view;

    /**
     * The stored view is the row's root view given by the holder, which need not be the view that
     * was clicked.
     */
    public OrderClickListener(CouponOrdersAdapter.OrderViewHolder orderViewHolder, View view, int action) {
        this.action = action;
        this.holder = orderViewHolder;
        this.view = view;
    }

    // 0: item, 1: merchant number, otherwise: change stage
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                CouponOrdersAdapter.OrderActionListener listener = holder.adapter.listener;
                if (listener != null) {
                    listener.onOrderClick(holder.getAdapterPosition());
                }
                break;
            }
            case 1: {
                CouponOrdersAdapter.OrderActionListener listener = holder.adapter.listener;
                if (listener != null) {
                    holder.getAdapterPosition();
                    // Merchant-number clicks pass the stored row view instead of a position.
                    listener.onMerchantNumberClick(this.view);
                }
                break;
            }
            default:
                CouponOrdersAdapter.OrderActionListener listener = holder.adapter.listener;
                if (listener != null) {
                    listener.onChangeStage(holder.getAdapterPosition());
                    break;
                }

        }
    }
}
