package app.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.Collections;

import app.adapter.ServiceAdapter2;
import app.auth2.RecyclerItemTouchListener;
import app.base.SortComparator;
import app.ui.actions.SettingsActions;
import app.model.ServiceItem;

/**
 * A {@link Fragment} opened from the settings service (1500) that lists its sub-services in a grid,
 * the settings entries: change login password, change transfer PIN, manage devices, quick login, activate online and the pay shortcut; a tap opens the chosen screen.
 */
public class SettingsFragment extends Fragment {
    public static final int SORT_KEY = 0;
    public int serviceCode;
    public String serviceType;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

        if (h != null) {
            serviceCode = h.getInt("serviceCode", 0);
            serviceType = h.getString("serviceType");
        }

        // The sub-services share the parent's type; the parent itself is left out.
        ArrayList<ServiceItem> services = AppController.filterServicesByType(String.valueOf(serviceCode), serviceType);
        Collections.sort(services, new SortComparator(5));

        recyclerView.h(new RecyclerItemTouchListener(activity, new SettingsActions(1, this, services)));
        ServiceAdapter2 servicesAdapter = new ServiceAdapter2(services);
        recyclerView.setAdapter(servicesAdapter);
        servicesAdapter.notifyDataSetChanged();
        return rootView;
    }
}
