package app.model;

/**
 * One service or menu entry of the dashboard, drawer and service screens, filled from the
 * services list of the login and dashboard replies.
 */
public class ServiceItem {
    public int id;
    public String name;
    public String serviceCode;
    public String serviceType;
    public int servicePriority;
    public boolean selected;
}
