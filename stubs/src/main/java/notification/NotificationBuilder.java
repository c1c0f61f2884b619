// Stand-in for androidx NotificationCompat.Builder under the name the code uses: its fields are
// filled in, then build() makes the framework Notification.
package notification;

import android.app.Notification;
import android.content.Context;

public class NotificationBuilder {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public String channelId;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public int visibility;
    public BigTextStyle style;
    /** Holds the fields set directly on the notification, such as the small icon. */
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Cuts text to at most 5120 characters; null stays null. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public NotificationBuilder setStyle(BigTextStyle style) {
        this.style = style;
        return this;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .setVisibility(visibility);
        if (notification.icon != 0) {
            builder.setSmallIcon(notification.icon);
        }
        if (style != null) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            if (style.bigText != null) {
                bigTextStyle.bigText(style.bigText);
            }
            builder.setStyle(bigTextStyle);
        }
        return builder.build();
    }
}
