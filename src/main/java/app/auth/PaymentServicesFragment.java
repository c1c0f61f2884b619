/*
 * Builds a two-column grid from the shared AppController.allServices list. It keeps only items
 * whose service code is one of six fixed values, sorts them with IndexComparator(3) and binds them
 * to a ServiceAdapter2. Item taps go through a RecyclerItemTouchListener to an AgentChoiceCallback
 * created with code 10 and this fragment.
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
import app.base.IndexComparator;
import app.ui.dispatch.AgentChoiceCallback;
import app.model.ServiceItem;

/**
 * A {@link Fragment} that lists a fixed set of services, picked by service code, in a grid.
 */
public class PaymentServicesFragment extends Fragment {
    public View rootView;
    public static final int DEFAULT_CODE = 0;
    /**
     * Replaced with the filtered, sorted list on each onCreateView; the initial empty list is seen
     * only before the view is first created.
     */
    public ArrayList<ServiceItem> services = new ArrayList<>();
    public RecyclerView recyclerView;
    public FragmentActivity activity;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_palpay_services, container, false);
        activity = getActivity();

        ArrayList<ServiceItem> allServices = AppController.allServices;

        recyclerView = rootView.findViewById(R.id.recycler_view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        ArrayList<ServiceItem> filteredServices = new ArrayList<>();

        // Only services with one of the listed service codes are kept, so the grid is empty
        // if none match.
        for (int i = 0; i < allServices.size(); i++) {
            // The code is compared as text, so a numeric code is turned into its decimal string
            // first; 905 becomes "905" and matches.
            String serviceCode = String.valueOf(allServices.get(i).serviceCode);
            boolean filtered = serviceCode.equals("905") || serviceCode.equals("920")
                    || serviceCode.equals("925")
                    || serviceCode.equals("940")
                    || serviceCode.equals("950")
                    || serviceCode.equals("938");
            if (filtered) {
                filteredServices.add(allServices.get(i));
            }
        }

        // The list is sorted in place after assignment, so services holds the sorted order that
        // the adapter receives.
        services = filteredServices;

        Collections.sort(services, new IndexComparator(3));

        recyclerView.h(new RecyclerItemTouchListener(activity, new AgentChoiceCallback(10, this)));

        ServiceAdapter2 servicesAdapter = new ServiceAdapter2(services);
        recyclerView.setAdapter(servicesAdapter);

        servicesAdapter.notifyDataSetChanged();

        return rootView;
    }
}
