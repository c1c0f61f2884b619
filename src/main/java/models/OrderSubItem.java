package models;

import java.io.Serializable;

/**
 * One extra of an ordered offer, such as a side item, and whether it is chosen.
 */
public class OrderSubItem implements Serializable {
    public String itemId;
    public String itemName;
    public String name;
    public int quantity;
    public boolean selected;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
