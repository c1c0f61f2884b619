package model;

/**
 * A payee company rule from the dashboard reply: its company code and the flow that adds a payee
 * for it.
 */
public class PayeeInfo {
    public int code;
    public boolean showAssistant;
}
