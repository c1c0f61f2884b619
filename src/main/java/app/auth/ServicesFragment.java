/*
 * Shows a two-column grid of the services returned by AppController.filterServicesByType for a
 * service code and type read from h, sorted with ItemComparator(2). Taps go through a
 * RecyclerItemTouchListener to a DialogDismissListener built with code 4, this fragment and the
 * same sorted list, so the tap handler and the adapter see the same order.
 */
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
import app.model.ServiceItem;
import app.sort.ItemComparator;
import app.ui.actions.DialogDismissListener;

/**
 * A {@link Fragment} that lists the services of the given service code and type in a grid.
 */
public class ServicesFragment extends Fragment {
    public long lastClickTime = 0;
    public static final int DEFAULT_CODE = 0;
    public int serviceCode;
    public String serviceType;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_loyalty_points_services, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.loyalty_point_recycler_view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // When h is null, serviceCode keeps its current value (0 on first creation) and
        // serviceType stays null; both are passed to the filter as they are.
        if (h != null) {
            serviceCode = h.getInt("serviceCode", 0);
            serviceType = h.getString("serviceType");
        }

        // The code is passed as text, so the default 0 is sent as "0".
        ArrayList<ServiceItem> services = AppController.filterServicesByType(String.valueOf(serviceCode), serviceType);

        // The list is sorted in place before it is handed to both the tap listener and the
        // adapter.
        Collections.sort(services, new ItemComparator(2));

        recyclerView.h(new RecyclerItemTouchListener(activity, new DialogDismissListener(4, this, services)));

        ServiceAdapter2 servicesAdapter = new ServiceAdapter2(services);
        recyclerView.setAdapter(servicesAdapter);

        servicesAdapter.notifyDataSetChanged();

        return rootView;
    }
}
