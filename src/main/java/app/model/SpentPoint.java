package app.model;

/**
 * One redemption that spent loyalty points.
 */
public class SpentPoint {
    public String merchantName;
    public String productName;
    public String totalPoints;
    public String transDate;
    public String transSource;
    public String transType;
    public String transDesc;
}
