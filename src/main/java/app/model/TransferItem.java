package app.model;

/**
 * One transfer of the transfer history.
 */
public class TransferItem {
    public String transferOn;
    public String transferType;
    public String fromAmount;
}
