package models;

/**
 * A merchant branch where loyalty points can be redeemed.
 */
public class Merchant {
    public String name;
    public String branchName;
    public String address;
    public String streetName;
    public String phone;
    public String redeemablePoints;
}
