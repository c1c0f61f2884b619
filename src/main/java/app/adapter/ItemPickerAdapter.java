package app.adapter;

/**
 * Item picker role of a list: a picked row reports its position to the listener.
 */
public final class ItemPickerAdapter {
    public interface ItemPickerListener {
        void onItemSelected(int position);
    }
}
