package app.comparators;

import java.util.Comparator;

import app.model.ServiceItem;

/**
 * Orders the side menu's services by their numeric service code, lowest first; the dashboard
 * cards use the priority instead. The kind is kept as the callers give it.
 */
public final class PriorityComparator implements Comparator<ServiceItem> {
    public final int kind;

    public PriorityComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(ServiceItem first, ServiceItem second) {
        return Integer.compare(Integer.parseInt(first.serviceCode), Integer.parseInt(second.serviceCode));
    }
}
