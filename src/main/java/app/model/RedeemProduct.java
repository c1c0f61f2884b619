package app.model;

/**
 * A product that loyalty points can be redeemed for.
 */
public class RedeemProduct {
    public String id;
    public String shortName;
    public String productLongName;
    public String requiredPoints;
    public String imageLink;
}
