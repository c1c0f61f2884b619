package model;

/**
 * One payee request and its approval status.
 */
public class PayeeStatusItem {
    public int id;
    public String vendorName;
    public String fieldLabel;
    public String field;
    public String nickName;
    public String comments;
    public String statusId;
    public String statusName;
}
