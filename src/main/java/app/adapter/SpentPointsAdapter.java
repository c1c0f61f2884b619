/*
 * Lists spent-points records with product, merchant, points, date, source, type and description,
 * replacing any field holding the literal text "null" with "...". The name flag given at
 * construction decides whether the points label is replaced, and holders right-align their texts
 * when the language preference is non-zero. The merchant row is hidden on every bind.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.model.SpentPoint;

import com.landadex.wallet.R;

import java.util.List;

@SuppressLint("SetTextI18n")
public final class SpentPointsAdapter extends RecyclerView.Adapter {

    public final int recordname;
    public final List<SpentPoint> items;
    public final Context context;

    /**
     * name is stored as recordname, where any non-zero value relabels the points column with the
     * total_points string; the activity is kept as the context that holders use to read the
     * language preference.
     */
    public SpentPointsAdapter(int name, ScreenGuardActivity listner, List<SpentPoint> data) {
        this.items = data;
        this.context = listner;
        this.recordname = name;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
        View view = t0_2.g(parent, R.layout.item_report_spent_points, parent,
                false);
        return new SpentPointsAdapter.SpentPointsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SpentPointsAdapter.SpentPointsViewHolder holder = (SpentPointsAdapter.SpentPointsViewHolder) viewHolder;

        // Only a non-zero recordname sets the label; with zero the layout's own label text stays.
        if (recordname != 0) {
            holder.pointsLabel.setText(R.string.total_points);
        }
        // Each field is compared with the literal text "null": merchantName "null" shows "..."
        // while "Cafe" shows as is, and a real null reference goes to setText unchanged.
        if ("null".equals(items.get(position).productName))
            holder.productName.setText("...");
        else
            holder.productName.setText(items.get(position).productName);

        if ("null".equals(items.get(position).merchantName))
            holder.merchantName.setText("...");
        else
            holder.merchantName.setText(items.get(position).merchantName);

        if ("null".equals(items.get(position).totalPoints))
            holder.totalPoints.setText("...");
        else
            holder.totalPoints.setText(items.get(position).totalPoints);

        if ("null".equals(items.get(position).transDate))
            holder.transDate.setText("...");
        else
            holder.transDate.setText(items.get(position).transDate);

        if ("null".equals(items.get(position).transSource))
            holder.transSource.setText("...");
        else
            holder.transSource.setText(items.get(position).transSource);

        if ("null".equals(items.get(position).transType))
            holder.transType.setText("...");
        else
            holder.transType.setText(items.get(position).transType);

        if ("null".equals(items.get(position).transDesc))
            holder.transDesc.setText("...");
        else
            holder.transDesc.setText(items.get(position).transDesc);


        // Hidden for every item whatever merchantName holds; the text set above stays inside the
        // hidden view.
        holder.merchantLayout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class SpentPointsViewHolder extends RecyclerView.ViewHolder {
        public final TextView merchantName;
        public final TextView productName, totalPoints, transDate, transSource, transType, transDesc;
        public final TextView pointsLabel;
        public final LinearLayout merchantLayout;

        public SpentPointsViewHolder(View view) {
            super(view);
            merchantName = view.findViewById(R.id.txt_merchant_name);
            productName = view.findViewById(R.id.txt_product_name);
            totalPoints = view.findViewById(R.id.txt_total_points);
            transDate = view.findViewById(R.id.txt_trans_date);
            transSource = view.findViewById(R.id.txt_trans_source);
            transType = view.findViewById(R.id.txt_trans_type);
            transDesc = view.findViewById(R.id.txt_trans_desc);
            pointsLabel = view.findViewById(R.id.txt_points_label);
            merchantLayout = view.findViewById(R.id.merchant_layout);
            // Read once per holder through the outer adapter's context; any non-zero value
            // right-aligns every text field except the points label.
            if (Prefs.getInt2(context, "prefLanguage") != 0) {
                merchantName.setGravity(Gravity.END);
                productName.setGravity(Gravity.END);
                totalPoints.setGravity(Gravity.END);
                transDate.setGravity(Gravity.END);
                transSource.setGravity(Gravity.END);
                transType.setGravity(Gravity.END);
                transDesc.setGravity(Gravity.END);
            }

        }
    }

}
