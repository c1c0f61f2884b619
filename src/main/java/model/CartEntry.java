package model;

import java.util.List;

import app.model.OrderItem;

/**
 * The cart of one biller: the offers chosen from that biller's store. The carts are stored as
 * JSON in the preferences through Gson, so the field names are the stored keys.
 */
public class CartEntry {
    public String billerId;
    public String billerName;
    public String billerInfo;
    public List<OrderItem> items;
    public String notes;
}
