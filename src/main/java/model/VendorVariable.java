package model;

/**
 * One input variable a vendor asks for when a payee is added.
 */
public class VendorVariable {
    public String label;
    public int minLen;
    public int maxLen;
    public String varName;
    public boolean withPayment;
    public boolean withQuery;
    public boolean withValidate;
}
