package app.model;

/**
 * One transaction that earned loyalty points.
 */
public class EarnedPoint {
    public String transDate;
    public String transDesc;
    public String transAmount;
    public String currency;
    public String earnedPoints;
    public String ilsEquivalent;
    public String campaignName;
    public String campaignExpiryDate;
    public String pointsExpiry;
}
