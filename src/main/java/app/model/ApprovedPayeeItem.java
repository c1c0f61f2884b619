package app.model;

/**
 * One approved bill payee of the user.
 */
public class ApprovedPayeeItem {
    public String id;
    public String nickName;
    public String field;
    public String vendorId;
    public String vendorName;
    public String vendorType;
    public String vendorUrl;
    public String currency;
}
