package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import models.OrderSubItem;

/**
 * One offer of a coupon order or of the cart, with its price and the quantities ordered,
 * redeemed, cancelled and still open. Lists of them go into Intent extras and, inside
 * CartEntry, into the stored cart.
 */
public class OrderItem implements Serializable {
    public int id;
    public String offerId;
    public String offerName;
    public String offerDesc;
    public String offerImage;
    public String billerId;
    public String billerName;
    public int currency;
    public String currencySymbol;
    public double price;
    public double originalPrice;
    public int size;
    public boolean hasDelivery;
    public boolean hasExtraItems;
    /** Copied from hasDelivery when the order screen opens. */
    public boolean deliveryAllowed;
    /** Set when the buyer asks for this line to be delivered. */
    public boolean deliveryRequested;
    public long timestamp;
    public int quantity;
    public int quantityOrdered;
    public int quantityRedeemed;
    public int quantityCancelled;
    public int quantityToDeliver;
    public int quantityProcessed;
    public int quantityDifference;
    public int quantityToRedeem;
    public int quantityToCancel;
    public int remainingQuantity;
    public int availableQuantity;
    public int selectedQuantity;
    public int usedQuantity;
    public int unusedQuantity;
    public int scannedRedeemQuantity;
    public int scannedCancelQuantity;
    public int redeemLaterQty;
    public ArrayList<OrderSubItem> subItems;
    private int quantityPending;
    private int quantityRedeem;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantityRedeemed() {
        return quantityRedeemed;
    }

    public void setQuantityRedeemed(int quantityRedeemed) {
        this.quantityRedeemed = quantityRedeemed;
    }

    public int getQuantityCancelled() {
        return quantityCancelled;
    }

    public void setQuantityCancelled(int quantityCancelled) {
        this.quantityCancelled = quantityCancelled;
    }

    public int getQuantityPending() {
        return quantityPending;
    }

    public void setQuantityPending(int quantityPending) {
        this.quantityPending = quantityPending;
    }

    public int getQuantityRedeem() {
        return quantityRedeem;
    }

    public void setQuantityRedeem(int quantityRedeem) {
        this.quantityRedeem = quantityRedeem;
    }

    public void setQuantityToRedeem(int quantityToRedeem) {
        this.quantityToRedeem = quantityToRedeem;
    }

    public void setQuantitySelected(int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public void setItemId(int id) {
        this.id = id;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setImageUrl(String imageUrl) {
        offerImage = imageUrl;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setChildrenItems(ArrayList<OrderSubItem> subItems) {
        this.subItems = subItems;
    }

    /** The price of all ordered units: price times quantity. */
    public double getTotalPrice() {
        return price * quantity;
    }

    /** The order line's total shown on the order screen: price times quantity. */
    public double getTotal() {
        return getTotalPrice();
    }
}
