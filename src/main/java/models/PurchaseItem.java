package models;

import app.model.OrderItem;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One coupon order: of the user's purchases, of a delivery company's orders, or of a
 * merchant's orders report. The order details screen gets it in an Intent extra.
 */
public class PurchaseItem implements Serializable {
    public String orderId;
    public String serialNumber;
    public String serial;
    public String billerId;
    public String billerName;
    public String billerImage;
    public String merchantName;
    public String merchantCity;
    public String merchantNumber;
    public String merchantAddress;
    public String merchantMobile;
    public double transAmount;
    public double price;
    public double totalAmount;
    public String currency;
    public String currencyCode;
    public int stageCode;
    public String stage;
    public int status;
    public String statusName;
    public String statusDesc;
    public int clientAccount;
    public int recipientId;
    public String clientName;
    public String clientNumber;
    public String contactName;
    public String mobileNumber;
    public String date;
    public String time;
    public String transDate;
    public String transTime;
    public boolean hasDelivery;
    public boolean hasDeliveryDetails;
    public String deliveryDetails;
    public String deliveryDate;
    public String deliveryTime;
    public String deliveryHours;
    public int deliveryId;
    public String cashierId;
    public String cashierName;
    public String assignedTo;
    public boolean allowCancellation;
    public boolean deliveryAdded;
    public ArrayList<OrderItem> items;

    /*
     * The merchant orders screen fills an order through the setters below and its row listeners
     * read these short fields: c the order id, f the serial number, r the items, u the biller id,
     * v the stage code, w the delivery id, x the client account, y the delivery cashier id.
     */
    public String c;
    public String f;
    public ArrayList<OrderItem> r;
    public String u;
    public int v;
    public int w;
    public int x;
    public int y;
    private String deliveryCompId;

    public String getId() {
        return orderId;
    }

    public void setId(String id) {
        orderId = id;
        c = id;
    }

    public String getCompanyId() {
        return billerId;
    }

    public void setCompanyId(String companyId) {
        billerId = companyId;
        u = companyId;
    }

    public void setCompanyName(String companyName) {
        billerName = companyName;
        merchantName = companyName;
    }

    public void setCompanyAddress(String companyAddress) {
        merchantAddress = companyAddress;
        merchantCity = companyAddress;
    }

    public void setCompanyPhone(String companyPhone) {
        merchantMobile = companyPhone;
        merchantNumber = companyPhone;
    }

    public void setSerialNum(String serialNum) {
        serialNumber = serialNum;
        f = serialNum;
    }

    public void setTransAmount(double amount) {
        transAmount = amount;
        price = amount;
    }

    public int getStageCode() {
        return stageCode;
    }

    public void setStageCode(int code) {
        stageCode = code;
        status = code;
        v = code;
    }

    public void setStage(String stageName) {
        stage = stageName;
        statusName = stageName;
    }

    public void setClientAccNum(int clientAccNum) {
        clientAccount = clientAccNum;
        x = clientAccNum;
    }

    public void setTransCurrency(String transCurrency) {
        currency = transCurrency;
    }

    public void setTransDate(String date) {
        transDate = date;
    }

    public void setTransTime(String time) {
        transTime = time;
    }

    public boolean isDelivery() {
        return hasDelivery;
    }

    public void setDelivery(boolean delivery) {
        hasDelivery = delivery;
    }

    public void setDeliveryDetails(String details) {
        deliveryDetails = details;
    }

    public void setDeliveryName(String name) {
        clientName = name;
    }

    public void setDeliveryPhone(String phone) {
        clientNumber = phone;
    }

    public void setDeliveryCompId(String compId) {
        deliveryCompId = compId;
    }

    public void setDeliveryDate(String date) {
        deliveryDate = date;
    }

    public void setDeliveryTime(String time) {
        deliveryTime = time;
    }

    public void setDeliveryId(int id) {
        deliveryId = id;
        w = id;
    }

    public void setCashierId(String id) {
        cashierId = id;
    }

    public void setCashierName(String name) {
        cashierName = name;
        assignedTo = name;
    }

    public void setDeliveryCashierId(int id) {
        y = id;
    }

    public void setItems(ArrayList<OrderItem> orderItems) {
        items = orderItems;
        r = orderItems;
    }
}
