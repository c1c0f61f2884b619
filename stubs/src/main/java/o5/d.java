// Stand-in for FirebaseApp under its short name: c() is the app's persistence key.
package o5;

public class d {
    public final String name;
    public final String applicationId;

    public d(String name, String applicationId) {
        this.name = name;
        this.applicationId = applicationId;
    }

    /** Persistence key: the app name and application id joined by '+'. */
    public String c() {
        return name + "+" + applicationId;
    }
}
