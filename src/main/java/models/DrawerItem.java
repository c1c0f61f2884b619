package models;

/**
 * One row of the navigation drawer: an icon resource and its title.
 */
public class DrawerItem {
    public int icon;
    public String title;

    public DrawerItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
