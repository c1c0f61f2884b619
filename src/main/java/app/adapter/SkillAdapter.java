/*
 * Lists skills as checkbox rows labelled from each map's "name" entry, with checked states held in
 * a SparseBooleanArray shared with the caller and keyed by position. Both the checkbox and the
 * label get click handlers built with code 4 and the holder.
 */
package app.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.clicks.ClickAction;

import com.landadex.wallet.R;

import java.util.List;
import java.util.Map;

public final class SkillAdapter extends RecyclerView.Adapter {

    public final List<Map<String, String>> skills;
    public final SparseBooleanArray checkedStates;

    public SkillAdapter(List<Map<String, String>> skills, SparseBooleanArray checkedStates) {
        this.skills = skills;
        this.checkedStates = checkedStates;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
        View view = t0_2.g(parent, R.layout.item_skill, parent,
                false);
        return new SkillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SkillViewHolder holder = (SkillViewHolder) viewHolder;
        String skillName = skills.get(position).get("name");
        holder.label.setText(skillName);
        // SparseBooleanArray.get returns false for a position never stored, so such rows start
        // unchecked; because states are keyed by position, inserting or removing skills shifts
        // which row each state belongs to.
        boolean isChecked = checkedStates.get(position);
        holder.checkbox.setChecked(isChecked);
    }

    @Override
    public int getItemCount() {
        // A null skill list shows no rows, so a bind is never requested against it.
        return skills != null ? skills.size() : 0;
    }

    public final class SkillViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final CheckBox checkbox;
        public final SkillAdapter adapter = SkillAdapter.this;

        public static final int DEFAULT_STATE = 0;

        public SkillViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            checkbox = view.findViewById(R.id.checkbox);
            checkbox.setOnClickListener(new ClickAction(4, this));
            label.setOnClickListener(new ClickRouter(4, this));
        }

    }
}
