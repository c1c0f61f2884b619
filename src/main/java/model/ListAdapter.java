package model;

/**
 * One currency exchange rate, kept as the strings the rate reply holds.
 */
public class ListAdapter {
    public String isoCode;
    public String buyRate;
    public String sellRate;
}
