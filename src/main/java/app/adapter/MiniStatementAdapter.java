/*
 * Renders mini statement entries as rows of date, description and amount, adjusting alignment to
 * the language stored in preferences under "prefLanguage". A language value of 0 keeps the default
 * gravity but sets the description's text direction to any-RTL at bind time. Any other value
 * aligns all three text views to the end once, when the holder is created. The layout type passed
 * at construction matters only when it equals 2, which resizes the divider.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import model.StatementDetail;

import com.landadex.wallet.R;

import java.util.List;

public final class MiniStatementAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<StatementDetail> items;
    /**
     * Compared only against 2 in onBindViewHolder; other values leave the inflated divider layout
     * untouched.
     */
    public final int layoutType;

    /**
     * Takes the layout type first. The raw List is stored as-is and its elements are read as
     * StatementDetail, so other element types fail with a ClassCastException at bind time.
     */
    public MiniStatementAdapter(int i10, Context context, List arrayList) {
        this.items = arrayList;
        this.context = context;
        this.layoutType = i10;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i10) {
        return new MiniStatementHolder(androidx.fragment.app.t0_2.g(recyclerView, R.layout.item_mini_statement, recyclerView, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder aVar, int i10) {
        MiniStatementHolder miniStatementHolder = (MiniStatementHolder) aVar;
        List<StatementDetail> list = this.items;
        miniStatementHolder.dateView.setText(list.get(i10).date);
        // Read on every bind, so a language change affects the text direction of rows bound
        // afterwards without recreating the adapter.
        int language = Prefs.getInt2(this.context, "prefLanguage");
        TextView textView = miniStatementHolder.explainView;
        if (language == 0) {
            textView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
        textView.setText(list.get(i10).description);
        miniStatementHolder.amountView.setText(list.get(i10).amount);
        if (this.layoutType == 2) {
            // Replaces the divider's params with wrap-content on both axes and a 2-pixel end
            // margin; setMarginEnd takes pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginEnd(2);
            miniStatementHolder.divider.setLayoutParams(layoutParams);
        }
    }

    public final class MiniStatementHolder extends RecyclerView.ViewHolder {
        public final TextView amountView;
        public final TextView dateView;
        public final View divider;
        public final TextView explainView;

        public MiniStatementHolder(View view) {
            super(view);
            this.dateView = (TextView) view.findViewById(R.id.txtTransactionDate);
            this.explainView = (TextView) view.findViewById(R.id.txtExplainTxt);
            this.amountView = (TextView) view.findViewById(R.id.txtMiniAmt);
            this.divider = view.findViewById(R.id.view);
            // Gravity is decided only here, so a holder created under language 0 keeps its default
            // gravity whenever it is reused.
            if (Prefs.getInt2(MiniStatementAdapter.this.context, "prefLanguage") == 0) {
                return;
            }
            this.dateView.setGravity(Gravity.END);
            this.explainView.setGravity(Gravity.END);
            this.amountView.setGravity(Gravity.END);
        }
    }
}
