package model;

/**
 * One line of a mini statement.
 */
public class StatementDetail {
    public String date;
    public String description;
    public String amount;
}
