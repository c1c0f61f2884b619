// Stand-in for androidx NotificationCompat.BigTextStyle under the name the code uses: the expanded
// layout with a long text.
package notification;

public class BigTextStyle {
    public CharSequence bigText;
}
