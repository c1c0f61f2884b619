/*
 * Lists order extras as RecyclerView rows showing name, quantity and a checkbox set from selected.
 * Each holder wires its checkbox to an ExtraCheckListener, its up arrow to a ClickDispatcher2 with
 * code 5 and its down arrow to a ClickHandler with code 6, each given the holder and its root
 * view. Bind only writes values.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import models.OrderSubItem;

import java.util.List;

public final class ExtrasAdapter extends RecyclerView.Adapter {

    public final List<OrderSubItem> extras;
    public ExtrasListener listener;

    public ExtrasAdapter(List<OrderSubItem> extras) {

        AppController.getInstance().getApiClient();
        this.extras = extras;
    }

    // Inflates the item layout and wraps it in a view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {

        View itemViewV = androidx.fragment.app.t0_2.g(parent,
                R.layout.item_extra, parent,false);
        return new ExtraViewHolder(itemViewV);
    }

    // Binds the extra at the given position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ExtraViewHolder extraViewHolder = ((ExtraViewHolder) holder);

        extraViewHolder.nameText.setText(extras.get(position).name);
        // Converting to String avoids TextView's setText(int) overload, which would read the
        // number as a string resource id.
        extraViewHolder.quantityText.setText(String.valueOf(extras.get(position).quantity));
        // The checked-change listener is attached at holder creation, so setChecked here fires it
        // whenever the recycled checkbox's state differs from selected.
        extraViewHolder.checkBox.setChecked(extras.get(position).selected);
    }

    // Item count
    @Override
    public int getItemCount() {
        return extras.size();
    }

    public interface ExtrasListener {

    }

    /**
     * Inner class, so each holder reaches its adapter through the adapter field, and the listeners
     * built here receive the holder itself.
     */
    public final class ExtraViewHolder extends RecyclerView.ViewHolder {
        public final ExtrasAdapter adapter = ExtrasAdapter.this;

        public final TextView nameText;
        public final TextView quantityText;
        public final CheckBox checkBox;

        public ExtraViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.extra_name);
            quantityText = view.findViewById(R.id.extra_quantity);
            checkBox = view.findViewById(R.id.extra_cbx);

            View arrowUp = view.findViewById(R.id.arrowUpBtn);
            View arrowDown = view.findViewById(R.id.arrowDownBtn);

            checkBox.setOnCheckedChangeListener(
                    new ExtraCheckListener(ExtraViewHolder.this, view));

            arrowUp.setOnClickListener(
                    new ClickDispatcher2(5, ExtraViewHolder.this, view));

            arrowDown.setOnClickListener(
                    new ClickHandler(6, ExtraViewHolder.this, view)
            );
        }
    }

}
