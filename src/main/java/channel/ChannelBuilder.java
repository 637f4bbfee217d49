package channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Builds a notification channel of high importance, so the alarm notification pops up.
 */
public class ChannelBuilder {

    private final String id;
    private final String name;
    private final String description;

    public ChannelBuilder(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public NotificationChannel build() {
        // NotificationChannel needs API 26. Once the channel is created, the app cannot raise its
        // importance again.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(description);
        return channel;
    }
}
