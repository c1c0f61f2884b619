/*
 * Shows a map of day entries as RecyclerView rows, one per outer key. Each inner map fills the
 * day, from-time and to-time texts from its "day", "fromTime" and "toTime" keys. Positions are
 * matched to entries by walking the map, so row order is the map's iteration order.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.Map;

public final class BillerDaysAdapter extends RecyclerView.Adapter {

    public final Map<String, Map<String, String>> days;
    public BillerDaysAdapter(Map<String, Map<String, String>> days) {

        this.days = days;
    }

    // Inflates the item layout and wraps it in a view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {

        View itemViewV = androidx.fragment.app.t0_2.g(parent,
                R.layout.item_biller_days, parent,false);
        return new DayViewHolder(itemViewV);
    }

    // Binds the entry at the given position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DayViewHolder dayViewHolder = ((DayViewHolder) holder);
        int index = 0;
        // A Map has no index, so each bind walks the entries and counts up to position, which
        // takes time linear in the map size; the loop runs to the end but binds only the matching
        // entry.
        for(Map.Entry<String, Map<String, String>> entry : days.entrySet()) {

            if(position == index) {
                // The outer key goes to standard output and is not shown in the row.
                System.out.println(entry.getKey());
                Map<String, String> value = entry.getValue();
                // A missing key yields null, which TextView shows as empty text.
                String day = value.get("day");
                dayViewHolder.dayText.setText(day);
                String fromTime = value.get("fromTime");
                dayViewHolder.fromTimeText.setText(fromTime);
                String toTime = value.get("toTime");
                dayViewHolder.toTimeText.setText(toTime);
            }

            index++;
        }
    }

    // Item count
    @Override
    public int getItemCount() {
        return days.size();
    }

    public static final class DayViewHolder extends RecyclerView.ViewHolder {

        public final TextView dayText;
        public final TextView fromTimeText;
        public final TextView toTimeText;

        public DayViewHolder(View view) {
            super(view);

            dayText  = view.findViewById(R.id.txtDay);
            fromTimeText = view.findViewById(R.id.txtFromDate);
            toTimeText = view.findViewById(R.id.txtToDate);
        }
    }

}
