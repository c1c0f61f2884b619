/*
 * Binds a list of string maps into rows of item_agent, showing each map's "name" entry in a text
 * view, and each row has an authorize button. onCreateViewHolder builds the holder and
 * onBindViewHolder fills it from the list. The adapter keeps the caller's list itself, so
 * getItemCount and binding read it as it is now. Each button's click goes to a ClickRouter built
 * with code 0 and the holder.
 */
package app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AgentListAdapter extends RecyclerView.Adapter {
    public AgentListener listener;
    public final List<Map<String, String>> agents;


    /**
     * Finds the name view once when the holder is created, so each bind only sets text.
     */
    public final class AgentViewHolder extends RecyclerView.ViewHolder {
        public final AgentListAdapter adapter = AgentListAdapter.this;
        public final TextView agentName;


        public AgentViewHolder(View view) {
            super(view);
            agentName = view.findViewById(R.id.txt_agent_name);
            Button btn = view.findViewById(R.id.btn_authorize);

            btn.setOnClickListener(new ClickRouter(0, this));
        }
    }

    public AgentListAdapter(ArrayList<Map<String, String>> requests) {

        // Keeps the reference, not a copy: a change to the caller's list changes getItemCount,
        // though rows refresh only after the adapter is notified.
        this.agents = requests;

    }

    public interface AgentListener {

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int viewType) {
        View inflate = t0_2.g(viewGroup, R.layout.item_agent, viewGroup, false);
        return new AgentViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AgentViewHolder agentViewHolder = (AgentViewHolder) viewHolder;
        // A map without a "name" key passes null to setText.
        agentViewHolder.agentName.setText(agents.get(position).get("name"));
    }

    @Override
    public final int getItemCount() {
        return agents.size();
    }

}
