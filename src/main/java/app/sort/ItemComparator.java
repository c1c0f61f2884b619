package app.sort;

import java.util.Comparator;

import app.model.ServiceItem;

/**
 * Orders the services of a sub-menu by their numeric service code, lowest first. The kind is kept
 * as the callers give it.
 */
public final class ItemComparator implements Comparator<ServiceItem> {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(ServiceItem first, ServiceItem second) {
        return Integer.compare(Integer.parseInt(first.serviceCode), Integer.parseInt(second.serviceCode));
    }
}
