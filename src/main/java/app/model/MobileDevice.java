package app.model;

/**
 * One mobile device registered to the user.
 */
public class MobileDevice {
    public String id;
    public String deviceName;
    public boolean activate;
    public boolean reActivate;
}
